/*
 * Lets a user bind an email account by typing the verification code sent to that address and a
 * password, then saves the email as the local uuid and as auto-login credentials. baseInit wires
 * clicks and text watchers and starts a 60-second resend countdown. onClick either requests a new
 * code through findPassword or sends the bind request through bindEmail. Replies come back through
 * onSuccueesData and failData, matched by tag. The bind reply goes to uiHandler, which uses timeUp
 * and resultCode, reset on each submit, to wait for both a one-second delay and a nonzero status.
 */
package app.account.unbind

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.CountDownTimer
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
import app.account.AccountStore
import app.device.ActivityStack
import app.device.Md5Util
import app.device.SpringLog
import app.device.ToastUtils
import app.ui.dialog.LoadingDialogFragment
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.listener.IUnbindEmailListener
import java.util.HashMap

class BindEmailFragment : CommonFragment<CommonPresenter>() {
    /**
     * Created once in baseInit and reused for both requests, so every path that ends a request
     * goes through dismissDialog to hide it.
     */
    var loadingDialog: LoadingDialogFragment? = null

    var passwordVisible = false//密码是否可见，默认不可见

    /**
     * Chooses what uiHandler does after a bind: true fires the SDK login-success callback, false
     * reports to the email-bind result listener if one is set.
     */
    var loginFlow = true//是否是启动sdk后的登陆流程

    /**
     * Each of these getters calls findViewById on every access, so they can only be used while
     * rootView exists.
     */
    val fl_exit: ImageView get() = rootView.findViewById(R.id.fl_exit)
    val tv_code_resend: TextView get() = rootView.findViewById(R.id.tv_code_resend)
    val tv_submit: TextView get() = rootView.findViewById(R.id.tv_submit)
    val iv_code_clear: ImageView get() = rootView.findViewById(R.id.iv_code_clear)
    val iv_password_eye: ImageView get() = rootView.findViewById(R.id.iv_password_eye)
    val bind_email_tips: TextView get() = rootView.findViewById(R.id.bind_email_tips)
    val et_code: EditText get() = rootView.findViewById(R.id.et_code)
    val et_password: EditText get() = rootView.findViewById(R.id.et_password)

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    /**
     * The resend button starts disabled and the countdown starts at once, so a new code can only
     * be requested after 60 seconds.
     */
    override fun baseInit() {
        setListener(fl_exit)
        setListener(tv_code_resend)
        setListener(tv_submit)
        setListener(iv_code_clear)
        setListener(iv_password_eye)

        tv_code_resend.setEnabled(false)
        resendTimer.start()
        // Appending an empty string turns the argument into a non-null String for the lateinit
        // field.
        emailString = arguments!!.getString("email") + ""
        bind_email_tips.text = "${getString(R.string.sp_inputBox_email_hint)} : $emailString"
        loadingDialog = LoadingDialogFragment()
        //验证码监听
        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The clear icon is shown only while the code field holds text, so it cannot be
                // tapped on an empty field.
                if (s == null || s.length == 0) {
                    iv_code_clear.visibility = View.GONE
                } else {
                    iv_code_clear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        //密码监听
        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The eye toggle is hidden while the password field is empty.
                if (s == null || s.length == 0) {
                    iv_password_eye.visibility = View.GONE
                } else {
                    iv_password_eye.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_password_eye -> {//密码可视
                // passwordVisible mirrors the field's current transformation, so each tap flips
                // the icon and the masking together.
                if (!passwordVisible) {
                    passwordVisible = true
                    iv_password_eye.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_open
                        )
                    )
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    passwordVisible = false
                    iv_password_eye.setImageBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sp_eye_close
                        )
                    )
                    et_password.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
            }
            R.id.iv_code_clear -> {//清除验证码
                et_code.setText(null)
            }
            R.id.tv_code_resend -> {//重新获取验证码
                // Both requests run only when isNetWorkDialog returns true; otherwise the buttons
                // keep their state and no dialog is shown.
                if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                    // Disabled until the reply: success restarts the countdown, and a failure or
                    // error re-enables it.
                    tv_code_resend.setEnabled(false)
                    loadingDialog?.show(childFragmentManager, "loadDialg")
                    val params = HashMap<String, Any>()
                    params["email"] = emailString
                    // The request carries the fixed type value "2"; its reply arrives under the
                    // tag "findPasswordResult".
                    params["type"] = "2"
                    params["uuid"] =
                        SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context)
                    presenter.findPassword(params)
                }
            }
            R.id.fl_exit -> {//关闭
                iUnbindEmailListener.close("closeBindEmail")
            }
            R.id.tv_submit -> {//提交
                et_codeStr = et_code.text.toString()
                passwordStr = et_password.text.toString()
                // Checks run in order and stop at the first failure: empty code, empty password,
                // then a password shorter than 6 characters (for example "abcde" is rejected).
                if (TextUtils.isEmpty(et_codeStr)) {
                    ToastUtils.showShort(context, R.string.sp_error_code_empty)
                    return
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtils.showShort(context, R.string.sp_error_password_empty)
                    return
                }
                if (passwordStr.length < 6) {
                    ToastUtils.showShort(context, R.string.sp_error_password_invalid)
                    return
                }
                if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                    tv_submit.setEnabled(false)
                    loadingDialog?.show(childFragmentManager, "loadDialg")
                    // Resetting both flags makes uiHandler wait for this submit's own delay and
                    // reply, not those of an earlier attempt.
                    timeUp = false
                    resultCode = 0
                    // The reply is held back until this message fires. A reply at 300 ms is stored
                    // and acted on at 1000 ms; a reply at 1500 ms is acted on as soon as it
                    // arrives, because timeUp is already true.
                    uiHandler.sendEmptyMessageDelayed(0, 1000)//时间主要用于展示弹窗
                    //网络请求
                    val map =
                        HashMap<String, Any>()
                    map["email"] = emailString
                    map["code"] = et_codeStr
                    // Only the MD5 hash of the password is sent; the same hash is saved for
                    // auto-login on success.
                    map["password"] = Md5Util.md5(passwordStr)
                    map["uuid"] =
                        SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context)
                    presenter.bindEmail(map)
                }

            }
        }
    }


    lateinit var emailString: String
    lateinit var passwordStr: String
    lateinit var et_codeStr: String
    var timeUp = false
    var resultCode = 0
    /**
     * Message 0 marks that the one-second delay has passed, and message 1 carries the bind status
     * as an Int in obj. Whichever arrives second triggers the handling.
     */
    var uiHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 0) {
                timeUp = true
            }
            if (msg != null && msg.what == 1) {
                resultCode = msg.obj as Int
            }
            // resultCode 0 means no reply yet, so a reply status of 0 would never be acted on.
            if (timeUp && 0 != resultCode) {
                dismissDialog()
                if (resultCode == 200) {
                    //将email作为本地登陆的uuid
                    val uuid = emailString
                    SPGameSdk.GAME_SDK.getTokenLogic().saveUuid(context, uuid)
                    SPGameSdk.GAME_SDK.getAutoLoginLogic()
                        .saveLogin(
                            context, uuid,
                            Md5Util.md5(passwordStr),
                            AccountStore.loginTypes[0], uuid
                        )
                    SPGameSdk.GAME_SDK.bindCode()
                    SPGameSdk.GAME_SDK.loadData()
                    // The host activity is finished before the login or bind callbacks fire.
                    ActivityStack.getInstance().finishActivity(activity)
                    if (loginFlow) {
                        SPGameSdk.GAME_SDK.openNotice(context)
                        SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                            SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context),
                            SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(context)
                        )
                    } else {
                        if (SPGameSdk.GAME_SDK.getiEmailBindResult() != null) {
                            SPGameSdk.GAME_SDK.getiEmailBindResult()
                                .resultBindEmailSuccess()

                        }
                    }
                } else {
                    // Any status other than 200 is logged and turned into a toast through
                    // CodeType's mapping.
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(resultCode))
                    ToastUtils.showShort(context, CodeType.COMMON_TYPE.getStringId(resultCode))
                    if (!loginFlow) {
                        if (SPGameSdk.GAME_SDK.getiEmailBindResult() != null) {
                            SPGameSdk.GAME_SDK.getiEmailBindResult()
                                .resultBindEmailFail()
                        }
                    }

                }
            }
        }
    }


    lateinit var iUnbindEmailListener: IUnbindEmailListener

    /**
     * 重新获取验证码倒计时
     */
    var resendTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(time: Long) {
            if (tv_code_resend != null) {
                tv_code_resend.setBackgroundResource(
                    R.drawable.sp_button_send_bg_unclickable
                )
                val remaingTime = time / 1000
                tv_code_resend.setText("${remaingTime}s")
            }
        }

        // Restores the clickable background and label and re-enables the resend button.
        override fun onFinish() {
            if (tv_code_resend != null) {
                tv_code_resend.setText(getString(R.string.sp_inputBox_resendCode))
                tv_code_resend.setBackgroundResource(R.drawable.sp_button_send_bg_selector)
                tv_code_resend.setEnabled(true)
            }
        }
    }


    /**
     * Pending delay and result messages are dropped, so uiHandler cannot act after the fragment is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        uiHandler.removeMessages(0)
        uiHandler.removeMessages(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        uiHandler.removeMessages(0)
        uiHandler.removeMessages(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is cancelled here rather than in onDestroyView, so it can keep calling the
        // view getters between the two callbacks.
        resendTimer.cancel()
    }

    override fun onSuccueesData(
        status: Int,
        msg: String?,
        data: Any?,
        tag: String?
    ) {
        super.onSuccueesData(status, msg, data, tag)
        when (tag) {
            "findPasswordResult" -> {
                //重新生成绑定码
                dismissDialog()
                // On status 200 a new code was sent, so the 60-second lockout starts again; the
                // button stays disabled until it finishes.
                if (status == 200) {
                    resendTimer.start()
                } else {
                    tv_code_resend.setEnabled(true)
                    ToastUtils.showShortText(context, msg)
                }
            }
            "bindEmailResult" -> {
                // The bind reply is not handled here; it is passed to uiHandler as message 1 so
                // the one-second gate applies.
                val m = Message()
                m.obj = status
                m.what = 1
                uiHandler.sendMessage(m)
            }
        }
    }

    /**
     * Also re-enables submit, so every success, failure or pause allows another attempt.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        tv_submit.setEnabled(true)
        if (loadingDialog != null && loadingDialog!!.isVisible) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Network failures skip uiHandler entirely: the dialog closes and the message is shown at
     * once, and resend is re-enabled only when the failed call was the code request.
     */
    override fun failData(status: Int, msg: String?, tag: String?) {
        super.failData(status, msg, tag)
        dismissDialog()
        ToastUtils.showShortText(context, msg)
        if (TextUtils.equals(tag, "findPasswordResult")) {
            tv_code_resend.setEnabled(true)
        }

    }

    override fun getLayoutViewId(): Int {
        return R.layout.fragment_bindemail_bind
    }

    override fun openNetUpdateData() {

    }
}
