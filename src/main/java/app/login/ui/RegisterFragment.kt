/*
 * Registers a new account from an email and password form, then logs in with the same credentials
 * and completes the session through a Handler. A sign-up click validates the inputs and checks the
 * stored registration count and interval. It then shows a loading dialog, starts a one-second
 * timer message and sends the register request. A successful "registerResult" records the count
 * and time and issues a login tagged "LoginResult". The handler finishes only once both the timer
 * and the login result have arrived. Failures, pausing and dismissDialog re-enable the sign-up
 * button and close the dialog.
 */
package app.login.ui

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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.device.ActivityStack
import app.device.DateUtils
import app.device.EmailValidator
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
import java.util.HashMap

class RegisterFragment : CommonFragment<CommonPresenter>() {
    /**
     * MD5 hash of the entered password, captured on sign-up click and reused for both the register
     * and login requests.
     */
    lateinit var passwordStr: String
    /**
     * Raw email text captured on sign-up click; later stored as the saved account name.
     */
    lateinit var emailStr: String
    // true while the agreement box is unchecked; registration is refused then
    var agreementUnchecked = false
    /**
     * Created in baseInit; only used to persist the account once login completes.
     */
    lateinit var autoLoginLogic: AccountStore
    var loadDialog: LoadingDialogFragment? = null
    /**
     * Toggled by the eye icon; false means the password field is masked.
     */
    var passwordVisible = false
    /**
     * Loaded from tokenLogic on each sign-up attempt and incremented after a successful
     * registration before being saved back.
     */
    var registerCount = 0
    /**
     * First login result handed to the handler; cleared before each new attempt so an earlier
     * result cannot complete it.
     */
    var loginBean: LoginBean? = null
    /**
     * Set by message 0; together with loginBean it gates the completion block.
     */
    var timeUp = false
    // what 0: the one-second delay has passed; what 1: the login result has arrived.
    // The login is completed once both have happened.
    var handler: Handler = object : Handler() {
        // Either message may arrive first, and the block at the end runs on whichever one
        // completes the pair.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 0) {
                timeUp = true
            }
            if (msg != null && msg.what == 1) {
                if (loginBean == null) {
                    // Only the first login result is kept, so a duplicate message 1 is ignored.
                    loginBean = msg.obj as LoginBean
                }
            }
            // Completion order: store the token, notify the login listener, save the account, log
            // the event, load data, bind the code, close the activity, then show the float view
            // and notice.
            if (timeUp && loginBean != null) {
                SPGameSdk.GAME_SDK.tokenLogic.saveLoginToken(
                    getContext(),
                    loginBean?.login_token,
                    loginBean
                )
                SPGameSdk.GAME_SDK.iLoginListener.loginSuccess(
                    loginBean?.uuid,
                    loginBean?.login_token
                )
                // The saved password hash is recomputed from the field's current text rather than
                // taken from passwordStr.
                autoLoginLogic.saveLogin(
                    getContext(),
                    emailStr,
                    Md5Util.md5(
                        requireView().findViewById<EditText>(R.id.et_password).text.toString()
                    ),
                    AccountStore.loginTypes[0],
                    loginBean?.username
                )
                SPGameEvent.SPEVENT.afLogin("register")
                SPGameSdk.GAME_SDK.loadData()
                SPGameSdk.GAME_SDK.bindCode()
                ActivityStack.getInstance().finishActivity(activity)
                SPGameSdk.GAME_SDK.showFloatView()
                SPGameSdk.GAME_SDK.openNotice(getContext())
            }
        }
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, getContext())
    }

    override fun baseInit() {
        autoLoginLogic = AccountStore()
        setListener(requireView().findViewById<View>(R.id.tv_signUp) as TextView)
        setListener(requireView().findViewById<View>(R.id.tv_user_agreement) as TextView)
        setListener(requireView().findViewById<View>(R.id.fl_exit) as ImageView)
        setListener(requireView().findViewById<View>(R.id.iv_email_clear) as ImageView)
        setListener(requireView().findViewById<View>(R.id.iv_password_clear) as ImageView)
        setListener(requireView().findViewById<View>(R.id.cb_agree) as ImageButton)
        setListener(requireView().findViewById<View>(R.id.iv_password_eye) as ImageView)
        // Mirrors the starting flag onto the button's selected state; with the default false the
        // box starts out checked.
        requireView().findViewById<ImageButton>(R.id.cb_agree).isSelected = agreementUnchecked
        requireView().findViewById<EditText>(R.id.et_email)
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
                    // The clear icon is shown only while the email field has text.
                    if (s == null || s.isEmpty()) {
                        requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_email_clear).visibility =
                            View.VISIBLE

                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        requireView().findViewById<EditText>(R.id.et_password)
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
                    // The clear and eye icons for the password appear and disappear together,
                    // depending on whether the field is empty.
                    if (s == null || s.isEmpty()) {
                        requireView().findViewById<ImageView>(R.id.iv_password_clear).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_password_eye).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_password_clear).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_password_eye).visibility =
                            View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
    }

    /**
     * Called on every failure path and on pause, so the sign-up button is always re-enabled; the
     * dialog is dismissed only if it is currently visible.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        val tvSignUp: TextView =
            requireView().findViewById<View>(R.id.tv_signUp) as TextView
        tvSignUp.isEnabled = true
        if (loadDialog != null) {
            if (loadDialog!!.isVisible) {
                loadDialog!!.dismiss()
            }
        }
    }

    /**
     * Shows the server message, then resets the button and dialog.
     */
    override fun failData(code: Int, msg: String?, tag: String?) {
        super.failData(code, msg, tag)
        ToastUtils.showShortText(getContext(), msg)
        dismissDialog()
    }

    override fun getLayoutViewId(): Int {
        return R.layout.register_activity
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null) {
            // The eye icon picks its image and transformation from the current flag and flips the
            // flag afterwards, so the icon always shows the state just entered.
            if (v.id == R.id.iv_password_eye) {
                if (!passwordVisible) {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye)
                        .setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.sp_eye_open
                            )
                        )
                    requireView().findViewById<EditText>(R.id.et_password).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye)
                        .setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.sp_eye_close
                            )
                        )
                    requireView().findViewById<EditText>(R.id.et_password).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                }
                passwordVisible = !passwordVisible
            } else if ((v.id == R.id.cb_agree)) {
                // Flips the flag and swaps the background to match; a true flag makes sign-up show
                // the agreement error.
                if (agreementUnchecked) {
                    agreementUnchecked = false
                    requireView().findViewById<ImageButton>(R.id.cb_agree)
                        .setBackgroundResource(R.drawable.sp_checked)
                } else {
                    agreementUnchecked = true
                    requireView().findViewById<ImageButton>(R.id.cb_agree)
                        .setBackgroundResource(R.drawable.sp_checkbox)
                }


            } else if ((v.id == R.id.iv_password_clear)) {
                // Setting null empties the field, which makes the text watcher hide the related
                // icons.
                requireView().findViewById<EditText>(R.id.et_password).setText(null)
            } else if ((v.id == R.id.iv_email_clear)) {
                requireView().findViewById<EditText>(R.id.et_email).setText(null)
            } else if ((v.id == R.id.tv_signUp)) {
                // Email and hashed password are captured before validation, so the hash exists
                // even if a later check rejects the input.
                emailStr = requireView().findViewById<EditText>(R.id.et_email).text.toString()
                passwordStr =
                    Md5Util.md5(
                        requireView().findViewById<EditText>(R.id.et_password).text.toString()
                    )
                // Checks run in order and only the first failure is shown: empty email, illegal
                // characters, bad format, empty password, password under 6 characters, unchecked
                // agreement, then the ConfigManager network check.
                if (TextUtils.isEmpty(emailStr)) {
                    ToastUtils.showShort(getContext(), R.string.sp_error_email_empty)
                } else if (EmailValidator.containsIllegalChars(emailStr)) {
                    ToastUtils.showShort(getContext(), R.string.sp_error_email_invalid)
                } else if (!EmailValidator.isValidEmail(emailStr)) {
                    ToastUtils.showShort(getContext(), R.string.sp_error_email_invalid)
                } else if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_password).text)) {
                    ToastUtils.showShort(getContext(), R.string.sp_error_password_empty)
                } else if (requireView().findViewById<EditText>(R.id.et_password).text.toString().length < 6) {
                    ToastUtils.showShort(getContext(), R.string.sp_error_password_invalid)
                } else if (agreementUnchecked) {
                    ToastUtils.showShort(getContext(), R.string.sp_register_agree_error)
                } else if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                    registerCount =
                        SPGameSdk.GAME_SDK.tokenLogic.readRegisterCount(getContext())
                    // Strictly greater than the maximum is refused: with a maximum of 3, a stored
                    // count of 3 still proceeds and 4 is refused.
                    if (registerCount > SPGameSdk.GAME_SDK.tokenLogic.getMaxRegisterCount(getContext())) {
                        ToastUtils.showShort(getContext(), R.string.register_error)
                    } else if (!DateUtils.isTimeout(
                            SPGameSdk.GAME_SDK.tokenLogic.getLastRegisterTime(getContext()),
                            SPGameSdk.GAME_SDK.tokenLogic.getRegisterInterval(getContext())
                        )
                    ) {
                        ToastUtils.showShort(getContext(), R.string.register_error)
                    } else if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(getContext())) {
                        val tvSignUp: TextView =
                            requireView().findViewById<View>(R.id.tv_signUp) as TextView
                        // The button stays disabled until dismissDialog runs, which blocks
                        // repeated submissions during the request.
                        tvSignUp.isEnabled = false
                        loadDialog = LoadingDialogFragment()
                        loadDialog!!.show(childFragmentManager, "loadDialog")
                        // Resets both halves of the handler's gate before starting the timer, so
                        // the completion needs this attempt's own timer and login result.
                        loginBean = null
                        timeUp = false
                        // Message 0 fires after 1000 ms, so completion waits at least one second
                        // even if the login returns sooner.
                        handler.sendEmptyMessageDelayed(0, 1000)
                        val map: MutableMap<String, Any> = HashMap()
                        map["username"] = emailStr
                        map["password"] = passwordStr
                        presenter.register(map)
                    }
                }
            } else if ((v.id == R.id.tv_user_agreement)) {
                SPGameSdk.GAME_SDK.iFragmentListener.openFragment("openAgreement", null)
            } else if ((v.id == R.id.fl_exit)) {
                SPGameSdk.GAME_SDK.iFragmentListener.closeFragment("closeRegister")
            }
        }

    }

    /**
     * Register and login replies both arrive here and are told apart by tag; a code other than 200
     * logs the code type and shows its mapped string.
     */
    override fun onSuccueesData(code: Int, msg: String?, data: Any?, tag: String?) {
        super.onSuccueesData(code, msg, data, tag)
        when (tag) {
            "registerResult" -> {
                if (code == 200) {
                    // Count and time are saved only after the server accepts the registration, so
                    // rejected attempts do not count against the limit or interval.
                    registerCount++
                    SPGameSdk.GAME_SDK.tokenLogic.saveRegisterCount(getContext(), registerCount)
                    SPGameSdk.GAME_SDK.tokenLogic.saveRegisterTime(
                        getContext(),
                        System.currentTimeMillis()
                    )
                    val map: MutableMap<String, Any> = HashMap()
                    map["username"] = emailStr
                    map["password"] = passwordStr
                    map["login_type"] = AccountStore.loginTypes[0]
                    // Logs in with the same email and hash plus the first login type; the reply
                    // returns under "LoginResult".
                    presenter.login(map, "LoginResult")
                } else {
                    dismissDialog()
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtils.showShort(getContext(), CodeType.COMMON_TYPE.getStringId(code))
                }
            }
            "LoginResult" -> {
                if (code == 200) {
                    // The login data is passed to the handler as message 1 instead of being
                    // handled here, so it can wait for the one-second timer.
                    val msg = Message()
                    msg.obj = data
                    msg.what = 1
                    handler.sendMessage(msg)
                } else {
                    dismissDialog()
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code))
                    ToastUtils.showShort(getContext(), CodeType.COMMON_TYPE.getStringId(code))

                }
            }
        }

    }

    override fun openNetUpdateData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending timer or login message so the handler does not act after the fragment
        // is destroyed.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    override fun onPause() {
        super.onPause()
        dismissDialog()
        // Pausing removes the pending timer, and completion requires message 0, so an attempt in
        // progress is not finished by the handler after this.
        handler.removeMessages(0)
        handler.removeMessages(1)
    }
}
