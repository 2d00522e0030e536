/*
 * Shows a dialog with three tappable views that report the user's choice to a LogoutListener
 * supplied through attachLogOutTips. Two buttons forward to onLogoutDone or onLogoutRequested
 * without closing the dialog, while the exit image dismisses it and then calls enableLogoutButton.
 * The window style is set in onCreate, and in onStart the window is dimmed and stretched to fill
 * the screen; the presenter callbacks are left empty.
 */
package app.logout.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.sdk.core.ui.logout.LogoutListener
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment
import com.zaldenia.sdk.common.mvp.view.IView
import com.zaldenia.sdk.model.CommonPresenter

class LogoutDialogFragment : CommonDialogFragment<CommonPresenter>(), IView {

    /**
     * Must be set through attachLogOutTips before any of the three views is tapped, since reading
     * an unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var iLogOutTips: LogoutListener
    fun attachLogOutTips(_iLogOutTips: LogoutListener) {
        this.iLogOutTips = _iLogOutTips
    }

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this, context)
    }
    override fun getContentView(): Int {
        return R.layout.dialog_logout
    }

    override fun init() {
        // Tapping this view only notifies the listener; the dialog is not dismissed here.
        rootView.findViewById<TextView>(R.id.sp_btn_network_later).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (iLogOutTips != null) {
                    iLogOutTips.onLogoutDone()
                }
            }
        })
        rootView.findViewById<TextView>(R.id.sp_btn_update_now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (iLogOutTips != null) {
                    iLogOutTips.onLogoutRequested();
                }
            }
        })
        // This is the only view whose handler dismisses the dialog.
        rootView.findViewById<ImageView>(R.id.fl_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Dismisses first, so enableLogoutButton is called after the dialog has been asked
                // to close.
                dismiss()
                if (iLogOutTips != null) {
                    iLogOutTips.enableLogoutButton()
                }
            }
        })

    }

    override fun failData(errCode: Int, msg: String?, typeData: String?) {
    }

    override fun dismissDialog() {
    }

    override fun onSuccueesData(code: Int, msg: String?, objData: Any?, typeData: String?) {
    }

    override fun onCompleted(msg: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle takes effect only if it is called before the dialog is created, which is why it
        // sits in onCreate rather than onStart.
        setStyle(
            STYLE_NO_TITLE, R.style.QGTransparentbackgroundDimEnabled
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window!!
        val windowParams = window.attributes
        // Dims what lies behind the dialog to half strength, and reassigning the attributes to the
        // window applies the change.
        windowParams.dimAmount = 0.5f
        window.attributes = windowParams

        val dialog = dialog
        if (dialog != null) {
            val displayMetrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)

            // MATCH_PARENT on both sides makes the window cover the screen, with its content
            // centred.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window!!.setGravity(Gravity.CENTER)
        }

    }
}
