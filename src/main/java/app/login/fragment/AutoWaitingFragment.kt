/*
 * Shows a waiting view during automatic login, with an account label built from the fragment
 * arguments and a cancel button. Cancel logs out of Facebook, clears the saved login, reloads SDK
 * data, opens LoginActivity and finishes the host activity. disableCancelButton lets callers lock
 * the cancel button.
 */
package app.login.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.account.AccountListener
import app.device.ActivityStack
import com.facebook.login.LoginManager
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.login.LoginActivity

class AutoWaitingFragment : CommonFragment<CommonPresenter>() {
    var callback: AccountListener? = null
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun baseInit() {
        setListener(requireView().findViewById<TextView>(R.id.sp_btn_login_calcel_auto))
        // A "login_type" of "login" shows the "username" argument. "facebook" shows "Facebook "
        // plus the account string, and "tourist" shows the guest string. A missing or unknown type
        // gives null, which leaves the label empty. arguments!! throws if the fragment has no
        // arguments.
        val userName: String?
        if (TextUtils.equals("login", arguments!!.getString("login_type")))
            userName = this@AutoWaitingFragment.arguments!!.getString("username")
        else if (TextUtils.equals("facebook", arguments!!.getString("login_type")))
            userName = "Facebook " + getString(R.string.sp_account)
        else if (TextUtils.equals("tourist", arguments!!.getString("login_type")))
            userName = getString(R.string.sp_guest)
        else
            userName = null
        requireView().findViewById<TextView>(R.id.sp_txt_auto_account).text = userName
    }

    /**
     * requireView throws if this is called before the view is created or after it is destroyed.
     */
    fun disableCancelButton() {
        requireView().findViewById<TextView>(R.id.sp_btn_login_calcel_auto).apply {
            isEnabled = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutViewId(): Int {
        return R.layout.auto_waitting_view
    }

    override fun openNetUpdateData() {

    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.sp_btn_login_calcel_auto -> {
                // The saved login is cleared before LoginActivity opens, so the new screen starts
                // without it.
                LoginManager.getInstance().logOut()
                SPGameSdk.GAME_SDK.autoLoginLogic.clearLoginInfo(context)
                SPGameSdk.GAME_SDK.loadData()
                IntentTool.setIntent(activity, LoginActivity::class.java)
                ActivityStack.getInstance().finishActivity(activity)
            }
        }
    }


}
