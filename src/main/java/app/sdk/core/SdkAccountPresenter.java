/*
 * Builds the SDK's account, device and Google Play purchase requests and sends them through
 * sdkApi, passing each call to commonIViewReslut with a tag such as "bindCode" or a flow order id
 * so the view can tell the results apart. Most requests carry login_token, access_token and time,
 * read from the global SPGameSdk token logic at the moment of the call. reportOrder and
 * reportPurchase can store the order in orderRepository before its receipt is checked, so that
 * reuploadPendingOrders can send it again later and deleteOrder can remove it by flow order id.
 * resolveUid and saveUid share the uidFileName/uidKeyName preference pair and the uid file on
 * external storage.
 */
package app.sdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.sdk.core.common.bean.OrderInfo2;
import app.net.RequestParams;
import app.device.AdIdCache;
import app.device.ClientIdentity;
import app.device.DateUtils;
import app.device.DeviceIdUtil;
import app.device.DeviceScreen;
import app.device.FileUtil;
import app.device.PrefsHelper;
import app.device.SpringLog;
import payment.GooglePayStore;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.update.UpdateActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SdkAccountPresenter extends CommonIViewPersenter {
    /**
     * JSON API client built once in the constructor against HttpConfig's server URL; every report
     * method of this instance sends through it.
     */
    public SdkApi sdkApi;
    /**
     * Holds stored purchase orders and pre-registration data; reportOrder and reportPurchase write
     * to it, reuploadPendingOrders reads from it.
     */
    public GooglePayStore orderRepository;
    /**
     * resolveUid reads and saveUid writes this same file/key pair, so changing either name hides
     * uids already stored under the old one.
     */
    public String uidFileName = "uid_file";
    public String uidKeyName = "uid_key";


    public SdkAccountPresenter(IView view) {
        super(view);
        this.sdkApi = HttpClientTools.HTTP_CLIENT_TOOLS.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), SdkApi.class);
        this.orderRepository = new GooglePayStore();
    }

    /**
     * Returns the stored uid, or else the first non-empty fallback; it never returns null and ends
     * with an empty string when every source fails. A fallback value is not stored here, so a
     * caller that wants it on the next call must pass it to saveUid.
     */
    public String resolveUid(Context context) {
        String storedUid = PrefsHelper.getInstance().getStringOrEmpty(this.uidFileName, this.uidKeyName, context);
        String uid = storedUid;
        if (TextUtils.isEmpty(storedUid)) {
            // Fallbacks: uid file on external storage, device id, client identity, then MAC address
            byte[] fileBytes = FileUtil.readFile(context, (FileUtil.getExternalStoragePath() + File.separator + "zaldenia/data/" + context.getPackageName()) + "/uid");
            if (fileBytes != null) {
                // Decoded with the platform default charset, as saveUid encodes it. Only null is
                // checked, so an empty file still wins over the later fallbacks.
                uid = new String(fileBytes);
            } else if (!TextUtils.isEmpty(DeviceIdUtil.getDeviceId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))) {
                uid = DeviceIdUtil.getDeviceId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
            } else if (ClientIdentity.AppContextInit.getUid() != null && !TextUtils.isEmpty(ClientIdentity.AppContextInit.getUid().toString())) {
                uid = ClientIdentity.AppContextInit.getUid().toString();
            } else if (!TextUtils.isEmpty(SystemUtil.getAdresseMAC()) && !TextUtils.equals(SystemUtil.getAdresseMAC(), "02:00:00:00:00:00")) {
                uid = SystemUtil.getAdresseMAC();
            } else {
                uid = "";
            }
        }

        return uid;
    }

    /**
     * Calls only clearRegisterData, whose result reuploadPendingOrders hands to registerGoogle
     * through getRegisterData; single stored purchase orders are removed through deleteOrder.
     */
    public void clearOrders() {
        this.orderRepository.clearRegisterData();
    }

    /**
     * uuid is read with the given context, while the two tokens always use the application
     * context; the result comes back tagged "bindCode".
     */
    public void reportBindCode(Context context, String code) {
        HashMap params = new HashMap();
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context));
        params.put("code", code);
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        this.commonIViewReslut(this.sdkApi.bindCode(RequestParams.buildParams(params)), "bindCode");
    }

    /**
     * Writes into the caller's map, so after the call the caller sees the added tokens, time, uuid
     * and username; the map must therefore be mutable.
     */
    public void reportRoleInfo(Context context, Map<String, Object> params) {
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        String username;
        // Falls back to the account name when the user name is empty. With user name "" and
        // account name "acc1", "acc1" is sent.
        if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getUserName(context))) {
            username = SPGameSdk.GAME_SDK.getTokenLogic().getUserName(context);
        } else {
            username = SPGameSdk.GAME_SDK.getTokenLogic().getAccountName(context);
        }

        params.put("username", username);
        // The keys "$change" and "serialVersionUID" are removed if present, so they are never sent
        // with the role data.
        params.remove("$change");
        params.remove("serialVersionUID");
        this.commonIViewReslut(this.sdkApi.reportRoleInfo(RequestParams.buildParams(params)), "reportRoleInfoResult");
    }

    /**
     * When alreadySaved is false the order is stored first, with its original JSON and signature,
     * so that reuploadPendingOrders can rebuild the full receipt on a later attempt. Callers pass
     * true when they resend an order that is already stored.
     */
    public void reportOrder(OrderInfo2 order, boolean alreadySaved) {
        HashMap params = new HashMap();
        params.put("flow_order_id", order.c());
        params.put("sdk_order_id", order.a());
        params.put("token", order.j());
        params.put("product_id", order.i());
        if (!alreadySaved) {
            HashMap savedOrder = new HashMap();
            savedOrder.put("flow_order_id", order.c());
            savedOrder.put("sdk_order_id", order.a());
            savedOrder.put("token", order.j());
            savedOrder.put("product_id", order.i());
            savedOrder.put("mOriginalJson", order.d());
            savedOrder.put("mSignature", order.h());
            this.orderRepository.saveOrder(savedOrder);
        }

        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        // The receipt goes to buildParams as a second map, kept apart from the plain request
        // fields.
        HashMap receipt = new HashMap();
        receipt.put("mOriginalJson", order.d());
        receipt.put("mSignature", order.h());
        // The tag is the flow order id, so the result can be matched to this order, for example to
        // call deleteOrder with it.
        this.commonIViewReslut(this.sdkApi.checkGooglePlayReceiptV3(RequestParams.buildParams(params, receipt)), order.c());
    }

    /**
     * Does nothing while no role info is set, because role and server fields are required. Only
     * the first SKU of the purchase is sent.
     */
    public void registerGooglePurchase(Purchase purchase) {
        if (SPGameSdk.GAME_SDK.getRoleInfo() != null) {
            HashMap params = new HashMap();
            params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
            params.put("product_id", purchase.getSkus().get(0));
            params.put("token", purchase.getPurchaseToken());
            params.put("role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
            params.put("role_name", SPGameSdk.GAME_SDK.getRoleInfo().getRole_name());
            params.put("server_id", SPGameSdk.GAME_SDK.getRoleInfo().getServer_id());
            params.put("server_name", SPGameSdk.GAME_SDK.getRoleInfo().getServer_name());
            params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("time", System.currentTimeMillis());
            this.commonIViewReslut(this.sdkApi.checkGooglePreRegister(RequestParams.buildParams(params)), "googleRegister");
        }

    }

    /**
     * Unlike reportOrder, the map given to saveOrder has no mOriginalJson or mSignature, and
     * reuploadPendingOrders sends an empty receipt for entries that lack them.
     */
    public void reportPurchase(Purchase purchase, boolean alreadySaved) {
        HashMap params = new HashMap();
        params.put("flow_order_id", purchase.getOrderId());
        params.put("sdk_order_id", purchase.getAccountIdentifiers().getObfuscatedProfileId());
        params.put("token", purchase.getPurchaseToken());
        params.put("product_id", purchase.getSkus().get(0));
        if (!alreadySaved) {
            this.orderRepository.saveOrder(params);
        }

        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        HashMap receipt = new HashMap();
        receipt.put("mOriginalJson", purchase.getOriginalJson());
        receipt.put("mSignature", purchase.getSignature());
        this.commonIViewReslut(this.sdkApi.checkGooglePlayReceiptV3(RequestParams.buildParams(params, receipt)), purchase.getOrderId());
    }

    public void deleteOrder(String flowOrderId) {
        this.orderRepository.removeOrder(flowOrderId);
    }

    /**
     * Puts package name, tokens and time into the caller's map, including the map taken from
     * getRegisterData in reuploadPendingOrders; without role info nothing is added or sent.
     */
    public void registerGoogle(Map<String, Object> params) {
        if (SPGameSdk.GAME_SDK.getRoleInfo() != null) {
            params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
            params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("time", System.currentTimeMillis());
            this.commonIViewReslut(this.sdkApi.checkGooglePreRegister(RequestParams.buildParams(params)), "googleRegister");
        }

    }

    /**
     * Returns false only when it opens a screen that blocks the game: status 2 opens ForbidDialog,
     * otherwise force_update 1 opens UpdateActivity with the download link. Status 2 wins when
     * both hold. With status 1, force_update 0 and a notice_url set, the outer test passes, but
     * neither branch runs and true is returned.
     */
    public boolean handleInitResult(Context context, InitBean bean) {
        boolean canContinue = true;
        SpringLog.logObjects("notice" + bean.getNotice_content());
        Bundle bundle;
        if (bean.getStatus() != 1 || bean.getForce_update() == 1 || !TextUtils.isEmpty(bean.getNotice_url())) {
            if (bean.getStatus() == 2) {
                IntentTool.setIntent(context, ForbidDialog.class);
                canContinue = false;
            } else if (bean.getForce_update() == 1) {
                bundle = new Bundle();
                bundle.putInt("force_update", bean.getForce_update());
                bundle.putString("download_link", bean.getDownload_link());
                IntentTool.setBundleIntent(context, UpdateActivity.class, bundle);
                canContinue = false;
            }
        }

        return canContinue;
    }

    /**
     * Resends every stored order through the receipt check. Orders without a uid are sent whatever
     * user is logged in. Each order must hold flow_order_id, sdk_order_id, token and product_id as
     * strings, or get returns null and the loop throws.
     */
    public void reuploadPendingOrders() {
        JsonArray orders = this.orderRepository.getOrders();
        if (orders != null) {
            for (JsonElement element : orders) {
                JsonObject order = element.getAsJsonObject();
                if (order.has("uid")) {
                    // Orders of another user are skipped, expired ones are dropped
                    if (!TextUtils.equals(order.get("uid").getAsString(), SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))) {
                        continue;
                    }

                    String flowOrderId = order.get("flow_order_id").getAsString();
                    if (order.has("orderTime")) {
                        long orderTime = order.get("orderTime").getAsLong();
                        // An orderTime of 0 or less, or a missing one, keeps the order. Only a
                        // positive time that DateUtils.isPastDay accepts removes it, and then
                        // nothing is sent for it.
                        if (orderTime > 0L && DateUtils.isPastDay(orderTime)) {
                            this.orderRepository.removeOrder(flowOrderId);
                            continue;
                        }
                    }
                }

                HashMap params = new HashMap();
                params.put("flow_order_id", order.get("flow_order_id").getAsString());
                params.put("sdk_order_id", order.get("sdk_order_id").getAsString());
                params.put("token", order.get("token").getAsString());
                params.put("product_id", order.get("product_id").getAsString());
                params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                params.put("time", System.currentTimeMillis());
                params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
                HashMap receipt = new HashMap();
                // mSignature is read only when mOriginalJson exists, and is then expected to be
                // present; otherwise the receipt stays empty.
                if (order.has("mOriginalJson")) {
                    receipt.put("mOriginalJson", order.get("mOriginalJson").getAsString());
                    receipt.put("mSignature", order.get("mSignature").getAsString());
                }

                this.commonIViewReslut(this.sdkApi.checkGooglePlayReceiptV3(RequestParams.buildParams(params, receipt)), order.get("flow_order_id").getAsString());
            }

            // Pre-registration data is sent again only after the order loop, and only when
            // getOrders returned a non-null array.
            Map<String, Object> registerData = this.orderRepository.getRegisterData();
            if (registerData != null) {
                this.registerGoogle(registerData);
            }
        }

    }

    /**
     * Sends the logout with only the two tokens and time, tagged "logOutResult".
     */
    public void reportLogout(Context context) {
        HashMap params = new HashMap();
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        this.commonIViewReslut(this.sdkApi.logout(RequestParams.buildParams(params)), "logOutResult");
    }

    /**
     * Sends the device description to the init endpoint. buildParamsWithTime adds the time here
     * instead of a time entry in the map. The caller picks resultName, so several callers can tell
     * their init results apart.
     */
    public void reportDeviceInfo(Context context, String resultName) {
        HashMap params = new HashMap();
        params.put("system_name", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("device", 2);
        params.put("screen", DeviceScreen.getScreenSize(context));
        params.put("sdk_version", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
        // imsi, idfa, idfv and other are always sent as the fixed strings shown, never as values
        // read from the device.
        params.put("imsi", "=====");
        params.put("idfa", "=====");
        params.put("idfv", "=====");
        params.put("other", "不填");
        int rooted;
        // jailbreak_root is 1 when ConfigManager reports root and 2 otherwise.
        if (ConfigManager.CONFIG_MANAGER.isRoot()) {
            rooted = 1;
        } else {
            rooted = 2;
        }

        params.put("jailbreak_root", rooted);
        // Version name and code joined by an underscore: name "1.2" with code 12 gives "1.2_12".
        params.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionName() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionCode());
        params.put("package_name", context.getPackageName());
        params.put("gaid", AdIdCache.loadAdId(context));
        params.put("mac", SystemUtil.getAdresseMAC());
        // Sends the uid from resolveUid; it is not stored here, so saveUid decides whether it
        // lasts.
        params.put("uid", this.resolveUid(context));
        this.commonIViewReslut(this.sdkApi.init(RequestParams.buildParamsWithTime(params)), resultName);
    }

    /**
     * Sends the package version with the tokens and time, tagged "payState".
     */
    public void reportPayState() {
        HashMap params = new HashMap();
        params.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionName() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionCode());
        params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        params.put("time", System.currentTimeMillis());
        this.commonIViewReslut(this.sdkApi.getState(RequestParams.buildParams(params)), "payState");
    }

    public void reportFirebaseToken(Context context) {
        // All four must hold: a non-null context, a non-empty login token, a non-empty FCM token,
        // and an FCM token that differs from the one saved for this uuid.
        if (context != null && !TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(context)) && !TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())) && !TextUtils.equals(SPGameSdk.GAME_SDK.getTokenLogic().getSavedFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context)), SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))) {
            // The parameters are built but not sent
            HashMap params = new HashMap();
            params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuid(context));
            params.put("firebase_token", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("time", System.currentTimeMillis());
        }

    }

    /**
     * Writes the uid to the preferences and the external file, the first two places resolveUid
     * reads from. The last call stores ClientIdentity's own uid, not the one passed in, and is
     * skipped while ClientIdentity has none (an init made offline). The uid must not be null.
     */
    public void saveUid(Context context, String uid) {
        PrefsHelper.getInstance().putValue(this.uidFileName, this.uidKeyName, uid, context);
        FileUtil.saveToExternalDir(context, uid.getBytes(), "zaldenia/data/" + context.getPackageName(), "uid");
        if (ClientIdentity.AppContextInit.getUid() != null) {
            ClientIdentity.AppContextInit.saveUid(context, ClientIdentity.AppContextInit.getUid().toString());
        }
    }

    /**
     * Checks that the application exists, because every token read here goes through its context;
     * the request goes to the doubleLogin endpoint, tagged "loginHistory".
     */
    public void reportLoginHistory() {
        if (SPGameSdk.GAME_SDK.getApplication() != null) {
            Map params = new HashMap();
            params.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            params.put("time", System.currentTimeMillis());
            this.commonIViewReslut(this.sdkApi.doubleLogin(RequestParams.buildParams(params)), "loginHistory");
        }

    }
}
