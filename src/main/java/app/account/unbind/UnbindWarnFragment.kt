/*
 * Shows an unbind warning with a choice to register an email or to continue. Ticking the checkbox
 * stores "Y" under "unbindIgnore" in "setting_file", and unticking stores an empty string.
 * Register asks the host listener to open "openInputEmail". Continue finishes the host activity,
 * opens the notice, and reports login success with the stored uuid and login token.
 */
package app.account.unbind

import android.view.View
import android.widget.CheckBox
import app.device.ActivityStack
import app.device.PrefsHelper
import com.zaldenia.sdk.R
import com.zaldenia.sdk.SPGameSdk
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.listener.IUnbindEmailListener

class UnbindWarnFragment : CommonFragment<CommonPresenter>() {

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }

    override fun getLayoutViewId(): Int {
        return R.layout.unbind_warm_fragment
    }

    override fun openNetUpdateData() {
    }

    override fun baseInit() {
        setListener(requireView().findViewById(R.id.tv_continue))
        setListener(requireView().findViewById(R.id.tv_register))
        // The preference is written on every toggle, so it always matches the checkbox's latest
        // state.
        requireView().findViewById<CheckBox>(R.id.cb_ignore).setOnCheckedChangeListener{_, isChecked ->
            if(isChecked){
                PrefsHelper.getInstance().putValue("setting_file","unbindIgnore","Y",context)
            }else{
                PrefsHelper.getInstance().putValue("setting_file","unbindIgnore","",context)
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null)
            when (v.id) {
                R.id.tv_register -> {
                    // The host must assign iUnbindEmailListener before this click, or reading it
                    // throws.
                    iUnbindEmailListener.open("openInputEmail","")
                }

                R.id.tv_continue -> {
                    ActivityStack.getInstance()
                        .finishActivity(activity) // 关闭activity
                    SPGameSdk.GAME_SDK.openNotice(context)
                    // Login success is reported only when a login listener is registered. The
                    // activity has already been asked to finish by then.
                    if (SPGameSdk.GAME_SDK.iLoginListener != null) SPGameSdk.GAME_SDK.iLoginListener!!.loginSuccess(
                        SPGameSdk.GAME_SDK.tokenLogic.getUuid(
                            context
                        ), SPGameSdk.GAME_SDK.tokenLogic.getLoginToken(context)
                    )
                }
            }
    }

    lateinit var iUnbindEmailListener: IUnbindEmailListener

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
