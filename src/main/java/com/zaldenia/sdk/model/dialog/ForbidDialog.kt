/*
 * Shows the dialog_forbid layout as an activity whose presenter callbacks and setup all do
 * nothing. Its only behaviour is a key handler that reports every key as unhandled without passing
 * it to the default activity handling.
 */
package com.zaldenia.sdk.model.dialog

import android.view.KeyEvent
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.mvp.view.IView
import com.zaldenia.sdk.model.CommonPresenter

class ForbidDialog : CommonActivity<CommonPresenter>(), IView {
    override fun getLayoutViewId(): Any {
        return R.layout.dialog_forbid
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun dismissDialog() {

    }

    /**
     * Returns false for every key code and never calls super, so the activity's default key
     * handling is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun subscribeEvent(`object`: Any?) {

    }

    override fun onSuccueesData(code: Int, msg: String?, objData: Any?, typeData: String?) {

    }

    override fun onCompleted(msg: String?) {

    }

    override fun failData(errCode: Int, msg: String?, typeData: String?) {

    }

    override fun baseInit() {

    }
}
