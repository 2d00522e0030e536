/*
 * Shows the Facebook share, like and invite activities as one vertical RecyclerView list, with no
 * tabs, dots or stored click times. baseInit attaches an empty FBPortAdapter and asks FBUrl for
 * the activity list, and reslutActivityList passes the result to the adapter. An activity button
 * click either starts the Facebook action for the bean's type or claims its award. Activity
 * results and returns from Facebook go to the same FBUrl.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.ActivityStack;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.List;

/**
 * facebook界面
 */
public class FBPortActivity extends CommonActivity<CommonPresenter> implements IFBReslut, IFBMainReslut {

    public RecyclerView facebook_fragment_list;
    public FBPortAdapter fbPortAdapter;

    public FBUrl fbUrl;

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_port_activity;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }


    @Override
    public void subscribeEvent(Object event) {
    }

    @Override
    public void baseInit() {
        SPGameSdk.GAME_SDK.setIfbMainReslut(this);

        // The close button and the background both close the screen.
        setListener(findViewById(R.id.close_facebook));
        setListener(findViewById(R.id.facebook_bg_close));
        // rootView comes from CommonActivity.
        facebook_fragment_list = rootView.findViewById(R.id.facebook_fragment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        facebook_fragment_list.setHasFixedSize(false);
        facebook_fragment_list.setLayoutManager(layoutManager);
        // The adapter starts with a null list, which it shows as zero rows until the result
        // arrives. Its click listener is set before any row exists, because each row takes the
        // listener when it is created.
        fbPortAdapter = new FBPortAdapter(this, null);
        fbPortAdapter.setOnClickListener(this);
        facebook_fragment_list.setAdapter(fbPortAdapter);

        fbUrl = new FBUrl();
        fbUrl.setIfbReslut(this);
        fbUrl.getActivityList("0", this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.close_facebook || v.getId() == R.id.facebook_bg_close) {
            ActivityStack.getInstance().finishActivity(this);
        }
        // Unlike FBMainAcitivty, nothing is stored here when the button is clicked.
        if (v.getId() == R.id.activity_btn) {
            ActivityBean bean = (ActivityBean) v.getTag();
            if (bean != null) {
                // Status 0 runs the Facebook action for the bean's type: "1" share, "2" like, "3"
                // invite. Any other status asks for the award instead.
                if (bean.getStatus() == 0) {
                    if (TextUtils.equals("1", bean.getType())) {
                        fbUrl.shareContent(bean.getShare_url(), this, bean.getId());
                    } else if (TextUtils.equals("2", bean.getType())) {
                        fbUrl.openLike(this, bean.getFb_link(), bean.getShare_url(), bean.getId());
                    } else if (TextUtils.equals("3", bean.getType())) {
                        fbUrl.openInvitableFriends(this, bean.getShare_url(), bean.getId());
                    }
                } else {
                    fbUrl.getAward(bean.getId(), this);
                }
            }
        }
    }

    @Override
    public void reslutActivityList(List<ActivityBean> activityBeanList) {
        updateDataList(activityBeanList);
    }

    /**
     * The failure callbacks leave the list unchanged.
     */
    @Override
    public void reslutFacebookInviteFail() {

    }

    @Override
    public void relutFacebookLikeFail() {

    }

    @Override
    public void reslutFacebookShareFail() {

    }

    @Override
    public void reslutAwardFail() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to FBUrl, which starts the Facebook flows.
        fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        fbUrl.onRestart();
    }

    @Override
    public void onBackFacebook() {
        // Runs the same step as onRestart; this screen registers with the SDK as its IFBMainReslut
        // receiver in baseInit.
        fbUrl.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * post queues the swap on the RecyclerView's UI thread message queue, so the adapter changes
     * there after any pending layout pass.
     */
    public void updateDataList(List<ActivityBean> activityBeanList) {
        facebook_fragment_list.post(new Runnable() {
            @Override
            public void run() {
                fbPortAdapter.setActivityBeanList(activityBeanList);
            }
        });
    }
}
