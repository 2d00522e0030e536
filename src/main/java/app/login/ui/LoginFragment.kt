/*
 * Runs a login screen with three ways in (email and password, Facebook, and guest) and finishes
 * the host activity once a login result is accepted. Clicks go to onClick, which checks the input,
 * shows a loading dialog and asks the presenter to log in under a tag. onSuccueesData then routes
 * the result by that tag. Email and guest results are not applied at once: they are posted to
 * messageHandler as message 2, a delayed message 0 marks that one second has passed, and the
 * success steps run only when both have arrived, sharing loginBean, timeUp, email, password and
 * loginType. The Facebook result skips the handler and runs its own success steps on the UI
 * thread.
 */
package app.login.ui

import android.content.Intent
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.AccountStore
import app.ui.dialog.LoadingDialogFragment
import app.device.ActivityStack
import app.device.EmailValidator
import app.device.Md5Util
import app.device.PrefsHelper
import app.device.SpringLog
import app.device.ToastUtils
import app.login.LoginActionHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zaldenia.sdk.CodeType
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameEvent
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.bean.LoginBean
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.bind.UnbindEmailActivity

class LoginFragment : CommonFragment<CommonPresenter>() {
    /**
     * Created in baseInit; starts the Facebook login, receives forwarded activity results and
     * draws the login history list.
     */
    var loginHelper: LoginActionHelper? = null
    /**
     * Created in baseInit and used to record an account after a successful login and to clear one
     * when its history entry is deleted. History is loaded and removed through
     * SPGameSdk.GAME_SDK.autoLoginLogic instead.
     */
    var autoLoginLogic: AccountStore? = null
    var loadingDialog: LoadingDialogFragment? = null
    /**
     * Assigned in baseInit and again after each history deletion; the history branches of onClick
     * read it, so they need baseInit to have run first.
     */
    lateinit var mapLogin: JsonObject

    /**
     * Set to false when stored history fills the email field and to true after a history entry is
     * deleted.
     */
    var historyHidden = false
    /**
     * Flipped by the eye button after the icon and transformation are swapped, so its value before
     * the flip decides which state is shown.
     */
    var passwordVisible = false
    /**
     * One of the two gates for finishing an email or guest login; reset to false on each such
     * click before the one-second message is sent.
     */
    var timeUp = false
    /**
     * Holds the first result posted after onSuccueesData sets it back to null. A later message 2
     * is ignored while this is non-null.
     */
    var loginBean: LoginBean? = null
    /**
     * Together with password and loginType, filled in by onClick for email logins and overwritten
     * by the handler for account types 2 and 3 before saveLogin stores them.
     */
    var email = ""
    var password = ""
    var loginType = ""

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment. The order in which message 0 and message 2 arrive does not matter,
     * because each message re-checks both gates.
     */
    var messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)


            // Message 2 carries the LoginBean from onSuccueesData.
            if (msg != null && msg.what == 2) {
                if (loginBean == null) {
                    loginBean = msg.obj as LoginBean
                }
            }


            // Message 0 is sent 1000 ms after an email or guest login click.
            if (msg != null && msg.what == 0) {
                timeUp = true
            }

            // For example, if the result comes at 300 ms, it waits in loginBean until the timer at
            // 1000 ms sets timeUp. If it comes at 1500 ms, timeUp is already true and it completes
            // at once. Either way the loading dialog stays up for about a second at least.
            if (timeUp && loginBean != null) {
                dismissDialog()
                if (loginBean != null) {
                    // Account type 1 keeps the email and password typed at the click. Types 2 and
                    // 3 replace them with the username and a fixed password string, and each type
                    // picks a different loginTypes index.
                    if (loginBean!!.account_type == 1) {
                        loginType = AccountStore.loginTypes.get(0)
                    } else if (loginBean!!.account_type == 2) {
                        loginType = AccountStore.loginTypes.get(2)
                        password = "facebook"
                        email = loginBean!!.username.toString()
                    } else if (loginBean!!.account_type == 3) {
                        loginType = AccountStore.loginTypes.get(1)
                        password = "tourist"
                        email = loginBean!!.username.toString()
                    }

                    // The token is saved before any listener is told of the success.
                    SPGameSdk.GAME_SDK.tokenLogic.saveLoginToken(
                        context,
                        loginBean!!.login_token,
                        loginBean!!
                    )

                    // The stored password is the MD5 of either the typed password or the fixed
                    // string set above.
                    autoLoginLogic?.saveLogin(
                        context, email, Md5Util.md5(password),
                        loginType, loginBean!!.username)
                    SPGameEvent.SPEVENT.afLogin(loginType)


                    // The unbindIgnore value decides two things below: whether a type 2 account
                    // without an email opens UnbindEmailActivity, and whether the notice is
                    // opened.
                    val setting =
                        PrefsHelper.getInstance().getStringOrEmpty(
                            "setting_file",
                            "unbindIgnore",
                            context
                        )

                    // A type 2 account with an empty email and no "Y" flag opens
                    // UnbindEmailActivity instead of reporting success. loadData is called only
                    // for account types other than 2.
                    if (loginBean!!.account_type == 2) {
                        if (!TextUtils.equals("Y", setting)) {
                            if (TextUtils.isEmpty(loginBean!!.email)) {
                                IntentTool.setIntent(activity, UnbindEmailActivity::class.java)
                            } else {
                                SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                                    loginBean!!.uuid,
                                    loginBean!!.login_token
                                )
                            }
                        } else {
                            SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                                loginBean!!.uuid,
                                loginBean!!.login_token
                            )
                        }
                    } else {
                        SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(
                            loginBean!!.uuid,
                            loginBean!!.login_token
                        )
                        SPGameSdk.GAME_SDK.loadData()
                    }
                    // The float view is shown and the activity is finished on every branch,
                    // including the UnbindEmailActivity one.
                    SPGameSdk.GAME_SDK.showFloatView()

                    ActivityStack.getInstance().finishActivity(activity)

                    // The notice opens only when the flag is not "Y" and the result carries an
                    // email.
                    if (!TextUtils.equals("Y", setting)) {
                        if (!TextUtils.isEmpty(loginBean!!.email)) {
                            SPGameSdk.GAME_SDK.openNotice(context)
                        }
                    }
                    SPGameSdk.GAME_SDK.bindCode()
                }
            }
        }
    }

    /**
     * The presenter reports back to this fragment, so the login calls made in onClick come back
     * through onSuccueesData or failData.
     */
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }


    /**
     * Uses requireView throughout, so it must run after the layout view exists.
     */
    override fun baseInit() {
        loginHelper = LoginActionHelper()
        autoLoginLogic = AccountStore()

        // The views registered here match the ids handled in onClick. sp_img_login_info_delete is
        // not registered here; the history list is drawn by showLoginHistory, which is passed this
        // fragment.
        setListener<TextView>(requireView().findViewById<TextView?>(R.id.tv_login))
        setListener<TextView>(requireView().findViewById<TextView?>(R.id.iv_fb_login_new))
        setListener<TextView>(requireView().findViewById<TextView?>(R.id.tv_freePlay))
        setListener<TextView>(requireView().findViewById<TextView?>(R.id.tv_forgot))
        setListener<TextView>(requireView().findViewById<TextView?>(R.id.tv_register))
        setListener<ImageView>(requireView().findViewById<ImageView?>(R.id.iv_email_clear))
        setListener<ImageView>(requireView().findViewById<ImageView?>(R.id.iv_password_clear))
        setListener<ImageView>(requireView().findViewById<ImageView?>(R.id.fl_exit))
        setListener<ImageView>(requireView().findViewById<ImageView?>(R.id.fl_email_more))
        setListener<ImageView>(requireView().findViewById<ImageView?>(R.id.iv_password_eye))
        setListener<LinearLayout>(requireView().findViewById<LinearLayout?>(R.id.login_facebook_linearlayout))
        setListener<RelativeLayout>(requireView().findViewById<RelativeLayout?>(R.id.close_view))

        // The history arrow starts hidden and is shown below only when two or more stored accounts
        // exist.
        requireView().findViewById<ImageView?>(R.id.fl_email_more).setVisibility(View.GONE)

        // When the Facebook switch is 0, its row is hidden and the guest button gets a 10 pixel
        // top margin so it keeps some space above it.
        if (SPGameSdk.GAME_SDK.tokenLogic.getFacebookLoginSwitch(context) == 0) {
            requireView().findViewById<LinearLayout?>(R.id.login_facebook_linearlayout)
                .setVisibility(View.GONE)
            val params: LinearLayout.LayoutParams =
                requireView().findViewById<TextView?>(R.id.tv_freePlay).layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 10, 0, 0) //left,top,right,bottom
            requireView().findViewById<TextView?>(R.id.tv_freePlay).setLayoutParams(params)
        }
        // This mirrors the block above: when the guest switch is 0, the Facebook row gets the
        // margin instead.
        if (SPGameSdk.GAME_SDK.tokenLogic.getTouristLoginSwitch(context) == 0) {
            requireView().findViewById<TextView?>(R.id.tv_freePlay).setVisibility(View.GONE)
            val params: LinearLayout.LayoutParams =
                requireView().findViewById<LinearLayout?>(R.id.login_facebook_linearlayout)
                    .layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 10, 0, 0) //left,top,right,bottom
            requireView().findViewById<LinearLayout?>(R.id.login_facebook_linearlayout)
                .setLayoutParams(params)
        }

        // Only the first stored entry's email is put in the field, and each entry is read as an
        // object with an "email" string. A missing "loginData" key or an empty array leaves the
        // field blank and the clear icon hidden.
        mapLogin = SPGameSdk.GAME_SDK.autoLoginLogic.loadInfoObject(context)
        if (mapLogin.has("loginData")) {
            val loginData: JsonArray? = mapLogin.getAsJsonArray("loginData")
            if (loginData != null && loginData.size() > 0) {
                requireView().findViewById<ImageView?>(R.id.iv_email_clear).setVisibility(View.VISIBLE)
                if (loginData.size() > 1) {
                    requireView().findViewById<ImageView?>(R.id.fl_email_more)
                        .setVisibility(View.VISIBLE)
                }
                historyHidden = false
                val jsonObjecto = loginData[0].asJsonObject
                requireView().findViewById<EditText?>(R.id.et_email)
                    .setText(jsonObjecto["email"].asString)
            }
        }

        // The clear icon follows whether the field is empty, so clearing it through iv_email_clear
        // also hides the icon.
        requireView().findViewById<EditText?>(R.id.et_email)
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
                    if (s == null || s.length == 0) {
                        requireView().findViewById<ImageView?>(R.id.iv_email_clear)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<ImageView?>(R.id.iv_email_clear)
                            .setVisibility(View.VISIBLE)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        // The clear and eye icons are hidden whenever the password is empty, so the visibility
        // toggle cannot be reached with nothing to show.
        requireView().findViewById<EditText?>(R.id.et_password)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s == null || s.length == 0) {
                        requireView().findViewById<ImageView?>(R.id.iv_password_clear)
                            .setVisibility(View.GONE)
                        requireView().findViewById<ImageView?>(R.id.iv_password_eye)
                            .setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<ImageView?>(R.id.iv_password_clear)
                            .setVisibility(View.VISIBLE)
                        requireView().findViewById<ImageView?>(R.id.iv_password_eye)
                            .setVisibility(View.VISIBLE)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
    }


    /**
     * Re-enables all four login buttons, whichever of them was disabled. It runs from the handler,
     * failData, a non-200 result and onPause, and the dialog is dismissed only if it is visible.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        requireView().findViewById<TextView?>(R.id.tv_freePlay).setEnabled(true)
        requireView().findViewById<TextView?>(R.id.tv_login).setEnabled(true)
        requireView().findViewById<LinearLayout?>(R.id.login_facebook_linearlayout)
            .setEnabled(true)
        requireView().findViewById<TextView?>(R.id.iv_fb_login_new).setEnabled(true)
        if (loadingDialog != null && loadingDialog!!.isVisible) {
            loadingDialog!!.dismiss()
        }
    }


    /**
     * Shows the presenter's error text and unlocks the buttons, so the user can try again.
     */
    override fun failData(code: Int, errorMsg: String?, tag: String?) {
        super.failData(code, errorMsg, tag)
        ToastUtils.showShortText(context, errorMsg)
        dismissDialog()
    }

    override fun getLayoutViewId(): Int {
        return R.layout.login_activity
    }

    /**
     * Forwards every activity result so that loginHelper can handle results of activities it
     * started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginHelper?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.close_view -> {
                requireView().findViewById<LinearLayout>(R.id.history_list).visibility = View.GONE
            }
            // If the password is hidden, it shows the open-eye icon and plain text; otherwise it
            // restores the closed icon and the masking.
            R.id.iv_password_eye -> {
                if (!passwordVisible) {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye)
                        .setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources, R.drawable.sp_eye_open
                            )
                        )
                    requireView().findViewById<EditText>(R.id.et_password)
                        .setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance()
                        )
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_password_eye)
                        .setImageBitmap(
                            BitmapFactory.decodeResource(
                                resources, R.drawable.sp_eye_close
                            )
                        )
                    requireView().findViewById<EditText>(R.id.et_password)
                        .setTransformationMethod(
                            PasswordTransformationMethod
                                .getInstance()
                        )
                }
                passwordVisible = !passwordVisible
            }
            // Closes the screen only when a fragment listener is set; the forgot and register
            // branches below call it without that check.
            R.id.fl_exit -> {
                if (SPGameSdk.GAME_SDK.getiFragmentListener() != null) {
                    SPGameSdk.GAME_SDK.getiFragmentListener()
                        .closeFragment("closeLogin")
                }
            }
            R.id.iv_email_clear -> {
                requireView().findViewById<EditText?>(R.id.et_email).setText(null)
            }
            R.id.iv_password_clear -> {
                requireView().findViewById<EditText?>(R.id.et_password).setText(null)
            }
            // Checks run in order (empty email, email format, empty password), and the first
            // failure shows a toast and sends nothing. The request also waits for isNetWorkDialog
            // to return true.
            R.id.tv_login -> {
                val map: MutableMap<String, Any> = HashMap()
                email = requireView().findViewById<EditText?>(R.id.et_email).text.toString()
                password = requireView().findViewById<EditText?>(R.id.et_password).text.toString()
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShort(context, R.string.sp_error_email_empty)
                } else if (!EmailValidator.isValidEmail(email)) {
                    ToastUtils.showShort(context, R.string.sp_error_email_invalid)
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(context, R.string.sp_error_password_empty)
                } else {
                    if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                        requireView().findViewById<TextView?>(R.id.tv_login).setEnabled(false)
                        loadingDialog = LoadingDialogFragment()
                        loadingDialog?.show(childFragmentManager, "loadDialog")
                        // Resets the gate before the timer is sent, so a timer left from an
                        // earlier attempt cannot count toward this one.
                        timeUp = false
                        messageHandler.sendEmptyMessageDelayed(0, 1000)
                        map["username"] = email
                        // The server receives the MD5 of the password, while the handler later
                        // stores its own MD5 of the raw field value.
                        val password_md5 =
                            Md5Util.md5(password)
                        map["password"] = password_md5
                        map["login_type"] = AccountStore.loginTypes.get(0)

                        presenter.login(
                            map,
                            "LoginResult"
                        )
                    }
                }
            }

            // The dialog here can be cancelled and no timer message is sent. The result comes
            // through the facebookResult tag, which is handled directly in onSuccueesData.
            R.id.login_facebook_linearlayout, R.id.iv_fb_login_new -> {
                if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                    requireView().findViewById<LinearLayout?>(R.id.login_facebook_linearlayout)
                        .setEnabled(false)
                    requireView().findViewById<TextView?>(R.id.iv_fb_login_new).setEnabled(false)
                    loadingDialog = LoadingDialogFragment()
                    (loadingDialog
                        ?.setCancelable(true))
                    loadingDialog
                        ?.show(childFragmentManager, "loadDialog")
                    loginHelper?.loginWithFacebook(
                        mActivity, presenter, this
                    )
                }
            }

            // A guest login sends an empty "tourist" value and loginTypes index 2, and is gated by
            // the same one-second timer as email login.
            R.id.tv_freePlay -> {
                if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
                    requireView().findViewById<TextView?>(R.id.tv_freePlay).setEnabled(false)
                    loadingDialog = LoadingDialogFragment()
                    loadingDialog
                        ?.show(childFragmentManager, "loadDialog")
                    timeUp = false
                    messageHandler.sendEmptyMessageDelayed(0, 1000)
                    val map: MutableMap<String, Any> = HashMap()
                    map["tourist"] = ""
                    map["login_type"] = AccountStore.loginTypes.get(2)

                    presenter.login(
                        map,
                        "TouristResult"
                    )
                }
            }

            R.id.tv_forgot -> {
                SPGameSdk.GAME_SDK.getiFragmentListener()
                    .openFragment("openForget", null)
            }

            R.id.tv_register -> {
                SPGameSdk.GAME_SDK.getiFragmentListener()
                    .openFragment("openRegister", null)
            }

            // Redraws the history list from the mapLogin loaded in baseInit.
            R.id.fl_email_more -> {
                loginHelper?.showLoginHistory(
                    context,
                    requireView().findViewById<EditText>(R.id.et_email),
                    requireView().findViewById<EditText>(R.id.et_password),
                    requireView().findViewById<LinearLayout>(R.id.ll_email),
                    mapLogin, this,
                    requireView().findViewById<LinearLayout>(R.id.history_list)
                )
            }

            R.id.sp_img_login_info_delete -> { //删除登录历史数据
                // The tag must be the JsonObject of the history entry, holding an "email" string.
                // That email is removed from the SDK store, and the list is reloaded and redrawn
                // from the new data.
                val deletedAccount = v.tag as JsonObject

                SPGameSdk.GAME_SDK.autoLoginLogic.removeAccount(
                    context, deletedAccount["email"].asString
                )
                mapLogin = SPGameSdk.GAME_SDK.autoLoginLogic
                    .loadInfoObject(context)
                loginHelper?.showLoginHistory(
                    context,
                    requireView().findViewById<EditText>(R.id.et_email),
                    requireView().findViewById<EditText>(R.id.et_password),
                    requireView().findViewById<LinearLayout>(R.id.ll_email),
                    mapLogin,
                    this,
                    requireView().findViewById<LinearLayout>(R.id.history_list)
                )
                // Hides the arrow once no stored accounts remain. The email field is cleared only
                // if it shows the deleted account.
                if (mapLogin.getAsJsonArray("loginData").size() == 0) {
                    requireView().findViewById<ImageView>(R.id.fl_email_more)
                        .setVisibility(View.GONE)
                }
                if (TextUtils.equals(deletedAccount["email"].asString, requireView().findViewById<EditText>(R.id.et_email).text.toString())) {
                    requireView().findViewById<EditText>(R.id.et_email).setText(null)
                }
                if (autoLoginLogic != null) {
                    autoLoginLogic!!.clearLogin(deletedAccount["email"].asString)
                }
                historyHidden = true
            }
        }
    }

    /**
     * Drops pending timer messages so none reach the handler after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        messageHandler.removeMessages(0)
        messageHandler.removeMessages(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismisses the dialog and cancels the timer. A result that arrives after a pause made before
     * the first second has passed stays in loginBean until a new login click sends a fresh timer.
     */
    override fun onPause() {
        super.onPause()
        dismissDialog()
        messageHandler.removeMessages(0)
        messageHandler.removeMessages(1)
    }

    override fun openNetUpdateData() {
    }

    /**
     * Any code other than 200 is reported as a failure; on 200, data is cast to LoginBean.
     */
    override fun onSuccueesData(
        code: Int,
        successMsg: String?,
        data: Any?,
        tag: String?
    ) {
        super.onSuccueesData(code, successMsg, data, tag)
        if (code == 200) {
            val loginBean = data as LoginBean
            val message = Message()
            when (tag) {
                "TouristResult" -> {
                    // Clearing loginBean before posting makes the handler keep this result rather
                    // than one left from an earlier attempt.
                    this.loginBean = null
                    message.obj = loginBean
                    message.what = 2

                    messageHandler.sendMessage(message)
                }
                "LoginResult" -> {
                    this.loginBean = null
                    message.obj = loginBean
                    message.what = 2

                    messageHandler.sendMessage(message)
                }
                "facebookResult" -> {
                    // Uses activity!!, so it needs the fragment to still be attached. The account
                    // is saved with its username as the email and the plain string "facebook" as
                    // the password, not its MD5.
                    activity!!.runOnUiThread {
                    loginType = AccountStore.loginTypes.get(1)
                    SPGameSdk.GAME_SDK.tokenLogic.saveLoginToken(
                        context,
                        loginBean.login_token,
                        loginBean
                    )
                    autoLoginLogic?.saveLogin(
                        context, loginBean.username, "facebook",
                        loginType, loginBean.username
                    )
                    // afLogin is sent only when new_user is not 1.
                    if (!(loginBean.new_user == 1)) {
                        SPGameEvent.SPEVENT.afLogin("facebook")
                    }
                    ActivityStack.getInstance().finishActivity(activity)
                    SPGameSdk.GAME_SDK.openNotice(context)
                    SPGameSdk.GAME_SDK.showFloatView()
                    // Unlike the handler path, this one checks the login listener for null before
                    // calling it.
                    if (SPGameSdk.GAME_SDK.getiLoginListener() != null) {
                        SPGameSdk.GAME_SDK.getiLoginListener()
                                .loginSuccess(loginBean.uuid, loginBean.login_token)
                    }
                    SPGameSdk.GAME_SDK.loadData()
                }}
            }
        } else {
            // Logs the code's type, unlocks the buttons, shows the message mapped to the code and
            // reports loginFail to the listener.
            SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(code))
            dismissDialog()
            ToastUtils.showShort(context, CodeType.COMMON_TYPE.getStringId(code))
            SPGameSdk.GAME_SDK.getiLoginListener().loginFail()
        }
    }
}
