/*
 * Shows stored message history for the current app: baseInit reads the messages from the SDK's
 * local database by the configured app ID and binds them to an XRecyclerView with a vertical
 * LinearLayoutManager. Pull-to-refresh and load-more are both turned off, so the list comes only
 * from the single read in baseInit. The back button finishes the activity through ActivityStack.
 */
package com.zaldenia.sdk.model.user

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.device.ActivityStack
import app.logout.dialog.MessageHistoryAdapter

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter

class MessageHistory : CommonActivity<CommonPresenter>() {

    override fun getLayoutViewId(): Any {
        return R.layout.message_history_activity
    }

    override fun subscribeEvent(eventObj: Any?) {
    }

    override fun baseInit() {
        setListener(findViewById<View>(R.id.fl_back))
        // Only messages whose app ID matches the SDK's configured app ID are listed.
        val list = SPGameSdk.GAME_SDK.db.messageDao().getMessagesByAppId(ConfigManager.CONFIG_MANAGER.sdkParam.getmAppID());
        findViewById<View>(R.id.message_list).let {
            (it as XRecyclerView);
            it.layoutManager = LinearLayoutManager(this);
        }
        var adapter = MessageHistoryAdapter(this, list);
        findViewById<View>(R.id.message_list).let {
            (it as XRecyclerView);
            it.adapter = adapter;
        }
        findViewById<View>(R.id.message_list).let {
            (it as XRecyclerView);
            // The whole list is read at once above, and with load-more and pull-to-refresh off,
            // the list never pages or reloads.
            it.setLoadingMoreEnabled(false);
        }
        findViewById<View>(R.id.message_list).let {
            (it as XRecyclerView);
            it.setPullRefreshEnabled(false)
        }
    }

    override fun createPresenter(): CommonPresenter {
            return CommonPresenter(this,this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v!!.id == R.id.fl_back) {
            ActivityStack.getInstance().finishActivity(this)
        }
    }
}
