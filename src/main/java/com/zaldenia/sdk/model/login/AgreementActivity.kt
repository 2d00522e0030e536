/*
 * Shows a policy page in a WebView. On start it checks the app signature, hooks up the back frame
 * and asks the presenter for userPolicy; the answer arrives in onSuccueesData, where code 200
 * loads the returned URL and any other code is logged and shown as a toast.
 */
package com.zaldenia.sdk.model.login

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import app.device.ActivityHelper
import app.device.ActivityStack
import app.device.SignatureUtil
import app.device.SpringLog
import app.device.ToastUtils
import com.google.gson.JsonObject
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter

class AgreementActivity : CommonActivity<CommonPresenter>() {

    override fun baseInit() {
        // Runs before the listener is set up or any request is made.
        ActivityHelper.checkSignature(SignatureUtil.getSignatureHash(this), this);

        setListener(findViewById<FrameLayout>(R.id.fl_back));
        // The result comes back through onSuccueesData below.
        presenter.userPolicy()
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun subscribeEvent(`object`: Any?) {

    }

    override fun onSuccueesData(code: Int, msg: String?, objData: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, objData, typeData)
        if (code == 200) {
            // On code 200, objData must be a JsonObject holding a string "url"; otherwise the cast
            // or asString throws.
            val jsonData = objData as JsonObject
            findViewById<WebView>(R.id.tv_content).settings.javaScriptEnabled = true;
            findViewById<WebView>(R.id.tv_content).settings.useWideViewPort = true;
            findViewById<WebView>(R.id.tv_content).settings.loadWithOverviewMode = true;
            findViewById<WebView>(R.id.tv_content).loadUrl(jsonData["url"].asString);
        } else {
            // Other codes are mapped through CodeType.COMMON_TYPE, once for the log text and once
            // for the toast's string resource.
            SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code));
            ToastUtils.showShort(this, CodeType.COMMON_TYPE.getStringId(code))
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v);
        if (v != null) {
            when (v.id) {
                R.id.fl_back -> {
                    // Closes this screen through ActivityStack rather than calling finish
                    // directly.
                    ActivityStack.getInstance().finishActivity(this)
                }
            }
        }
    }

    override fun getLayoutViewId(): Int {
        return R.layout.layout_agree
    }
}
