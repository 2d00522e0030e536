/*
 * Non-cancelable dialog with a single button whose only action is to dismiss it. It needs no
 * presenter, so createPresenter returns null.
 */
package app.ui.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class NetworkDialogFragment extends CommonDialogFragment implements View.OnClickListener {
    @Override
    public int getContentView() {
        return R.layout.dialog_network;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void init() {
        // Back press and outside taps cannot close it, so the button is the only way out.
        setCancelable(false);
        View view = rootView.findViewById(R.id.sp_btn_update_now);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            NetworkDialogFragment.this.dismiss();
    }

}
