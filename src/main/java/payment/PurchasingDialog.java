/*
 * Shows a dialog that cannot be cancelled, with three choices: Google Pay, other payment, or
 * close. Each choice is reported to the PaymentCallback. Each button clears notifyOnDismiss before
 * calling back, so a later dismissal does not also report onCancel. A dismissal with no prior
 * button choice is still reported as a cancel. The button handlers do not dismiss the dialog
 * themselves.
 */
package payment;

import android.content.DialogInterface;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.fragment.CommonDialogFragment;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class PurchasingDialog extends CommonDialogFragment {

    public PaymentCallback callback;
    /**
     * Stays true until a button has reported a choice; onDismiss uses it to decide whether to send
     * onCancel.
     */
    public boolean notifyOnDismiss = true;

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter(this);
    }

    @Override
    public int getContentView() {
        return R.layout.purchasing_dialog;
    }

    @Override
    public void init() {
        // Back presses and outside touches do not close the dialog, so it closes only when code
        // dismisses it.
        setCancelable(false);
        rootView.findViewById(R.id.open_gp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the click does nothing and leaves notifyOnDismiss true.
                if (callback != null) {
                    notifyOnDismiss = false;
                    callback.onGooglePay();
                }
            }
        });
        rootView.findViewById(R.id.open_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    notifyOnDismiss = false;
                    callback.onOtherPay();
                }
            }
        });

        rootView.findViewById(R.id.purchasing_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    notifyOnDismiss = false;
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // For example, a dismiss by calling code before any button was pressed reports onCancel
        // once here.
        if (callback != null && notifyOnDismiss) {
            callback.onCancel();
        }
    }

}
