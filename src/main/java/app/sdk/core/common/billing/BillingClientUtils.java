/*
 * Drives one BillingClient for each connect call and reports every step to a BillingCallback.
 * startConnection or init must run first; both build the client with this object as the purchase
 * listener and connect, and startConnection also consumes any already purchased one-time items
 * once setup succeeds. purchase looks up a product's details and opens the purchase screen, and
 * the result arrives in onPurchasesUpdated, which reports each purchase and consumes it. The
 * consuming counter tracks consume calls in flight, so onUpdateCheckDone fires once the leftover
 * check has finished. release ends the connection and drops the references.
 */
package app.sdk.core.common.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for the SDK: connects, buys one product for an SDK order, and consumes what
 * was bought, reporting each step to the callback.
 */
public class BillingClientUtils implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private BillingCallback callback;
    private Activity activity;
    private String orderId;
    /**
     * True only after startConnection; it decides whether consumes that finish also signal
     * onUpdateCheckDone.
     */
    private boolean checkPending;
    /**
     * Consume requests started but not yet answered: consume increments it and the consume
     * callback decrements it.
     */
    private int consuming;

    /**
     * Connects, then consumes purchases left over from earlier runs.
     */
    public void startConnection(Activity activity, BillingCallback callback) {
        connect(activity, callback, true);
    }

    public void init(Activity activity, BillingCallback callback) {
        connect(activity, callback, false);
    }

    private void connect(Activity activity, BillingCallback callback, final boolean checkPending) {
        // These fields are overwritten on every connect, so the latest caller's activity and
        // callback receive all later events.
        this.activity = activity;
        this.callback = callback;
        this.checkPending = checkPending;
        // The library requires enablePendingPurchases before build; purchase results then reach
        // onPurchasesUpdated on this object.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // A failed setup reports the code and debug text and skips the leftover check.
                    BillingClientUtils.this.callback.onFail(result.getResponseCode(), result.getDebugMessage());
                    return;
                }
                BillingClientUtils.this.callback.onInitBillingSuccess();
                if (checkPending) {
                    // Only INAPP purchases are checked here; subscriptions are not consumed.
                    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            consume(purchase);
                        }
                    }
                    // If nothing needed consuming, no consume callback will signal completion, so
                    // it is signalled here. For example, two purchased items raise consuming to 2,
                    // and the second callback brings it to 0 and calls onUpdateCheckDone.
                    if (consuming == 0) {
                        BillingClientUtils.this.callback.onUpdateCheckDone();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is reported only through onFinish.
                BillingClientUtils.this.callback.onFinish();
            }
        });
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * subscribe "1" buys a subscription, anything else a one-time product.
     */
    public void purchase(String sku, String subscribe) {
        String type = "1".equals(subscribe) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(type).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            // An unknown sku gives an empty list, which is reported through onFail with the
            // lookup's response code, even when that code is OK.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                callback.onFail(result.getResponseCode(), result.getDebugMessage());
                return;
            }
            SkuDetails skuDetails = details.get(0);
            BillingFlowParams.Builder flow = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
            if (orderId != null) {
                flow.setObfuscatedProfileId(orderId);
            }
            // launchBillingFlow uses the activity passed to connect; the outcome comes back in
            // onPurchasesUpdated, not here.
            billingClient.launchBillingFlow(activity, flow.build());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Reporting comes first, so the caller learns of the purchase even if consuming it
                // then fails.
                callback.onResultPaySuccessData(purchase);
                consume(purchase);
            }
        } else {
            // Any non-OK code, user cancellation included, and an OK result with no list all go to
            // onFail.
            callback.onFail(result.getResponseCode(), result.getDebugMessage());
        }
    }

    private void consume(final Purchase purchase) {
        // Pending or unspecified purchases are skipped and do not count toward consuming.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        consuming++;
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                callback.onResultSuccessData(purchase);
            }
            // The decrement runs whether or not the consume succeeded, so a failed consume still
            // lets the check finish; only an OK result reports onResultSuccessData.
            if (--consuming == 0 && checkPending) {
                callback.onUpdateCheckDone();
            }
        });
    }

    public void endConnection() {
        // Does nothing before a client has been built.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void release() {
        endConnection();
        // With the references gone, later calls such as purchase need a new connect first.
        billingClient = null;
        callback = null;
        activity = null;
    }
}
