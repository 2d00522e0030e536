/*
 * Runs a password-reset screen. The user types the emailed verification code and a new password,
 * and the screen sends the code with the MD5 of that password, then logs in right away with the
 * same credentials. Presenter results come back by tag in onSuccueesData: "findPasswordResult" for
 * a resent code, "resetPasswordResult", which starts the login request, and "ResetLoginResult",
 * which passes the login data to the handler. The handler completes login only once two things
 * have happened, in either order: the what==0 message posted one second after submit, and the
 * what==1 login result. A 60-second countdown keeps the resend button disabled, and dismissDialog
 * re-enables submit after a failure.
 */
package app.login.ui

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
import app.device.ActivityStack
import app.device.SpringLog
import app.device.Md5Util
import app.device.ToastUtils
import app.account.AccountStore
import app.ui.dialog.LoadingDialogFragment
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter

class ResetPasswordFragment : CommonFragment<CommonPresenter>() {
    /**
     * Toggled by the eye icon in onClick; false means the password field is masked.
     */
    var passwordVisible = false
    /**
     * Filled only by a what==1 message, and only while still null; onClick clears it on each
     * submit so a result from an earlier attempt cannot complete a new one.
     */
    var loginBean: LoginBean? = null

    /**
     * Set only by the delayed what==0 message; onClick clears it on each submit together with
     * loginBean.
     */
    var autoLogin = false
    /**
     * Filled in baseInit from the "emailKey" argument and used as the username for code resend,
     * reset and login.
     */
    var email: String = ""

    // what == 0 allows auto login, what == 1 carries the login result; both are needed to finish the login
    var handler: Handler = object : Handler() {
        // Example: if the login result arrives at 400 ms, loginBean is stored but autoLogin is
        // still false, so nothing happens until the what==0 message at 1000 ms passes both checks;
        // if the result arrives after 1000 ms, autoLogin is already true and the result completes
        // login at once.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!=null){
                if (msg!!.what == 0) {
                    autoLogin = true
                }
                if (msg!!.what == 1) {
                    if (loginBean == null) {
                        loginBean = msg.obj as LoginBean
                    }
                }
            }
            // Both gates must be open: the delay gives at least one second after submit before the
            // screen closes, and loginBean supplies the token and uuid used below.
            if (autoLogin && loginBean != null) {
                //token保存到缓存
                SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(getContext(), loginBean?.getLogin_token(), loginBean)
                val autoLoginLogic: AccountStore = SPGameSdk.GAME_SDK.getAutoLoginLogic()
                // Reads the password field again and hashes it, and uses the first entry of
                // AccountStore.loginTypes, the same values the login request in onSuccueesData
                // sent.
                autoLoginLogic.saveLogin(
                    getContext(),
                    email,
                    Md5Util.md5(this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_password).text.toString()),
                    AccountStore.loginTypes[0],
                    loginBean?.getUsername()
                )
                SPGameEvent.SPEVENT.afLogin("forget")
                // The game is told of success with the uuid and token first; then data is loaded,
                // the host activity is finished, and the float view, notice and bindCode follow.
                val listener = SPGameSdk.GAME_SDK.getiLoginListener()
                listener.loginSuccess(loginBean?.getUuid(), loginBean?.getLogin_token())
                SPGameSdk.GAME_SDK.loadData()
                ActivityStack.getInstance().finishActivity(getActivity())
                SPGameSdk.GAME_SDK.showFloatView()
                SPGameSdk.GAME_SDK.openNotice(getContext())
                SPGameSdk.GAME_SDK.bindCode()
            }
        }
    }
    /**
     * One loading dialog instance is shared by resend and submit; dismissDialog hides it only when
     * it is visible.
     */
    var loadDialog : LoadingDialogFragment = LoadingDialogFragment()
    /**
     * Runs 60 s in 1 s ticks. The label shows the whole seconds left, truncated: with 42,300 ms
     * remaining it reads "42s".
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(60*1000L, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // The view may already be gone when a tick fires; the safe call then yields null and
            // the update is skipped.
            if (this@ResetPasswordFragment.view?.findViewById<TextView>(
                    R.id.tv_code_resend) != null
            ) {
                this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_code_resend)
                    .setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
                val seconds = millisUntilFinished / 1000
                this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_code_resend).text = seconds.toString() + "s"
            }
        }

        // Restores the resend text and clickable background and re-enables the button, which stays
        // disabled for the whole countdown.
        override fun onFinish() {
            if (this@ResetPasswordFragment.view?.findViewById<TextView>(
                    R.id.tv_code_resend
                ) != null
            ) {
                this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_code_resend)
                    .text = getString(R.string.sp_inputBox_resendCode)
                this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_code_resend)
                    .setBackgroundResource(R.drawable.sp_button_send_bg_selector)
                this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_code_resend).isEnabled = true

            }
        }
    }
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, getContext())
    }

    /**
     * Expects fragment arguments to be set; the !! throws if they are missing.
     */
    override fun baseInit() {
        email = arguments!!.getString("emailKey").toString()

        setListener(this@ResetPasswordFragment.requireView().findViewById<TextView?>(R.id.tv_code_resend))
        setListener(this@ResetPasswordFragment.requireView().findViewById<TextView?>(R.id.tv_submit))
        setListener(this@ResetPasswordFragment.requireView().findViewById<ImageView?>(R.id.fl_exit))
        setListener(this@ResetPasswordFragment.requireView().findViewById<ImageView?>(R.id.iv_code_clear))
        setListener(this@ResetPasswordFragment.requireView().findViewById<ImageView?>(R.id.iv_password_eye))

        // Resend starts disabled and the countdown starts on entry, so a new code can be requested
        // only after onFinish, 60 s later.
        this.requireView().findViewById<TextView>(R.id.tv_code_resend).isEnabled = false

        countDownTimer.start()

        // The clear icon is shown only while the code field holds text.
        this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_code)
            .addTextChangedListener(object : TextWatcher {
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
                    if (s == null || s.isEmpty()) {
                        this@ResetPasswordFragment.requireView().findViewById<ImageView>(R.id.iv_code_clear)
                            .visibility = View.GONE
                    } else {
                        this@ResetPasswordFragment.requireView().findViewById<ImageView>(R.id.iv_code_clear)
                            .visibility = View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        // The eye icon is shown only while the password field holds text.
        this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_password)
            .addTextChangedListener(object : TextWatcher {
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
                    if (s == null || s.isEmpty()) {
                        this@ResetPasswordFragment.requireView().findViewById<ImageView>(R.id.iv_password_eye)
                            .visibility = View.GONE
                    } else {
                        this@ResetPasswordFragment.requireView().findViewById<ImageView>(R.id.iv_password_eye)
                            .visibility = View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
    }

    override fun getLayoutViewId(): Int {
        return R.layout.resetpassword_reset_activity
    }
    /**
     * Also re-enables submit. failData, the resend result and the failure branches of reset and
     * login all call this, so the user can try again.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = true
        if (null != loadDialog && loadDialog!!.isVisible()) {
            loadDialog?.dismiss()
        }
    }

    /**
     * Shows the server message, then dismissDialog re-enables submit.
     */
    override fun failData(code: Int, msg: String?, tag: String?) {
        super.failData(code, msg, tag)
        ToastUtils.showShortText(getContext(), msg)
        dismissDialog()
    }

    override fun openNetUpdateData() {
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.iv_code_clear -> {
                this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_code)
                    .setText(null)
            }

            // HideReturnsTransformationMethod shows the password as plain text;
            // PasswordTransformationMethod masks it again, and the icon image follows the state.
            R.id.iv_password_eye -> if (!passwordVisible) {
                passwordVisible = true
                this@ResetPasswordFragment.requireView().findViewById<ImageView>(R.id.iv_password_eye)
                    .setImageBitmap(
                        BitmapFactory.decodeResource(
                            this@ResetPasswordFragment.getResources(),
                            R.drawable.sp_eye_open
                        )
                    )
                this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_password)
                    .setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance()
                    )
            } else {
                passwordVisible = false
                this@ResetPasswordFragment.requireView().findViewById<ImageView>(R.id.iv_password_eye)
                    .setImageBitmap(
                        BitmapFactory.decodeResource(
                            this@ResetPasswordFragment.getResources(),
                            R.drawable.sp_eye_close
                        )
                    )
                this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_password)
                    .setTransformationMethod(
                        PasswordTransformationMethod.getInstance()
                    )
            }

            // Proceeds only when isNetWorkDialog returns true. The button stays disabled until
            // onSuccueesData handles "findPasswordResult".
            R.id.tv_code_resend -> if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_code_resend).isEnabled = false
                loadDialog.show(
                    this@ResetPasswordFragment.getChildFragmentManager(),
                    "loadDialog"
                )

                val map: MutableMap<String?, Any?> = HashMap()
                map.put("email", email)
                map.put("type", "1")
                map.put("uuid", "")
                presenter.findPassword(map)
            }

            // Checks run in order: the code is non-empty, the password is non-empty, then the
            // password has at least 6 characters, so "abc12" (5) is rejected with the
            // invalid-password message.
            R.id.tv_submit -> {
                if (TextUtils.isEmpty(this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_code).text.toString())) {
                    ToastUtils.showShort(context, R.string.sp_error_code_empty)
                    return
                }
                if (TextUtils.isEmpty(this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_password).text.toString())) {
                    ToastUtils.showShort(context, R.string.sp_error_password_empty)
                    return
                }
                if (this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_password).text.toString().length < 6) {
                    ToastUtils.showShort(getContext(), R.string.sp_error_password_invalid)
                    return
                }

                if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                    loadDialog.show(
                        this@ResetPasswordFragment.getChildFragmentManager(),
                        "loadDialog"
                    )
                    // Both login gates are cleared before the new attempt, and the what==0 half is
                    // scheduled 1000 ms ahead.
                    autoLogin = false
                    loginBean = null
                    this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_submit).isEnabled = false
                    handler.sendEmptyMessageDelayed(0, 1000)
                    val map: MutableMap<String?, Any?> = HashMap()
                    map.put("username", email)
                    map.put("verify_code", this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_code).text.toString())
                    // Only the MD5 hash of the password is put in the request, never the typed
                    // text.
                    val md5 = Md5Util.md5(this@ResetPasswordFragment.requireView().findViewById<EditText>(R.id.et_password).text.toString())
                    map.put("password", md5)
                    presenter.resetPassword(map)
                }
            }

            R.id.fl_exit -> {
                // Closing goes through the SDK fragment listener with the "closeReseet" tag.
                SPGameSdk.GAME_SDK.getiFragmentListener().closeFragment("closeReseet")
            }
        }
    }

    /**
     * Dispatches on the tag the presenter attached to the request.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, tag: String?) {
        super.onSuccueesData(code, msg, data, tag)
        when (tag) {
            "findPasswordResult" -> {
                dismissDialog()
                // On 200 the countdown restarts, leaving resend disabled for another 60 s; on any
                // other code resend is re-enabled at once and a message mapped from the code is
                // shown.
                if (code == 200) {
                    ToastUtils.showOnUi(context, msg)
                    countDownTimer.start()
                } else {
                    this@ResetPasswordFragment.requireView().findViewById<TextView>(R.id.tv_code_resend).isEnabled = true
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtils.showShort(getContext(), CodeType.COMMON_TYPE.getStringId(code))
                }
            }

            "resetPasswordResult" -> if (code == 200) {
                // A successful reset chains a login with the same email and password hash under
                // the tag "ResetLoginResult". The loading dialog stays up because dismissDialog is
                // not called on this path.
                val map: MutableMap<String?, Any?> = HashMap()
                map.put("username", email)
                map.put(
                    "password", Md5Util.md5(
                        this@ResetPasswordFragment.requireView().findViewById<EditText>(
                            R.id.et_password
                        ).getText().toString()
                    )
                )
                map.put("login_type", AccountStore.loginTypes[0])
                presenter.login(map, "ResetLoginResult")
            } else {
                dismissDialog()
                SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code))
                ToastUtils.showShort(getContext(), CodeType.COMMON_TYPE.getStringId(code))
            }

            "ResetLoginResult" -> if (code == 200) {
                // The result goes straight into handleMessage, a synchronous call that is never
                // queued, so removeMessages cannot cancel this half of the gate.
                val message = Message()
                message.obj = data
                message.what = 1
                handler.handleMessage(message)
            } else {
                dismissDialog()
                SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code))
                ToastUtils.showShort(getContext(), CodeType.COMMON_TYPE.getStringId(code))
            }
        }
    }

    /**
     * Dropping the pending what==0 message means that pausing within one second of submit leaves
     * autoLogin false, so a login result that arrives later does not finish login.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no more ticks arrive once the fragment is destroyed.
        countDownTimer.cancel()
        handler.removeMessages(0)
        handler.removeMessages(1)
    }
}
