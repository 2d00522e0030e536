/*
 * Lets a user change their password: the screen reads the old and new passwords, requires both to
 * have at least six characters, hashes them with MD5 and sends them through the presenter's
 * chagePassword. A loading dialog stays up for at least one second, because the handler waits for
 * both a delayed message 0 and the server's result code before acting. The result code arrives as
 * message 1, posted from onSuccueesData. On code 200 the stored auto-login password is replaced
 * with the new hash and the activity finishes; any other code is logged and shown as a toast. Eye
 * icons switch each field between masked and plain text, and appear only while the field has text.
 */
package com.zaldenia.sdk.model.user

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.device.ActivityStack
import app.device.Md5Util
import app.device.SpringLog
import app.device.ToastUtils
import app.ui.dialog.LoadingDialogFragment

import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter

import java.util.HashMap

class ChagePasswordActivity : CommonActivity<CommonPresenter>() {
    /**
     * Loading dialog shown during a submit; dismissDialog hides it only if it is still visible.
     */
    var dialog: LoadingDialogFragment? = null
    /**
     * Whether the new-password field shows plain text; flipped after each click on its eye icon.
     */
    var newPasswordVisible = false
    var oldPasswordVisible = false
    /**
     * Becomes true when the one-second delay message (what 0) arrives, and is reset to false at
     * each submit.
     */
    var loading = false
    /**
     * Server result code for the current submit; 0 means no result yet, so a real code of 0 could
     * never complete the handler's check.
     */
    var code = 0
    /**
     * Plain new password, kept from submit until the handler hashes it for the auto-login store on
     * success.
     */
    var newPassword = ""
    // what 0: the minimum loading time has passed; what 1: the server returned a result code.
    // The result is handled once both have happened.
    var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 0) {
                loading = true
            }
            if (msg != null && msg.what == 1) {
                code = msg.obj as Int
            }
            // Example: if the server replies 200 after 300 ms, code is set but loading is still
            // false, so nothing happens until message 0 arrives at 1000 ms; the dialog therefore
            // stays up for at least one second.
            if (loading && code != 0) {
                dismissDialog()
                if (code == 200) {
                    // Saves the same MD5 hash that was sent to the server as new_password.
                    SPGameSdk.GAME_SDK.autoLoginLogic.updatePassword(Md5Util.md5(newPassword))
                    ActivityStack.getInstance().finishActivity(this@ChagePasswordActivity)
                } else {
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtils.showShort(this@ChagePasswordActivity, CodeType.COMMON_TYPE.getStringId(code))
                }
            }
        }
    }



    override fun getLayoutViewId(): Any {
        return R.layout.sp_activity_changepassword
    }

    override fun subscribeEvent(eventObj: Any?) {}

    override fun baseInit() {
        setListener(findViewById<View>(R.id.bt_submit))
        setListener(findViewById<View>(R.id.fl_exit))
        setListener(findViewById<View>(R.id.iv_password_eye))
        setListener(findViewById<View>(R.id.iv_password_eye_old))
        (findViewById<View>(R.id.et_new_pw) as EditText).addTextChangedListener(object :
                TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            // The eye icon is shown only while the field has text, so an empty field has no
            // toggle.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (charSequence != null && charSequence.isNotEmpty()) {
                    (findViewById<View>(R.id.iv_password_eye) as ImageView).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.iv_password_eye) as ImageView).visibility = View.GONE
                }
            }
            override fun afterTextChanged(editable: Editable?) {}
        })
        (findViewById<View>(R.id.et_old_pw) as EditText).addTextChangedListener(object :
                TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (charSequence != null && charSequence.isNotEmpty()) {
                    (findViewById<View>(R.id.iv_password_eye_old) as ImageView).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.iv_password_eye_old) as ImageView).visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    /**
     * Posts the result code as message 1 instead of acting here, so the handler can combine it
     * with the minimum loading time.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
        val message = Message()
        message.obj = code
        message.what = 1
        handler?.sendMessage(message)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view != null) {
            if (view.id == R.id.iv_password_eye) {
                // When hidden, the open-eye image and HideReturnsTransformationMethod show the
                // text; when visible, the closed-eye image and PasswordTransformationMethod mask
                // it again.
                if (!newPasswordVisible) {
                    (findViewById<View>(R.id.iv_password_eye) as ImageView).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_open))
                    (findViewById<View>(R.id.et_new_pw) as EditText).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    (findViewById<View>(R.id.iv_password_eye) as ImageView).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_close))
                    (findViewById<View>(R.id.et_new_pw) as EditText).transformationMethod = PasswordTransformationMethod.getInstance()
                }
                newPasswordVisible = !newPasswordVisible
            } else if (view.id == R.id.iv_password_eye_old) {
                if (!oldPasswordVisible) {
                    (findViewById<View>(R.id.iv_password_eye_old) as ImageView).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_open))
                    (findViewById<View>(R.id.et_old_pw) as EditText).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    (findViewById<View>(R.id.iv_password_eye_old) as ImageView).setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.sp_eye_close))
                    (findViewById<View>(R.id.et_old_pw) as EditText).transformationMethod = PasswordTransformationMethod.getInstance()
                }
                oldPasswordVisible = !oldPasswordVisible
            } else if (view.id == R.id.fl_exit) {
                ActivityStack.getInstance().finishActivity(this)
            } else if (view.id == R.id.bt_submit) {
                val oldPassword = (findViewById<View>(R.id.et_old_pw) as EditText).text.toString()
                newPassword = (findViewById<View>(R.id.et_new_pw) as EditText).text.toString()
                // Both passwords need at least six characters; for example, an old password of
                // "12345" shows the invalid-password toast and sends no request.
                if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && oldPassword.length >= 6 && newPassword.length >= 6) {
                    // Proceeds only when isNetWorkDialog returns true; otherwise nothing is sent
                    // and the submit button stays enabled.
                    if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this)) {
                        (findViewById<View>(R.id.bt_submit) as TextView).setEnabled(false)
                        dialog = LoadingDialogFragment().also {
                            it.show(supportFragmentManager, "loadDialog")
                        }
                        // Resets both parts of the handler's condition, so a result left over from
                        // an earlier submit cannot complete this one early.
                        loading = false
                        code = 0
                        // Starts the one-second minimum before the request, so the timer and the
                        // network call run at the same time.
                        handler!!.sendEmptyMessageDelayed(0, 1000)
                        val hashMap = HashMap<String, Any>()
                        hashMap["old_password"] = Md5Util.md5(oldPassword)
                        hashMap["new_password"] = Md5Util.md5(newPassword)
                        presenter.chagePassword(hashMap)
                    }
                } else {
                    ToastUtils.showShort(this, R.string.sp_error_password_invalid)
                }
            }
        }
    }

    /**
     * Re-enables the submit button that was disabled for the request, then hides the dialog if it
     * is showing.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        (findViewById<View>(R.id.bt_submit) as TextView).setEnabled(true)
        dialog?.let {
            if (it.isVisible) {
                it.dismiss()
            }
        }
    }

    /**
     * On failure the server message is shown and the dialog closed at once; code stays 0, so a
     * later message 0 only sets loading and triggers nothing.
     */
    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
        ToastUtils.showShortText(this, msg)
        dismissDialog()
    }

    /**
     * Drops queued timer and result messages so the handler does not act after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler!!.removeMessages(0)
        handler!!.removeMessages(1)
    }

    /**
     * Pausing closes the dialog and drops queued timer and result messages, so a result already in
     * the queue is never handled.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        handler!!.removeMessages(0)
        handler!!.removeMessages(1)
    }
}
