package app.sdk.core.common.billing;

import com.android.billingclient.api.Purchase;

public interface BillingCallback {
    void onInitBillingSuccess();

    /** A purchase consumed: its receipt goes to the server. */
    void onResultSuccessData(Purchase purchase);

    /** A purchase made: it is saved before it is consumed. */
    void onResultPaySuccessData(Purchase purchase);

    void onUpdateCheckDone();

    void onFinish();

    void onFail(int code, String msg);

    void onSuccess(int code, String msg);
}
