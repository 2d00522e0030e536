package app.update.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.device.ActivityStack
import com.zaldenia.sdk.R
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment
import com.zaldenia.sdk.common.util.IntentTool
import com.zaldenia.sdk.model.CommonPresenter
import com.zaldenia.sdk.model.update.UpdateDownloadActivity

/**
 * Update prompt fragment with no presenter. Its arguments must carry a "download_link" entry.
 */
class UpdateDialogFragment : CommonFragment<CommonPresenter>() {

    lateinit var bundle: Bundle

    override fun createPresenter(): CommonPresenter? {
        return null
    }

    override fun baseInit() {
        bundle = arguments!!
        setListener(view?.findViewById<TextView>(R.id.sp_btn_update_now))
    }


    override fun getLayoutViewId(): Int {
        return R.layout.sp_dialog_update
    }

    override fun openNetUpdateData() {

    }
    override fun onClick(v: View) {
        super.onClick(v)
        // The link picks the path. If "apk" appears, ignoring case, after its first character, the
        // bundle goes to UpdateDownloadActivity; otherwise the app's own page opens in the Play
        // Store. A missing link throws here.
        if (v.id == R.id.sp_btn_update_now) {
            // 调用远程更新apk

            if (bundle.getString("download_link")?.indexOf("apk", 0, false)!! > 0) {
                IntentTool.setBundleIntent(
                    getContext(),
                    UpdateDownloadActivity::class.java,
                    bundle
                );
                // Only the in-app download path finishes the host activity.
                ActivityStack.getInstance().finishActivity(activity)
            } else {
                IntentTool.doGooglePlayStoreUrl(context, context?.packageName)
            }


        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
