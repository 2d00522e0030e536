/*
 * Collects an email address, checks it locally, asks the presenter to send a code for it, and on a
 * 200 result hands the address to the host listener as "openBindEmail". A submit disables the
 * button, shows a loading dialog, starts a one-second timer (message 0) and sends the request. The
 * presenter's success callback posts the result code as message 1. The handler acts only once both
 * have arrived, so the dialog stays up at least a second. Pause and view destruction drop pending
 * messages.
 */
package app.account.unbind

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.device.EmailValidator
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

/**
 * 绑定邮箱验证码
 */
class BindEmailCodeFragment : CommonFragment<CommonPresenter>() {
    /**
     * Set on each submit before the request goes out; the handler reads it only after a result, so
     * it is initialized by then.
     */
    lateinit var emailStr:String

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    var loadingDialog: LoadingDialogFragment? = null
    override fun baseInit() {
        setListener(requireView().findViewById(R.id.tv_submit))
        setListener(requireView().findViewById(R.id.fl_exit))
        setListener(requireView().findViewById(R.id.iv_email_clear))
        (requireView().findViewById<View>(R.id.et_email) as EditText).addTextChangedListener(object : TextWatcher { //设置邮箱输入监听
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is shown only while the field holds text.
                if (s == null || s.isNullOrEmpty()) {
                    requireView().findViewById<View>(R.id.iv_email_clear)?.visibility = View.GONE //无输入则隐藏清除按钮
                } else {
                    requireView().findViewById<View>(R.id.iv_email_clear)?.visibility = View.VISIBLE//有输入则显示清除按钮
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * The host must assign this before any click or success result reaches the fragment, or
     * reading it throws.
     */
    lateinit var iUnbindEmailListener: IUnbindEmailListener

    // 最短显示时间已过（消息0）
    var timeUp = false

    // 请求返回的结果码（消息1）
    var resultCode = 0

    /**
     * Either message may arrive first. With a 200 result at 300 ms, the code is stored and waits
     * for message 0 at 1000 ms; with a result at 1500 ms, it acts as soon as it arrives.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 0) {
                timeUp = true
            }
            if (msg != null && msg.what == 1) {
                resultCode = msg.obj as Int
            }
            // A code of 0 reads the same as no result yet, so only a non-zero code completes the
            // request; any code other than 200 shows that code's toast instead.
            if (timeUp && resultCode != 0) {
                dismissDialog()
                if (resultCode == 200) {
                    iUnbindEmailListener.open("openBindEmail", emailStr)
                } else {
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(resultCode))
                    ToastUtils.showShort(
                        context,
                        CodeType.COMMON_TYPE.getStringId(resultCode)
                    )
                }
            }
        }
    }

    override fun getLayoutViewId(): Int {
        return R.layout.fragment_bindemail_sendcode
    }

    override fun openNetUpdateData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null)
        // null = do nothing
            when (v.id) {
                R.id.tv_submit -> {
                    emailStr = (requireView().findViewById<View>(R.id.et_email) as EditText).text.toString()

                    // Checks run in order and stop at the first failure; the illegal-character and
                    // format checks show the same invalid-email message.
                    if (TextUtils.isEmpty(emailStr)) {
                        ToastUtils.showShort(context, R.string.sp_error_email_empty)
                    } else if (EmailValidator.containsIllegalChars(emailStr)) {
                        ToastUtils.showShort(context, R.string.sp_error_email_invalid)
                    } else if (!EmailValidator.isValidEmail(emailStr)) {
                        ToastUtils.showShort(context, R.string.sp_error_email_invalid)
                    } else if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                        // Disabled to block repeat submits while a request is pending;
                        // dismissDialog turns it back on.
                        requireView().findViewById<View>(R.id.tv_submit).isEnabled = false
                        loadingDialog = LoadingDialogFragment()
                        loadingDialog!!.show(
                            childFragmentManager,
                            "loadDialog"
                        )
                        // Reset on each submit so that values left from an earlier submit do not
                        // count toward this one.
                        timeUp = false
                        resultCode = 0
                        handler.sendEmptyMessageDelayed(0, 1000)
                        val params: MutableMap<String, Any> = HashMap()
                        params["email"] = emailStr
                        params["type"] = "2"
                        params["uuid"] = SPGameSdk.GAME_SDK.tokenLogic.getUuid(context)
                        presenter.findPassword(params)
                    }

                }
                R.id.fl_exit -> {
                    iUnbindEmailListener.close("closeInputEmail")
                }
                R.id.iv_email_clear -> {
                    (requireView().findViewById<View>(R.id.et_email) as EditText).setText(null)
                }
            }
    }


    override fun dismissDialog() {
        super.dismissDialog()
        requireView().findViewById<View>(R.id.tv_submit).isEnabled = true
        // Only a dialog that is currently visible is dismissed, but the submit button is
        // re-enabled either way.
        if (loadingDialog != null && loadingDialog!!.isVisible()) {
            if (loadingDialog != null) loadingDialog!!.dismiss()
        }
    }

    override fun onSuccueesData(code: Int, msg: String?, data: Any?, tag: String?) {
        super.onSuccueesData(code, msg, data, tag)
        val message = Message()
        message.what = 1
        // The code argument is carried as the result code; the handler treats 200 as success.
        message.obj = code
        handler.sendMessage(message)
    }

    override fun failData(status: Int, info: String?, tag: String?) {
        super.failData(status, info, tag)
        // Failure bypasses the handler: the dialog closes at once, and the still-pending timer
        // later sets timeUp while resultCode is 0, so nothing further happens.
        ToastUtils.showShortText(context, info)
        dismissDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both messages are dropped because handling them calls dismissDialog, which uses
        // requireView and would fail once the view is gone.
        handler.removeMessages(0) // 移除 Handler 中未处理的消息
        handler.removeMessages(1) // 移除 Handler 中未处理的消息
    }

    /**
     * Any pending message is removed here. If message 0 had not fired yet, timeUp stays false, so
     * a result arriving after the pause never opens the next screen.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()

        handler.removeMessages(0) // 移除 Handler 中未处理的消息
        handler.removeMessages(1) // 移除 Handler 中未处理的消息
    }
}
