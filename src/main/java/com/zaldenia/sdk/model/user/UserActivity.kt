/*
 * Shows an account-center screen that fills its labels from the SDK's token logic for login types
 * 1, 2 and 3, and logs the player out. Taps go to onClick, which copies the signature hash, opens
 * message history, closes the screen, opens email binding or password change, or starts logout.
 * Logout may pass through a confirmation dialog. startLogout then shows a loading dialog, calls
 * the presenter and posts a delayed message to handler, whose performLogout clears the session and
 * closes the screen. onResume sets emailBound, and the tv_email_bind click reads it. The logout
 * button is disabled during logout and re-enabled by enableLogoutButton, onLogoutDone or
 * dismissDialog.
 */
package com.zaldenia.sdk.model.user

import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.device.ActivityHelper
import app.device.ActivityStack
import app.device.SignatureUtil
import app.login.bindemail.BindEmailActivity
import app.logout.dialog.LogoutDialogFragment
import app.sdk.core.ui.logout.LogoutListener
import app.ui.dialog.LoadingDialogFragment
import com.facebook.login.LoginManager
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.manager.ConfigManager
import com.zaldenia.sdk.common.mvp.activity.CommonActivity
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter

/**
 * Implements LogoutListener so it can pass itself to the tips dialog in attachLogOutTips. The
 * overrides below connect it to CommonActivity's layout, presenter and click handling.
 */
class UserActivity : CommonActivity<CommonPresenter>(), LogoutListener {

    /**
     * Each property calls findViewById again on every access and caches nothing, so it can be read
     * only after the layout from getLayoutViewId is in place.
     */
    private val tv_logoutAccount: TextView get() = findViewById(R.id.tv_logoutAccount)
    private val fl_back: View get() = findViewById(R.id.fl_back)
    private val tv_email_bind: TextView get() = findViewById(R.id.tv_email_bind)
    private val open_message: View get() = findViewById(R.id.open_message)
    private val fb_copy: View get() = findViewById(R.id.fb_copy)
    private val accountCenter_email: View get() = findViewById(R.id.accountCenter_email)
    private val accountCenter_facebook: View get() = findViewById(R.id.accountCenter_facebook)
    private val tv_amountCenter: TextView get() = findViewById(R.id.tv_amountCenter)
    private val tv_bindStatus: TextView get() = findViewById(R.id.tv_bindStatus)
    private val tv_email_accout: TextView get() = findViewById(R.id.tv_email_accout)

    /**
     * LogoutListener entry point, for example for the dialog that receives this activity in
     * attachLogOutTips; it runs the same startLogout path as a direct tap.
     */
    override fun onLogoutRequested() {
        startLogout()
    }

    /**
     * Replaced with a new instance on each startLogout, so only the latest loading dialog is held
     * for dismissDialog.
     */
    var loadingDialog: LoadingDialogFragment? = null
    /**
     * Set only when the confirmation is shown; onConfigurationChanged swaps in a new instance and
     * onLogoutDone dismisses it.
     */
    var logoutDialog: LogoutDialogFragment? = null
    /**
     * Written only in onResume, from the login type and the stored bind email.
     */
    var emailBound: Boolean = false
    var accountStatus: Int = 0

    // Finishes the logout once the delayed message posted by startLogout() arrives
    var handler: Handler = object : Handler() {
        // Every message runs performLogout, whatever its what value; startLogout posts only what
        // 0.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            performLogout()
        }
    }

    override fun getLayoutViewId(): Any {
        return R.layout.accountcenter_activity
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this@UserActivity, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both account sections start hidden, so they stay hidden for any login type onResume does not
     * match. The label gets a V prefix, so a version name of 1.2.0 shows as V1.2.0.
     */
    override fun baseInit() {
        setListener(tv_logoutAccount)
        setListener(fl_back)
        setListener(tv_email_bind)
        setListener(open_message)
        setListener(fb_copy)

        accountCenter_email.visibility = View.GONE
        accountCenter_facebook.visibility = View.GONE
        var versionName : TextView =  findViewById(R.id.version_name)
        versionName.text = "V" + ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.fb_copy -> {
                ActivityHelper.setClipboardText(SignatureUtil.getSignatureHash(this),this)
            }

            R.id.open_message -> {
                IntentTool.setIntent(this, MessageHistory::class.java)
            }
            R.id.fl_back -> {
                // Closes through ActivityStack, the same way performLogout closes this screen.
                ActivityStack.getInstance().finishActivity(this@UserActivity)
            }
            R.id.tv_logoutAccount -> {
                // Without network the logout stays local and starts at once, except for an
                // unbound guest, who still gets the confirmation below first. The button is
                // disabled after startLogout, whose offline logOut re-enables it, until the screen
                // closes.
                if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(this)
                    && !(SPGameSdk.GAME_SDK.getTokenLogic().getLoginType(this) == 2
                            && TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this)))) {
                    startLogout()
                    tv_logoutAccount.isEnabled = false
                } else {
                    // Disabling before either branch means further taps are ignored while the
                    // dialog or the logout is pending.
                    tv_logoutAccount.isEnabled = false

                    // Only login type 2 with no stored bind email gets the confirmation dialog
                    // first; attachLogOutTips receives this activity as its LogoutListener.
                    when (SPGameSdk.GAME_SDK.getTokenLogic().getLoginType(this)) {
                        2 -> {
                            if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))) {
                                logoutDialog = LogoutDialogFragment()
                                logoutDialog!!.attachLogOutTips(this)
                                logoutDialog!!.show(supportFragmentManager, "logoutTips")
                            } else {
                                startLogout()
                            }
                        }

                        else -> {
                            startLogout()
                        }
                    }
                }
            }
            R.id.tv_email_bind -> {
                // Login types other than 1, 2 and 3 leave emailBound at its last value, which is
                // false on a new screen, so such accounts open BindEmailActivity.
                if (!emailBound) {
                    IntentTool.setIntent(this,BindEmailActivity::class.java)
                } else {
                    IntentTool.setIntent(this,ChagePasswordActivity::class.java)
                }
            }

        }
    }


    override fun onSuccueesData(code: Int, msg: String?, data: Any?, typeData: String?) {
        super.onSuccueesData(code, msg, data, typeData)
    }

    /**
     * Re-enables the button that onClick disabled when logout started.
     */
    override fun enableLogoutButton() {
        tv_logoutAccount.isEnabled = true
    }
    override fun onLogoutDone() {
        // 注销游戏账号后，若未绑定邮箱则跳转至绑定邮箱界面
        if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))) {
            IntentTool.setIntent(this,BindEmailActivity::class.java)
        }
        tv_logoutAccount.isEnabled = true
        logoutDialog!!.dismiss()
    }

    /**
     * Besides the base dismissal, re-enables the logout button and closes the loading dialog from
     * startLogout, but only if it exists and is visible.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        tv_logoutAccount.isEnabled = true
        if (loadingDialog != null) {
            if (loadingDialog!!.isVisible) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            }
        }
    }

    override fun failData(code: Int, msg: String?, typeData: String?) {
        super.failData(code, msg, typeData)
    }

    /**
     * Runs from handler about one second after startLogout, whatever presenter.logOut reports in
     * this code. It signs out of Facebook login, clears saved auto-login info and the token,
     * resets the login flag and role data, notifies the game's login listener, reloads SDK data,
     * closes the float view and then closes this screen.
     */
    fun performLogout() {
        LoginManager.getInstance().logOut()
        SPGameSdk.GAME_SDK.getAutoLoginLogic().clearLoginInfo(this@UserActivity)
        SPGameSdk.GAME_SDK.getTokenLogic().clearToken(this@UserActivity)
        SPGameSdk.GAME_SDK.setLogin(false)
        SPGameSdk.GAME_SDK.setRoleInfo(null)
        SPGameSdk.GAME_SDK.setRoleBean(null)
        SPGameSdk.GAME_SDK.getiLoginListener().logOut()
        SPGameSdk.GAME_SDK.loadData()
        SPGameSdk.GAME_SDK.closeFloatView()
        ActivityStack.getInstance().finishActivity(this@UserActivity)
    }

    /**
     * Rebuilds only a visible tips dialog. It is dismissed, and a new one attached to this
     * activity is shown under the same logoutTips tag, so the confirmation stays up after the
     * change.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        if (logoutDialog != null) {
            if (logoutDialog!!.isVisible) {
                logoutDialog!!.dismiss()
                logoutDialog = LogoutDialogFragment()
                logoutDialog!!.attachLogOutTips(this)
                logoutDialog!!.show(supportFragmentManager, "logoutTips")
            }
        }
    }

    /**
     * Shows the loading dialog and queues the handler message 1000 ms ahead before asking the
     * presenter to log out. The server call and the timed local cleanup therefore run side by
     * side, and neither waits for the other.
     */
    fun startLogout() {
        loadingDialog = LoadingDialogFragment()
        loadingDialog!!.show(supportFragmentManager, "loadDialog")
        handler.sendEmptyMessageDelayed(0, 1000)
        presenter.logOut()
    }

    /**
     * Runs on every resume, so returning from BindEmailActivity or ChagePasswordActivity shows the
     * new binding. The account name is set first, and the types below may replace it with the bind
     * email.
     */
    override fun onResume() {
        super.onResume()
        tv_amountCenter.text = SPGameSdk.GAME_SDK.getTokenLogic().getAccountName(this)
        when {
            // Type 1 always counts as bound and shows the account name in both labels.
            SPGameSdk.GAME_SDK.getTokenLogic().getLoginType(this) == 1 -> {
                tv_bindStatus.text = getString(R.string.sp_accountCenter_status_isBinding)
                tv_email_accout.text = "(" + SPGameSdk.GAME_SDK.getTokenLogic().getAccountName(this) + ")"
                tv_email_bind.text = getString(R.string.sp_changePassword_title)
                accountCenter_email.visibility = View.VISIBLE
                emailBound = true
            }
            // Type 2 counts as bound only with a stored bind email. For example, an empty email
            // leaves emailBound false and shows the free-playing status.
            SPGameSdk.GAME_SDK.getTokenLogic().getLoginType(this) == 2 -> {
                if (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))) {
                    emailBound = false
                    tv_bindStatus.text = getString(R.string.sp_accountCenter_status_freePlaying)
                } else {
                    emailBound = true
                    tv_amountCenter.text = SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this)
                    tv_email_accout.text = "(" + SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this) + ")"
                    tv_email_bind.text = getString(R.string.sp_changePassword_title)
                    tv_bindStatus.text = getString(R.string.sp_accountCenter_status_isBinding)
                }
                accountCenter_facebook.visibility = View.GONE
                accountCenter_email.visibility = View.VISIBLE
            }
            // Type 3 always shows the bound status, but emailBound and the email labels change
            // only when a bind email is stored.
            SPGameSdk.GAME_SDK.getTokenLogic().getLoginType(this) == 3 -> {
                tv_bindStatus.text = getString(R.string.sp_accountCenter_status_isBinding)
                accountCenter_facebook.visibility = View.GONE
                accountCenter_email.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this))) {
                    emailBound = true
                    tv_amountCenter.text = SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this)
                    tv_email_bind.text = SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this)
                    tv_email_accout.text = "(" + SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(this) + ")"
                    tv_email_bind.text = getString(R.string.sp_changePassword_title)
                } else {
                    emailBound = false
                }
            }
        }

        requestedOrientation
    }

    /**
     * No events are handled on this screen.
     */
    override fun subscribeEvent(tag: Any?) {
    }

}
