/*
 * Drives SPGameSdk.purchasing against the local SdkServer along each route the server's pay state
 * selects: 4 shows a chooser, 3 opens the web payment page and 2 goes to Google Play billing. The
 * purchase helper runs init and a guest login once per test, sets the pay state, starts a purchase
 * of goods g1 and builds the PurchasingActivity it started. Outcomes are read from the payment
 * listener's calls, the server's order records and the orders GooglePayStore keeps on the device.
 * The PaidStore shadow swaps in a billing client that pays at once, so the paid and pending-order
 * paths can run without a real store.
 */
package com.zaldenia.sdk.model.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.SdkServerTestBase;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRoleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.List;

import app.device.PrefsHelper;
import app.login.AccountScreens;
import payment.GooglePayStore;
import payment.PaymentWebFragment;

/**
 * SPGameSdk.purchasing against the SDK server stand-in: pay state, chooser, web payment,
 * Google Play billing (unpaid here; paid only through the test's store below), receipts and
 * pending orders.
 */
public class PurchasingTest extends SdkServerTestBase {
    /**
     * Payment callbacks go into the same calls list as the init listener, so order across both is
     * visible.
     */
    private final IPurchasingListener payListener = new IPurchasingListener() {
        @Override public void success() { calls.add("success"); }
        @Override public void fail() { calls.add("fail"); }
        @Override public void makeUpsuccess() { calls.add("makeUpsuccess"); }
        @Override public void makeUpFail() { calls.add("makeUpFail"); }
    };

    /** Init, a guest login on the server, then purchasing: the started PurchasingActivity. */
    private PurchasingActivity purchase(int payState) throws Exception {
        // Init and login only run while there is no login token, so a second purchase in the same
        // test keeps the same session.
        if (SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(activity).isEmpty()) {
            SPGameSdk.GAME_SDK.init(activity, 0, listener);
            await(() -> calls.contains("successInit"));
            // successInit is cleared so each test's call list holds payment results only.
            calls.clear();
            login();
        }
        // The pay state is read by the server when the purchase starts, so it can change between
        // purchases in one test.
        server.payState = payState;
        PurchasingParam param = new PurchasingParam();
        param.setGoods_id("g1");
        param.setAmount("0.99");
        param.setGame_order_id("game-1");
        SPGameSdk.GAME_SDK.purchasing(activity, param, payListener);
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda; the purchase page starts
        // asynchronously, after the server answers.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PurchasingActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(PurchasingActivity.class, started[0]).setup().get();
    }

    private void login() throws Exception {
        // AccountScreens is used here as a plain helper, pointed at this test's server and game
        // activity, not as a rule.
        AccountScreens screens = new AccountScreens();
        screens.server = server;
        screens.game = activity;
        screens.guestLogin();
    }

    private void awaitPurchase(PurchasingActivity page) throws Exception {
        // The SDK order id is only set once the server has created the order.
        await(() -> page.sdkOrderId != null);
    }

    @Test
    public void chooserOffersGooglePlayAndTheWebAndClosingFails() throws Exception {
        PurchasingActivity page = purchase(4);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("purchasingDialog");
        // Closing the chooser ends the purchase as a failure and creates no order on the server.
        chooser.getDialog().findViewById(R.id.purchasing_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail]", calls.toString());
        assertTrue(page.isFinishing());
        assertTrue(server.orders().isEmpty());

        page = purchase(4);
        shadowOf(Looper.getMainLooper()).idle();
        chooser = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("purchasingDialog");
        // Choosing the other method creates an order in state 3, the web route.
        chooser.getDialog().findViewById(R.id.open_other).performClick();
        awaitPurchase(page);
        assertEquals("3", server.orders().get(0).get("state").getAsString());
    }

    @Test
    public void webPaymentReportsThePagesAnswerThroughTheBridge() throws Exception {
        PurchasingActivity page = purchase(3);
        awaitPurchase(page);
        shadowOf(Looper.getMainLooper()).idle();
        PaymentWebFragment web = page.paymentWebFragment;
        // The web fragment is placed in the purchase page's main content view.
        assertEquals(page.findViewById(R.id.sp_main_content), web.getView().getParent());
        WebView view = web.webView;
        // The page loaded is the server's web payment page for this order id.
        assertEquals(server.baseUrl() + "pay/web?sdk_order_id=" + page.sdkOrderId, shadowOf(view).getLastLoadedUrl());
        // The JavaScript interface registered as payutil is the fragment itself, so calling it
        // stands for the page calling into the app.
        PaymentWebFragment bridge = (PaymentWebFragment) shadowOf(view).getJavascriptInterface("payutil");
        // A failure reported by the page fails the purchase and closes the purchase page.
        bridge.onFail(page.sdkOrderId);
        assertEquals("[fail]", calls.toString());
        assertTrue(page.isFinishing());

        calls.clear();
        page = purchase(3);
        awaitPurchase(page);
        shadowOf(Looper.getMainLooper()).idle();
        ((PaymentWebFragment) shadowOf(page.paymentWebFragment.webView).getJavascriptInterface("payutil"))
                .onSuccess(page.sdkOrderId);
        assertEquals("[success]", calls.toString());

        // a page that returns to the app through a link hands the result to the open purchase page
        calls.clear();
        page = purchase(3);
        awaitPurchase(page);
        // A page that hands back control through a view link with message=success counts as a
        // success and closes the purchase page.
        page.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://pay?message=success")));
        assertEquals("[success]", calls.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void googlePlayWithoutAStoreAnswersUnpaid() throws Exception {
        // The server sends this pay key with the order, and the store keeps it on the device.
        server.payKey = "k1";
        PurchasingActivity page = purchase(2);
        await(() -> !calls.isEmpty());
        // Without a paying store the billing flow ends in fail, and the order stays in created
        // status on the server.
        assertEquals("[fail]", calls.toString());
        assertTrue(page.isFinishing());
        assertEquals("created", server.orders().get(0).get("status").getAsString());
        assertEquals("k1", new GooglePayStore().getPayKey(activity));
        // No pending order was saved, so getOrders returns null rather than an empty list.
        assertNull(new GooglePayStore().getOrders());
    }

    @Test
    @Config(shadows = PaidStore.class)
    public void aPaidPurchaseReachesTheReceiptCheck() throws Exception {
        PurchasingActivity page = purchase(2);
        await(() -> !calls.isEmpty());
        // PaidStore pays at once, so the receipt check succeeds and the server order becomes paid
        // with the store's order id.
        assertEquals("[success]", calls.toString());
        assertTrue(page.isFinishing());
        JsonObject order = server.orders().get(0);
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("GPA.1", order.get("flow_order_id").getAsString());
        // After the purchase is consumed no pending order is left on the device.
        assertEquals(0, new GooglePayStore().getOrders().size());
    }

    @Test
    public void networkErrorClosesTheLoadingDialogAndFails() throws Exception {
        PurchasingActivity page = purchase(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The server stops after the chooser is shown, so only the Google Play request that
        // follows fails.
        server.stop();
        DialogFragment chooser = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("purchasingDialog");
        chooser.getDialog().findViewById(R.id.open_gp).performClick();
        await(() -> !calls.isEmpty());
        assertEquals("[fail]", calls.toString());
        assertTrue(page.isFinishing());
        // A failed request must also remove the loading dialog before the page closes.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("loadDialog"));
    }

    @Test
    public void pendingOrdersAreResentAndExpiredOnesDropped() throws Exception {
        // This purchase fails with no store, but it leaves an order on the server whose id the
        // pending purchase below refers to.
        purchase(2);
        await(() -> !calls.isEmpty());
        calls.clear();
        String sdkOrderId = server.orders().get(0).get("sdk_order_id").getAsString();
        // the SDK's own billing connection, started by the role report before any purchase page
        SPGameSdk.GAME_SDK.isBillingInit = true;
        // Clearing purchasingLogic means no purchase page's billing logic is left to handle the
        // update.
        SPGameSdk.GAME_SDK.purchasingLogic = null;
        RoleInfo role = new RoleInfo();
        role.setRole_id("r1");
        role.setServer_id("s1");
        SPGameSdk.GAME_SDK.reportRoleData(role, new IRoleInfo() {
            @Override public void roleInfoSuccessResult() { calls.add("role"); }
            @Override public void roleinfoFailResult() { calls.add("roleFail"); }
        });
        await(() -> calls.contains("role"));
        calls.clear();
        // the store reports a purchase the client could not consume: it stays saved, with one two days old
        Purchase paid = new Purchase("{\"orderId\":\"GPA.7\",\"productId\":\"g1\",\"purchaseToken\":\"tok-7\","
                + "\"purchaseState\":1,\"obfuscatedProfileId\":\"" + sdkOrderId + "\"}", "signature");
        SPGameSdk.GAME_SDK.billingClientUtils.onPurchasesUpdated(PaidClient.OK, Collections.singletonList(paid));
        GooglePayStore store = new GooglePayStore();
        java.util.Map<String, Object> old = new java.util.HashMap<>();
        // A second pending order, every field set to old, is written next to the one just saved.
        for (String key : new String[] {"flow_order_id", "sdk_order_id", "token", "product_id"}) {
            old.put(key, "old");
        }
        store.saveOrder(old);
        JsonObject saved = JsonParser.parseString(
                PrefsHelper.getInstance().getStringOrEmpty(store.prefFileName, store.detailKey, activity)).getAsJsonObject();
        assertEquals(2, saved.getAsJsonArray("jsonOrder").size());
        saved.getAsJsonArray("jsonOrder").get(1).getAsJsonObject()
                .addProperty("orderTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        PrefsHelper.getInstance().putValue(store.prefFileName, store.detailKey, saved.toString(), activity);

        // On restart the saved orders are processed: the paid one is sent to the server and the
        // aged one is not.
        SPGameSdk.GAME_SDK.onRestart(activity);
        await(() -> !calls.isEmpty());
        assertEquals("[paySuccess]", calls.toString());
        assertEquals("GPA.7", server.order(sdkOrderId).get("flow_order_id").getAsString());
        // Both saved entries are gone afterwards.
        assertEquals(0, store.getOrders().size());
    }

    /**
     * Test-only store that has been paid: BillingClient.newBuilder(...).build() hands out a client
     * whose connection succeeds and whose billing flow answers with a purchase of g1 for the order
     * the purchase page holds.
     */
    @Implements(className = "com.android.billingclient.api.BillingClient$Builder")
    public static class PaidStore {
        /**
         * The real builder is returned from each call so the SDK's builder chain keeps working.
         */
        @RealObject
        private BillingClient.Builder real;
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            // The listener is captured here so the client built later can deliver purchases to it;
            // it stays null if build is called first.
            this.listener = listener;
            return real;
        }

        @Implementation
        protected BillingClient.Builder enablePendingPurchases() {
            return real;
        }

        @Implementation
        protected BillingClient build() {
            // Every client built while this shadow is active is a PaidClient.
            return new PaidClient(listener);
        }
    }

    static class PaidClient extends BillingClient {
        /**
         * One OK result is shared by every answer from the fake client.
         */
        static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        final PurchasesUpdatedListener listener;

        PaidClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        /**
         * Connection setup succeeds synchronously, inside startConnection.
         */
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(OK); }
        @Override public boolean isReady() { return true; }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public void endConnection() { }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
            try {
                // Answers with one in-app product for the first requested id; the SkuDetails
                // constructor throws a checked exception, which is rethrown as an AssertionError.
                l.onSkuDetailsResponse(OK, Collections.singletonList(new SkuDetails(
                        "{\"productId\":\"" + params.getSkusList().get(0) + "\",\"type\":\"inapp\"}")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
            String sdkOrderId = ((PurchasingActivity) activity).sdkOrderId;
            try {
                Purchase paid = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"g1\",\"purchaseToken\":\"tok-1\","
                        + "\"purchaseState\":1,\"obfuscatedProfileId\":\"" + sdkOrderId + "\"}", "signature");
                // The purchase is delivered before launchBillingFlow returns, as if the user had
                // paid at once.
                listener.onPurchasesUpdated(OK, Collections.singletonList(paid));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return OK;
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
            // Consuming always succeeds and echoes the purchase token.
            l.onConsumeResponse(OK, params.getPurchaseToken());
        }

        @Override public BillingResult isFeatureSupported(String feature) { return OK; }
        /**
         * Reports OK with no purchase list.
         */
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return new Purchase.PurchasesResult(OK, null); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void launchPriceChangeConfirmationFlow(android.app.Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { }
    }

    @Test
    public void aPurchaseWithoutOrderIdClaimsThePreRegisterReward() throws Exception {
        purchase(2);
        await(() -> !calls.isEmpty());
        RoleInfo role = new RoleInfo();
        role.setRole_id("r1");
        // The reward claim reads the current role, so the role is set before the purchase is
        // handled.
        SPGameSdk.GAME_SDK.setRoleInfo(role);
        // the store's pre-registration reward: bought with no order id, kept, then consumed
        Purchase reward = new Purchase("{\"productId\":\"g1\",\"purchaseToken\":\"tok-pre\",\"purchaseState\":1}", "signature");
        // A purchase without an order id is saved as register data by its token.
        SPGameSdk.GAME_SDK.onResultPaySuccessData(reward);
        assertEquals("tok-pre", new GooglePayStore().getRegisterData().get("token"));
        SPGameSdk.GAME_SDK.onResultSuccessData(reward);
        // Once the reward is claimed the register data is removed, and the server records the
        // token as pre-registered.
        await(() -> new GooglePayStore().getRegisterData() == null);
        assertTrue(server.preRegistered("tok-pre"));
    }
}
