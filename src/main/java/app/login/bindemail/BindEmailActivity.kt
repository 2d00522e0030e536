/*
 * Runs the screen that binds an email to the current account. The user types an email and asks for
 * a code through presenter.findPassword. The user then submits the code and a password through
 * presenter.bindEmail. A 60-second countdown locks the send-code button after each request, and
 * the failure paths unlock it. Results come back in onSuccueesData and failData, keyed by a
 * request-type string. emailStr and passwordStr are set in onClick and read again in the
 * bind-success callback, so the submit click must come before that callback.
 */
package app.login.bindemail

import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.account.AccountStore
import app.device.ActivityStack
import app.device.EmailValidator
import app.device.Md5Util
import app.device.ToastUtils
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.model.CommonPresenter

class BindEmailActivity : CommonActivity<CommonPresenter>() {
    /**
     * Counts down 60000 ms in 1000 ms ticks. The label uses integer division: with 42500 ms left
     * it shows "42s". Only the send-code branch of onClick starts it.
     */
    var countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // The tick is skipped if the view can't be found.
            if (null != findViewById<TextView>(R.id.tv_code_resend)) {
                findViewById<TextView>(R.id.tv_code_resend).setBackgroundResource(R.drawable.sp_button_send_bg_unclickable)
                val seconds = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tv_code_resend).text = "$seconds" + "s"
            }
        }

        override fun onFinish() {
            // When the countdown ends, the button gets back its email-code label and clickable
            // background, so the user can ask for another code.
            findViewById<TextView>(R.id.tv_code_resend).text = getString(R.string.sp_msg_email_code)
            findViewById<TextView>(R.id.tv_code_resend).setBackgroundResource(R.drawable.sp_button_send_bg_selector)
            findViewById<TextView>(R.id.tv_code_resend).isEnabled = true
        }
    }
    /**
     * Tracks whether the password is shown. It starts false, so the first tap on the eye icon
     * reveals the password.
     */
    var passwordVisible = false

    /**
     * These are assigned in onClick. Reading one before it is assigned throws
     * UninitializedPropertyAccessException. The bindEmailResult callback reads emailStr and
     * passwordStr, which the submit branch sets before it sends the request.
     */
    lateinit var emailStr: String
    lateinit var et_codeStr: String
    lateinit var passwordStr: String

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, this)
    }

    override fun baseInit() {
        // Each registered view sends its clicks to onClick below.
        setListener(findViewById(R.id.fl_back))
        setListener(findViewById(R.id.tv_submit))
        setListener(findViewById(R.id.tv_code_resend))

        setListener(findViewById(R.id.iv_password_eye))
        setListener(findViewById(R.id.iv_code_clear))
        setListener(findViewById(R.id.iv_email_clear))

        // The clear icon is shown only while the field holds text. Null or empty text hides it.
        findViewById<EditText>(R.id.et_email).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_email_clear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_email_clear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_code_clear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_code_clear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // The eye toggle appears only while the password field has text.
        findViewById<EditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_password_eye).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_password_eye).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    override fun subscribeEvent(event: Any?) {
    }

    override fun getLayoutViewId(): Any {
        return R.layout.activity_bind_email
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // view!! throws if a click arrives with a null view.
        when (view!!.id) {
            R.id.iv_email_clear -> {
                // Clearing the text fires the email watcher, which then hides this clear icon.
                findViewById<EditText>(R.id.et_email).setText(null)
            }
            R.id.iv_code_clear -> {
                findViewById<EditText>(R.id.et_code).setText(null)
            }
            R.id.iv_password_eye -> {
                // Switches between the masked password variation and the visible one, then flips
                // the flag to match.
                if (passwordVisible) {
                    findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                passwordVisible = !passwordVisible
            }
            R.id.fl_back -> {
                ActivityStack.getInstance().finishActivity(this)
            }
            R.id.tv_code_resend -> {
                // Checks run in order: empty, illegal characters, format, then the ConfigManager
                // network check. The first check that fails stops the rest. Both invalid cases
                // show the same message.
                emailStr = findViewById<EditText>(R.id.et_email).text.toString()

                if (TextUtils.isEmpty(emailStr)) {
                    ToastUtils.showShort(this, R.string.sp_error_email_empty)
                } else if (EmailValidator.containsIllegalChars(emailStr)) {
                    ToastUtils.showShort(this, R.string.sp_error_email_invalid)
                } else if (!EmailValidator.isValidEmail(emailStr)) {
                    ToastUtils.showShort(this, R.string.sp_error_email_invalid)
                } else if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this)) {
                    // The button is disabled and the countdown started before the request goes
                    // out, so repeated taps can't send twice. The failure handling below undoes
                    // this.
                    findViewById<TextView>(R.id.tv_code_resend).isEnabled = false
                    countDownTimer.start()

                    val map = HashMap<String, Any>()
                    map["email"] = emailStr
                    // The request carries type "2" and the user name from tokenLogic under the key
                    // "tourist".
                    map["type"] = "2"
                    map["tourist"] = SPGameSdk.GAME_SDK.tokenLogic.getUserName(this)

                    presenter.findPassword(map)
                }
            }
            R.id.tv_submit -> {
                emailStr = findViewById<EditText>(R.id.et_email).text.toString()
                et_codeStr = findViewById<EditText>(R.id.et_code).text.toString()
                passwordStr = findViewById<EditText>(R.id.et_password).text.toString()

                // Submit checks the code and the password but does not check the email again. A
                // password must have at least 6 characters: "abcde" is rejected and "abcdef" is
                // accepted.
                if (TextUtils.isEmpty(et_codeStr)) {
                    ToastUtils.showShort(this, R.string.sp_error_code_empty)
                } else if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtils.showShort(this, R.string.sp_error_password_empty)
                } else if (passwordStr.length < 6) {
                    ToastUtils.showShort(this, R.string.sp_error_password_invalid)
                } else {
                    val map = HashMap<String, Any>()
                    map["email"] = emailStr
                    map["code"] = et_codeStr
                    // The password is sent as its Md5Util.md5 hash, not as typed.
                    map["password"] = Md5Util.md5(passwordStr)
                    map["uuid"] = SPGameSdk.GAME_SDK.tokenLogic.getUuid(this)

                    presenter.bindEmail(map)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so its callbacks stop once the activity is destroyed.
        countDownTimer.cancel()
    }

    override fun failData(status: Int, message: String?, requestType: String?) {
        super.failData(status, message, requestType)
        // Any failed request shows the server message. Only a failed code request also resets the
        // button, and it uses the sendCode label rather than the label onFinish uses.
        ToastUtils.showShortText(this, message)
        if (TextUtils.equals(requestType, "findPasswordResult")) {
            countDownTimer.cancel()
            findViewById<TextView>(R.id.tv_code_resend).text = getString(R.string.sp_bindEmail_sendCode)
            findViewById<TextView>(R.id.tv_code_resend).setBackgroundResource(R.drawable.sp_button_send_bg_selector)
            findViewById<TextView>(R.id.tv_code_resend).isEnabled = true
        }
    }

    override fun onSuccueesData(status: Int, message: String?, data: Any?, requestType: String?) {
        super.onSuccueesData(status, message, data, requestType)
        when (requestType) {
            "findPasswordResult" -> {
                // A code request that returns a status other than 200 is handled like a failure:
                // toast, stop the countdown, re-enable the button. Status 200 leaves the countdown
                // running.
                if (status != 200) {
                    ToastUtils.showShortText(this, message)
                    countDownTimer.cancel()
                    findViewById<TextView>(R.id.tv_code_resend).text = getString(R.string.sp_bindEmail_sendCode)
                    findViewById<TextView>(R.id.tv_code_resend).setBackgroundResource(R.drawable.sp_button_send_bg_selector)
                    findViewById<TextView>(R.id.tv_code_resend).isEnabled = true
                }
            }
            "bindEmailResult" -> {
                if (status == 200) {
                    // Stores the bound email in tokenLogic.
                    SPGameSdk.GAME_SDK.tokenLogic.saveEmail(this, emailStr)

                    // When the login type is 3, no credentials are saved. For any other type,
                    // auto-login gets the email as the account, the MD5 of passwordStr (the same
                    // hash that was sent) and AccountStore.loginTypes[0].
                    if (SPGameSdk.GAME_SDK.tokenLogic.getLoginType(this) !=3) {
                        SPGameSdk.GAME_SDK.autoLoginLogic.saveLogin(this, emailStr, Md5Util.md5(passwordStr), AccountStore.loginTypes[0], emailStr)
                    }
                    // The screen closes only on status 200. Any other status shows the message and
                    // keeps the form open so the user can retry.
                    ActivityStack.getInstance().finishActivity(this)

                } else {
                    ToastUtils.showShortText(this, message)
                }
            }
        }
    }
}
