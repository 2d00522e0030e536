/*
 * Shows the login-success prompt with the account label from the "login_type" and "username"
 * arguments. The mapping is the same as in AutoWaitingFragment, except that there is no space
 * after "Facebook" and the guest label has the account suffix added.
 */
package app.login.fragment

import android.text.TextUtils
import android.widget.TextView
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter

class LoginSuccessFragment : CommonFragment<CommonPresenter>() {
    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun baseInit() {
        // A missing or unknown type sets null, which leaves the name blank. Missing arguments
        // throw at arguments!!.
        val userName: String?
        if (TextUtils.equals("login", arguments!!.getString("login_type")))
            userName = this@LoginSuccessFragment.arguments!!.getString("username")
        else if (TextUtils.equals("facebook", arguments!!.getString("login_type")))
            userName = "Facebook" + getString(R.string.sp_account)
        else if (TextUtils.equals("tourist", arguments!!.getString("login_type")))
            userName = getString(R.string.sp_guest) + getString(R.string.sp_account)
        else
            userName = null
        requireView().findViewById<TextView>(R.id.tv_userName).text = userName
    }

    override fun getLayoutViewId(): Int {
        return R.layout.dialog_prompt_login_success
    }

    override fun openNetUpdateData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
