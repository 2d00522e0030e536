/*
 * Collects an email on the reset-password screen, validates it and asks the presenter to send a
 * reset code, then opens the reset step or shows an error. A submit click disables the button,
 * shows a loading dialog, posts a one-second delayed message and calls findPassword. The success
 * callback passes its code into the handler, which acts only once both the delay and a nonzero
 * code are in, so the dialog stays up for at least a second. Pausing dismisses the dialog and
 * drops any pending messages.
 */
package app.login.ui

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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

class ResetPasswordSendCodeFragment : CommonFragment<CommonPresenter>() {

    /**
     * Set by the delayed message; cleared on each submit and on pause.
     */
    var timeUp = false
    /**
     * Zero means no result yet; only onSuccueesData sets it to the server code.
     */
    var resultCode = 0
    /**
     * Captured at submit and passed on to the "openReset" step.
     */
    var email: String = ""

    /**
     * One dialog instance, reused across submits.
     */
    var loadingDialog: LoadingDialogFragment = LoadingDialogFragment()

    // Acts only once both the one-second delay (what 0) and the server result code (what 1) are in.
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg!!)
            if (msg.what == 0) {
                timeUp = true
            }
            if (msg.what == 1) {
                resultCode = msg.obj as Int
            }
            // For example, if 200 arrives at 300 ms, the code is only stored; at 1000 ms the delay
            // sets timeUp and navigation happens. If the delay fires first, the later result
            // triggers it instead.
            if (timeUp && resultCode != 0) {
                dismissDialog()
                // Any code other than 200 is logged and mapped through CodeType to a toast string.
                if (resultCode == 200) {
                    SPGameSdk.GAME_SDK.getiFragmentListener()
                        .openFragment("openReset", email)
                } else {
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(resultCode))
                    ToastUtils.showShort(context, CodeType.COMMON_TYPE.getStringId(resultCode))
                }
            }
        }
    }

    override fun openNetUpdateData() {
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun baseInit() {
        // Clicks on these three views are routed to onClick.
        setListener(requireView().findViewById<View>(R.id.tv_submit) as TextView)
        setListener(requireView().findViewById<View>(R.id.fl_exit) as ImageView)
        setListener(requireView().findViewById<View>(R.id.iv_email_clear) as ImageView)

        requireView().findViewById<EditText>(R.id.et_email)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The clear icon is shown only while the field has text.
                    if (s == null || s.isEmpty()) {
                        (requireView().findViewById<View>(R.id.iv_email_clear) as ImageView).visibility =
                            View.GONE
                    } else {
                        (requireView().findViewById<View>(R.id.iv_email_clear) as ImageView).visibility =
                            View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
    }

    /**
     * Runs from the handler, failData and onPause; re-enables submit so the user can retry.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        (requireView().findViewById<View>(R.id.tv_submit) as TextView).isEnabled = true
        if (loadingDialog.isVisible) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Failure skips the handler, so there is no one-second minimum and the server's message is
     * shown as-is.
     */
    override fun failData(code: Int, simpleMsg: String?, tag: String?) {
        super.failData(code, simpleMsg, tag)
        ToastUtils.showShortText(context, simpleMsg)
        dismissDialog()
    }

    override fun getLayoutViewId(): Int {
        return R.layout.resetpassword_sendcode_activity
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_submit -> {
                email = requireView().findViewById<EditText>(R.id.et_email).text.toString()
                // Empty input is checked before illegal characters; either case returns before any
                // button, dialog or request change.
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShort(context, R.string.sp_error_email_empty)
                    return
                } else if (EmailValidator.containsIllegalChars(email)) {
                    ToastUtils.showShort(context, R.string.sp_error_email_invalid)
                    return
                }
                // The request goes out only when this config check passes.
                if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                    (requireView().findViewById<View>(R.id.tv_submit) as TextView).isEnabled = false
                    loadingDialog.show(childFragmentManager, "loadDialog")
                    // Resetting both before the request stops values left from an earlier attempt
                    // from opening the gate early.
                    timeUp = false
                    resultCode = 0
                    handler.sendEmptyMessageDelayed(
                        0,
                        1000
                    )
                    val map: MutableMap<String, Any> = HashMap()
                    map["email"] = email
                    map["type"] = "1"
                    map["uuid"] = ""
                    presenter.findPassword(map)
                }
            }
            R.id.fl_exit -> {
                SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeForget")
            }

            R.id.iv_email_clear -> {
                requireView().findViewById<EditText>(R.id.et_email).setText(null)
            }
            else -> {}
        }
    }

    override fun onSuccueesData(code: Int, simpleMsg: String?, data: Any?, tag: String?) {
        super.onSuccueesData(code, simpleMsg, data, tag)
        val msg = Message()
        // The success code doubles as the result code; a zero here would never pass the gate.
        msg.obj = code
        msg.what = 1
        // Calls handleMessage directly on the callback's thread instead of posting, so the result
        // is handled at once.
        handler.handleMessage(
            msg
        )
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending delay so it cannot reach the handler after destroy.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onPause() {
        super.onPause()
        dismissDialog()
        // Dropping the pending delay and clearing timeUp, so a result arriving after pause does
        // not navigate or toast.
        timeUp = false
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
