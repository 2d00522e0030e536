/*
 * Runs one in-game purchase screen that either launches a Google Play billing flow or shows a web
 * payment page, depending on the server's answer to a pay request. baseInit first resends receipts
 * and registrations left from earlier sessions, then calls pay, whose server response arrives in
 * onSuccueesData and chooses the route. Billing callbacks save each purchase to GooglePayStore
 * before reporting it to the server, and server results remove saved entries again. Every outcome
 * ends by calling the SDK purchasing listener and finishing the activity through ActivityStack.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sdk.core.common.billing.BillingCallback;
import app.sdk.core.common.billing.BillingClientUtils;
import app.device.ActivityStack;
import app.device.ObjectFieldUtil;
import app.device.SpringLog;
import app.device.DateUtils;
import app.device.ToastUtils;
import app.ui.dialog.LoadingDialogFragment;
import payment.PaymentCallback;
import payment.PaymentWebFragment;
import payment.GooglePayStore;
import payment.PurchasingDialog;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

public class PurchasingActivity extends CommonActivity<CommonPresenter> implements BillingCallback {
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public LoadingDialogFragment loadingDialog;
    public PaymentWebFragment paymentWebFragment;

    @Override
    public void subscribeEvent(Object o) {

    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }


    //google支付
    public BillingClientUtils billingClientUtils;
    /**
     * The server's goods entry for the selected goods id; onInitBillingSuccess reads its
     * "subscribe" field, so it must be set before billing starts with callbacks enabled.
     */
    public JsonObject goodsObject;
    public String goodsId;
    public String sdkOrderId;
    //google存储订单
    public GooglePayStore googlePayStore;
    /**
     * Key from the pay response, saved through the purchasing logic and also handed to the web
     * payment fragment.
     */
    public String googlePayKey;

    /**
     * Sets up the store and the loading dialog before anything else, because
     * reportUnfinishedOrders reads googlePayStore and the pay response closes loadingDialog.
     */
    @Override
    public void baseInit() {
        googlePayStore = new GooglePayStore();
        loadingDialog = new LoadingDialogFragment();
        reportUnfinishedOrders();
        loadingDialog.show(getSupportFragmentManager(), "loadDialog");

        // Intent type 4 lets the user choose in a dialog; 3 goes straight to pay(3); 0 (no extra)
        // or any other value falls through to pay(2).
        int type = getIntent().getIntExtra(IntentTool.strType, 0);
        if (type == 4) {
            PurchasingDialog googlePayDialog = new PurchasingDialog();
            googlePayDialog.setCallback(new PaymentCallback() {
                @Override
                public void onOtherPay() {
                    if (googlePayDialog != null) {
                        googlePayDialog.dismiss();
                    }
                    pay(3);
                }

                @Override
                public void onGooglePay() {
                    if (googlePayDialog != null) {
                        googlePayDialog.dismiss();
                    }
                    pay(2);
                }

                @Override
                public void onCancel() {
                    if (googlePayDialog != null) {
                        googlePayDialog.dismiss();
                    }
                    // Cancelling the chooser reports failure through onFail; callbackEnabled is
                    // still true by default here, so the listener is told and the activity
                    // finishes.
                    onFail(1, "onCloseDialog");
                }
            });
            googlePayDialog.show(getSupportFragmentManager(), "purchasingDialog");
        } else {
            pay(type == 3 ? 3 : 2);
        }
    }

    /**
     * Copies the SDK's current pay parameters into a map, adds "state" with the chosen route (2 or
     * 3), and sends them to the server; the reply comes back as action "payResult". Without a
     * presenter or parameters the activity just finishes.
     */
    private void pay(int type) {
        if (presenter != null) {
            Map<String, Object> param = ObjectFieldUtil.toFieldMap(SPGameSdk.GAME_SDK.getPayParam());
            if (param != null) {
                param.put("state", type);
                presenter.pay(param);
            } else {
                ActivityStack.getInstance().finishActivity(this);
            }
        } else {
            ActivityStack.getInstance().finishActivity(this);
        }
    }

    /**
     * Gates onInitBillingSuccess and onFail, so on the web route, where billing starts with false,
     * billing init success and failures neither launch a purchase nor close the screen.
     */
    public boolean callbackEnabled = true;

    /**
     * A new BillingClientUtils is created on each call, with this activity as its callback;
     * onDestroy releases it.
     */
    private void startBilling(boolean isGooglePay) {
        this.callbackEnabled = isGooglePay;
        billingClientUtils = new BillingClientUtils();
        billingClientUtils.init(this, this);
    }

    /**
     * 上报未完成订单
     */
    private void reportUnfinishedOrders() {
        if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(this)) && !TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getUserName(this))) {
            JsonArray orderArray = googlePayStore.getOrders();
            if (orderArray != null) {
                for (JsonElement jsonElement : orderArray) {
                    JsonObject object = jsonElement.getAsJsonObject();
                    //判断订单是否者之前登录的用户的 不是的跳过
                    if (object.has("uid") && !TextUtils.equals(object.get("uid").getAsString(), SPGameSdk.GAME_SDK.getTokenLogic().getUuid(this))) {
                        continue;
                    }
                    String flow_order_id = object.get("flow_order_id").getAsString();
                    //判断是否过期清除
                    if (object.has("orderTime")) {
                        long orderTime = object.get("orderTime").getAsLong();
                        // An orderTime of 0 or less never expires, so such entries are resent each
                        // time.
                        if (orderTime > 0 && DateUtils.isPastDay(orderTime)) {
                            googlePayStore.removeOrder(flow_order_id);
                            continue;
                        }
                    }
                    // The receipt is rebuilt from the fields saved by onResultPaySuccessData;
                    // receipt_data stays empty for entries saved without "mOriginalJson".
                    Map<String, Object> orderMap = new HashMap<>();
                    orderMap.put("flow_order_id", object.get("flow_order_id").getAsString());
                    orderMap.put("sdk_order_id", object.get("sdk_order_id").getAsString());
                    orderMap.put("token", object.get("token").getAsString());
                    orderMap.put("product_id", object.get("product_id").getAsString());
                    Map<String, Object> receipt_data = new HashMap<>();
                    if (object.has("mOriginalJson")) {
                        receipt_data.put("mOriginalJson", object.get("mOriginalJson").getAsString());
                        receipt_data.put("mSignature", object.get("mSignature").getAsString());
                    }
                    // The action passed is the order's own flow id, so the response matches no
                    // named case and is handled by the default branch of onSuccueesData, which
                    // removes the order and reports a make-up result.
                    presenter.googlePlayReceipt(orderMap, flow_order_id, receipt_data);
                }
            }
            // A saved registration without an order id is also resent; its action
            // "googleRegisterResult" only clears the saved data on success and does not close the
            // screen.
            Map<String, Object> orderMap = googlePayStore.getRegisterData();
            if (orderMap != null) {
                presenter.googleRegister(orderMap, "googleRegisterResult");
            }
        }
    }

    /**
     * Reports a purchase that has no order id, together with the current role and server; nothing
     * is sent when no role info is set. The reply arrives as action "googleRegister".
     */
    public void registerPurchase(Purchase purchase) {
        if (SPGameSdk.GAME_SDK.getRoleInfo() != null) {
            Map<String, Object> orderMap = new HashMap<>();//支付信息json
            orderMap.put("product_id", purchase.getSkus().get(0));
            orderMap.put("token", purchase.getPurchaseToken());
            orderMap.put("role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
            orderMap.put("role_name", SPGameSdk.GAME_SDK.getRoleInfo().getRole_name());
            orderMap.put("server_id", SPGameSdk.GAME_SDK.getRoleInfo().getServer_id());
            orderMap.put("server_name", SPGameSdk.GAME_SDK.getRoleInfo().getServer_name());
            presenter.googleRegister(orderMap, "googleRegister");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        ActivityStack.getInstance().finishActivity(this);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order id of the purchase last sent for receipt checking; the "googlePlayReceiptResult"
     * success branch removes the stored order under this id.
     */
    public String flowOrderId;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void failData(int code, String action, String message) {
        super.failData(code, action, message);
        dismissDialog();
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // isAdded guards against dismissing a dialog that was never attached or is already gone.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccueesData(int formType, String message, Object object, String action) {
        super.onSuccueesData(formType, message, object, action);
        // Only code 200 counts as success; any other code is logged with the text CodeType gives
        // for it.
        switch (formType) {
            case 200: {
                break;
            }
            default:
                SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(formType));
                break;
        }
        switch (action) {
            case "payResult": {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (formType == 200) {
                    PurchasingBean purchasingBean = (PurchasingBean) object;
                    sdkOrderId = purchasingBean.getSdk_order_id(); //第四方SDK的订单ID
                    googlePayKey = purchasingBean.getKey();
                    // An empty third-party link selects Google billing; a non-empty one selects
                    // the web page.
                    if (TextUtils.isEmpty(purchasingBean.getThird_party_link())) {
                        JsonObject goodsList = purchasingBean.getGoods_list();
                        if (goodsList != null) {
                            //获取商品Id对应的第四方道具Id 根据用户当前选择默认商品
                            goodsObject = goodsList.getAsJsonObject(SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                            // If the goods id has no entry in goods_list, billing is never started
                            // and the screen stays open with the loading dialog already dismissed.
                            if (goodsObject != null) {
                                googlePayStore.saveGoodsId(this, SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                                SPGameSdk.GAME_SDK.getPurchasingLogic().savePayKey(this, googlePayKey);
                                goodsId = SPGameSdk.GAME_SDK.getPayParam().getGoods_id();
                                startBilling(true);
                            }
                        }
                    } else {
                        // Billing is still initialised on the web route, but with callbacks
                        // disabled, so no purchase is launched from onInitBillingSuccess.
                        startBilling(false);
                        fragmentManager = getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        paymentWebFragment = new PaymentWebFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", purchasingBean.getThird_party_link());
                        bundle.putString("orderId", sdkOrderId);
                        bundle.putString("googlePayKey", googlePayKey);
                        paymentWebFragment.setArguments(bundle);
                        // The web fragment is placed in sp_main_content and receives the link, the
                        // order id and the key as arguments.
                        fragmentTransaction.add(R.id.sp_main_content, paymentWebFragment).commit();
                    }
                } else {
                    ToastUtils.showShort(this, CodeType.COMMON_TYPE.getStringId(formType));
                    ActivityStack.getInstance().finishActivity(this);
                }
                break;
            }
            case "googlePlayReceiptResult": {
                if (formType == 200) {
                    googlePayStore.removeOrder(flowOrderId);
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                } else {
                    ToastUtils.showShort(this, CodeType.COMMON_TYPE.getStringId(formType));
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                }
                ActivityStack.getInstance().finishActivity(this);
                break;
            }
            case "googleRegister": {
                // 40019 is handled exactly like 200 for registrations: the saved registration is
                // cleared and success is reported.
                if (formType == 200 || formType == 40019) {
                    googlePayStore.clearRegisterData();
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                } else {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                }
                ActivityStack.getInstance().finishActivity(this);
                break;
            }
            case "googleRegisterResult": {
                if (formType == 200 || formType == 40019) {
                    googlePayStore.clearRegisterData();
                }
                break;
            }
            default: {
                // Reached for receipts resent by reportUnfinishedOrders; the saved order is
                // removed whenever the response names a non-empty flow_order_id, even if the code
                // is not 200.
                JsonObject jsonObject = (JsonObject) object;
                if (jsonObject.has("flow_order_id")) {
                    String orderId = jsonObject.get("flow_order_id").getAsString();
                    if (!TextUtils.isEmpty(orderId)) {
                        googlePayStore.removeOrder(orderId);
                    }
                }
                if (formType == 200) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpsuccess();
                } else {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpFail();
                }
            }
        }
    }


    @Override
    public void onUpdateCheckDone() {

    }

    /**
     * Runs the purchase on the UI thread with the stored sdkOrderId, goodsId and the goods
     * "subscribe" value; it does nothing when callbacks are disabled.
     */
    @Override
    public void onInitBillingSuccess() {
        if (callbackEnabled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    billingClientUtils.setOrderId(sdkOrderId);
                    billingClientUtils.purchase(goodsId, goodsObject.get("subscribe").getAsString());
                }
            });
        }
    }

    @Override
    public void onResultSuccessData(Purchase purchase) {
        //自动补单消耗是成功的
        if (purchase != null) {
            if (TextUtils.isEmpty(purchase.getOrderId())) {
                registerPurchase(purchase);
            } else {
                Map<String, Object> orderMap = new HashMap<>();//支付信息json
                if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                    orderMap.put("sdk_order_id", purchase.getAccountIdentifiers().getObfuscatedProfileId());
                } else {
                    orderMap.put("sdk_order_id", sdkOrderId);
                }
                if (!TextUtils.isEmpty(purchase.getSkus().get(0))) {
                    orderMap.put("product_id", purchase.getSkus().get(0));
                } else {
                    orderMap.put("product_id", goodsId);
                }
                orderMap.put("flow_order_id", purchase.getOrderId());
                orderMap.put("token", purchase.getPurchaseToken());
                flowOrderId = purchase.getOrderId();
                Map<String, Object> receipt_data = new HashMap<>();
                receipt_data.put("mOriginalJson", purchase.getOriginalJson());
                receipt_data.put("mSignature", purchase.getSignature());
                presenter.googlePlayReceipt(orderMap, "googlePlayReceiptResult", receipt_data);
            }
        }
    }

    /**
     * Saves the purchase locally so reportUnfinishedOrders can resend it if the later server call
     * never completes. Purchases with an order id go to the order list; purchases without one go
     * to the register data together with the current role.
     */
    @Override
    public void onResultPaySuccessData(Purchase purchase) {
        //自动补单是成功的 在这之前需要保存信息
        if (!TextUtils.isEmpty(purchase.getOrderId())) {
            Map<String, Object> orderMap = new HashMap<>();
            if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                orderMap.put("sdk_order_id", purchase.getAccountIdentifiers().getObfuscatedProfileId());
            } else {
                orderMap.put("sdk_order_id", sdkOrderId);
            }
            // Uses the same fallback rules as onResultSuccessData so that the saved record matches
            // what would be sent.
            if (!TextUtils.isEmpty(purchase.getSkus().get(0))) {
                orderMap.put("product_id", purchase.getSkus().get(0));
            } else {
                orderMap.put("product_id", goodsId);
            }
            orderMap.put("flow_order_id", purchase.getOrderId());
            orderMap.put("token", purchase.getPurchaseToken());
            orderMap.put("mOriginalJson", purchase.getOriginalJson());
            orderMap.put("mSignature", purchase.getSignature());
            googlePayStore.saveOrder(orderMap);
        } else {
            //注册信息如果有的话也需要保存
            Map<String, Object> orderMap = new HashMap<>();
            orderMap.put("product_id", purchase.getSkus().get(0));
            orderMap.put("token", purchase.getPurchaseToken());
            orderMap.put("role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
            orderMap.put("role_name", SPGameSdk.GAME_SDK.getRoleInfo().getRole_name());
            orderMap.put("server_id", SPGameSdk.GAME_SDK.getRoleInfo().getServer_id());
            orderMap.put("server_name", SPGameSdk.GAME_SDK.getRoleInfo().getServer_name());
            googlePayStore.saveRegisterData(orderMap);
        }
    }

    /**
     * Ignored on the web route, where callbacks are disabled; otherwise it logs the message,
     * reports failure and finishes.
     */
    @Override
    public void onFail(int code, String mes) {
        if(callbackEnabled) {
            if (loadingDialog != null && loadingDialog.isVisible()) {
                loadingDialog.dismiss();
            }
            SpringLog.logObjects(mes);
            SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
            ActivityStack.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onFinish() {

    }

    /**
     * Reports success and finishes whenever the billing helper calls this, with no further checks
     * on the code.
     */
    @Override
    public void onSuccess(int code, String mes) {
        SPGameSdk.GAME_SDK.getiPurchasingListener().success();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the web payment fragment, which is only set on the web
        // route.
        if (paymentWebFragment != null) {
            paymentWebFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A returning link ends the purchase only when its "message" query parameter is
            // exactly "success" or "fail"; any other value leaves the screen open.
            if (intent.getData() != null) {
                String message = intent.getData().getQueryParameter("message");
                if (TextUtils.equals("success", message)) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                    ActivityStack.getInstance().finishActivity(this);
                } else if (TextUtils.equals("fail", message)) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                    ActivityStack.getInstance().finishActivity(this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClientUtils != null) {
            billingClientUtils.release();
            billingClientUtils = null;
        }
        // The pay parameters are cleared on destroy, so pay on a later launch finishes at once
        // unless new parameters have been set.
        SPGameSdk.GAME_SDK.setPayParam(null);
    }
}
