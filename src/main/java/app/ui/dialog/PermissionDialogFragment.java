/*
 * Non-cancelable permission prompt. Its OK button dismisses the dialog and then asks the
 * registered IDialogPermission listener to open permissions.
 */
package app.ui.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.model.listener.IDialogPermission;

public class PermissionDialogFragment extends CommonDialogFragment {

    @Override
    public int getContentView() {
        return R.layout.dialog_permission;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public IDialogPermission listener;

    /**
     * Must be set before the user taps OK. While listener is null, the tap does nothing and the
     * dialog stays open.
     */
    public void setListener(IDialogPermission listener) {
        this.listener = listener;
    }

    @Override
    public void init() {
        setCancelable(false);
        View view = rootView.findViewById(R.id.dialog_permission_ok);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    // The dialog is dismissed before the listener starts its permission flow.
                    PermissionDialogFragment.this.dismiss();
                    listener.openPermissioin();
                }
            }
        });
    }
}
