/*
 * Connects a Unity game to the EagleSDK platform layer. It forwards activity lifecycle calls,
 * login, payment, phone binding, generic invokes and event reports to EaglePlatform or EagleSDK,
 * and sends analytics events to a lazily created CloudLadderSDK. It reports results back to the
 * game with UnityPlayer.UnitySendMessage on the "Core" object, mostly as "SystemMessage" strings
 * such as "SDKInitFinish" or "FinishedLogout". Current activities and shared IDs come from
 * AppManager. The plugin also keeps its own state: a login flag, a bind flag, an init guard, an
 * init retry counter and the time of the last accepted init success.
 */
package com.bribelor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.doraemon.util.language.LanguageUtil;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.did.ThinkFlyUtils;
import com.dalrerio.mixsdk.sdk.listeners.EagleBindMobileListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleInitListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleInvokeListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.listeners.EaglePayListener;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.dalrerio.mixsdk.sdk.utils.MetaInfUtils;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.bribelor.bridge.OrderInfo;
import com.thinkfly.star.CloudLadderSDK;
import com.thinkfly.star.GlobalParams;
import com.thinkfly.star.builder.EventBuilder;
import com.thinkfly.star.builder.InitBuilder;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bean.PayInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.handler.GameHandler;
import com.ucweb.db.xlib.tools.DBLog;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EagleSDKPlugin extends ZLAbstractPlugin {

    /**
     * True between a login or account-switch success and the next logout, so "FinishedLogout" goes
     * to the game only when a session actually existed.
     */
    private boolean isLogined = false;
    /**
     * Static, so it is shared by every plugin instance; after the first initSDK call registers the
     * init listener, later calls only re-run EagleSDK init.
     */
    private static boolean isInited = false;
    /**
     * Milliseconds of the last accepted init success. It starts at 0, so the first success is
     * always far outside the repeat window.
     */
    private long initTime = 0;
    /**
     * Counts init failures reported to the listener. It is reset to 0 when the limit is reached
     * and the retry dialog is shown.
     */
    private short retryInitCount = 0;
    /**
     * Window in milliseconds within which a second init success is dropped as a repeat.
     */
    private static short REPEATED_INIT_SUCCESS_WINDOW = 500;
    private static short MAX_INIT_RETRY_TIMES = 6;
    /**
     * Created on the first analytics event, not at startup, and kept for the life of the process.
     */
    private static CloudLadderSDK mCloudLadderSDK;
    /**
     * Set when a bind in this session succeeds and cleared on each login, so isBindMobile can
     * report a new binding before the platform's own flag reflects it.
     */
    private static boolean isBinded = false;
    private Activity mGameActivity;

    /**
     * Reads the label resource from the package's application info. If there is no label resource
     * or the lookup fails, the exception is printed and an empty string is returned.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the SDK-provided IDotUrl when it is non-null and non-empty, and otherwise the
     * built-in default host.
     */
    static String getCloudLadderHost() {
        String host = "http://applog.analytics.example";
        String iDotUrl = EagleSDK.getInstance().getIDotUrl();
        if (iDotUrl != null && !iDotUrl.isEmpty()) {
            host = iDotUrl;
        }
        return host;
    }

    private Activity getCurActivity() {
        return AppManager.getAppManager().getCurActivity();
    }

    /**
     * Builds the init configuration from the platform version, main channel, sub channel and
     * sub-sub channel, with an empty user ID. It then creates the CloudLadderSDK against the
     * current activity. Any exception is only printed, which leaves mCloudLadderSDK as it was.
     */
    public static void initCloudLadder(String gameMark) {
        try {
            Activity activity = AppManager.getAppManager().getCurActivity();
            InitBuilder mInitBuilder = new InitBuilder.Configure()
                    .setAppv(AppManager.getAppManager().getPlatformInfo().getVersion())   //版本号
                    .setC(EagleSDK.getInstance().getCurrChannel() + "") //主渠道
                    .setExtc(MetaInfUtils.getInstance().readExtChannelID(activity)) // 子渠道
                    .setsc(MetaInfUtils.getInstance().readSubChannelID(activity) + "")  // 子子渠道
                    .setUid("")   //用户id，没有传空
                    .build();

            GlobalParams mParams = new GlobalParams();
            // gameMark is sent as a global parameter with every event.
            mParams.put("gn", gameMark);
            mCloudLadderSDK = new CloudLadderSDK(activity, "YOUR_CLOUD_LADDER_APP", getCloudLadderHost(),
                    "YOUR_CLOUD_LADDER_KEY", mInitBuilder, false, mParams);

            Log.d("CloudLadder", "initCloudLadder: " + gameMark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only after repeated init failures. The dialog uses the current activity, so it must
     * run on the main thread.
     */
    private void showTipsDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        AppManager.getAppManager().getCurActivity());

        builder.setTitle(Constants.SDK_DIALOG_TITLE);
        builder.setMessage(Constants.SDK_INIT_FAILED);
        builder.setPositiveButton(
                Constants.SDK_RETRY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry goes straight to EagleSDK init with the current activity and does
                        // not register a new listener.
                        EagleSDK.getInstance().init(AppManager.getAppManager().getCurActivity());
                    }
                });
        // Not cancelable, so back or outside taps cannot dismiss it; the only way out is the retry
        // button.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public Context attachBaseContext(Context context) {
        // Lets the platform wrap the base context, and returns whatever context it gives back.
        return EaglePlatform.getInstance().attachBaseContext(context);
    }

    @Override
    public void backMenuBtnAction() {
        EaglePlatform.getInstance().exitSDK();
    }

    @Override
    public void cloudLadderEventWithAction(String event_Action) {
        try {
            EventBuilder.Configure eventBuilder = new EventBuilder.Configure();
            JSONObject eventAction = new JSONObject(event_Action);
            String action = eventAction.getString("action");
            eventBuilder.setAction(action);
            String userId = eventAction.getString("userId");
            eventBuilder.setUid(userId);

            String parameterText = eventAction.getString("parameter");
            JSONObject parameter = new JSONObject(parameterText);
            Iterator<String> it = parameter.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = parameter.get(key);
                // Integer and Long values go through their text form and are sent as numbers; all
                // other values are sent as text. For example {"lv":5,"rate":1.5} gives number lv=5
                // and string rate="1.5".
                if (value instanceof Long) {
                    eventBuilder.putNumber(key, Long.valueOf(String.valueOf(value)));
                } else if (value instanceof Integer) {
                    eventBuilder.putNumber(key, Long.valueOf(String.valueOf(value)));
                } else if (value instanceof String) {
                    eventBuilder.putString(key, String.valueOf(value));
                } else {
                    eventBuilder.putString(key, String.valueOf(value));
                }
            }

            /**
             * 公共参数设置
             * appid = 当前游戏id
             * chnuid = 用户id
             */
            eventBuilder.putString("appid", EagleSDK.getInstance().getAppID() + "");
            // These two keys are put after the caller's parameters. The user ID comes from
            // AppManager, which gotoLogin fills from the login token.
            eventBuilder.putString("chnuid", AppManager.getAppManager().getSdkID() + "");

            EventBuilder mEventBuilder = eventBuilder.build();
            // The first event starts CloudLadder, once the platform info is known. While it
            // cannot start, the resulting exception is caught and the event is dropped.
            if (mCloudLadderSDK == null) {
                initCloudLadder(AppManager.getAppManager().getGameMarkStr());
            }
            mCloudLadderSDK.reportEvent(getCurActivity(), mEventBuilder, 0);

            Log.d("CloudLadder", "cloudLadderEventWithAction: " + event_Action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createSid(JSONObject object) {
        try {
            object.put("device_mark", GameBridge.getDBMachineId());
            object.put(AppManager.getAppManager().getSettingInfo().getLoginActionField(),
                    AppManager.getAppManager().getPlatformInfo().getLogin_url());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The message is stored even if a put failed above, and it is stored before Core is told
        // "SDKLoginSuccess", so it is already set when that message arrives.
        AppManager.getAppManager().setLoginMsg(object.toString());
        UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                "SDKLoginSuccess");
    }

    @Override
    public void doActionFromGame(String action, String parameter) {
        DBLog.e("doActionFromGame : " + action + ", " + parameter);
        if (action.equals("roleInfo")) {
            try {
                JSONObject obj = new JSONObject(parameter);
                // All of dataType, moneyNum, service, roleId, roleName, roleLevel and vip are
                // required. The create and level-up times and serverID default to 0 when absent.
                String dataType = obj.getString("dataType");
                String moneyNum = obj.getString("moneyNum");
                long roleCreateTime = obj.optLong("roleCreateTime", 0);
                String service = obj.getString("service");
                int serverID = obj.optInt("serverID", 0);
                String roleId = obj.getString("roleId");
                String roleName = obj.getString("roleName");
                String roleLevel = obj.getString("roleLevel");
                long roleLevelUpTime = obj.optLong("roleLevelUpTime", 0);
                String vip = obj.getString("vip");

                UserExtraData data = new UserExtraData();
                // dataType and moneyNum arrive as strings and must be integer text, because
                // Integer.parseInt throws NumberFormatException, which this catch block does not
                // handle.
                data.setDataType(Integer.parseInt(dataType));
                data.setMoneyNum(Integer.parseInt(moneyNum));
                data.setRoleCreateTime(roleCreateTime);
                data.setRoleLevelUpTime(roleLevelUpTime);
                data.setRoleID(roleId);
                data.setRoleName(roleName);
                data.setRoleLevel(roleLevel);
                data.setServerID(serverID);
                data.setServerName(service);
                data.setVip(vip);

                EaglePlatform.getInstance().submitExtraData(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("bind")) {
            // When the platform does not support bindMobile, nothing happens and the game gets
            // neither a success nor a failure message.
            if (EaglePlatform.getInstance().isSupportMethod("bindMobile")) {
                DBLog.e("bindMobile : " + parameter);
                try {
                    JSONObject obj = new JSONObject(parameter);
                    String captcha = obj.getString("captcha");
                    String phoneNum = obj.getString("phoneNum");
                    String roleData = obj.getString("roleData");
                    EaglePlatform.getInstance().bindMobile(captcha, phoneNum, roleData, new EagleBindMobileListener() {
                        @Override
                        public void onResult(int status, String msg) {
                            // Status 1 is treated as success; any other status sends
                            // "BindPhoneNumFail" with the message only logged.
                            if (status == 1) {
                                DBLog.e("onBindSuccess");
                                UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                                        "BindPhoneNumSuc");
                                DBLog.e("onBindSuccess And Call  Game");
                                // Lets isBindMobile return true for this session even if
                                // EaglePlatform.isBindMobile still reports false.
                                isBinded = true;
                            } else {
                                DBLog.e("onBindFail: " + msg);
                                UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                                        "BindPhoneNumFail");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("getBindVerifyCode")) {
            try {
                JSONObject obj = new JSONObject(parameter);
                // This action reads the key "phoneNumber", while the bind action reads "phoneNum".
                String phoneNum = obj.getString("phoneNumber");
                EaglePlatform.getInstance().sendBMVerifyCode(phoneNum, new EagleBindMobileListener() {
                    @Override
                    public void onResult(int status, String msg) {
                        if (status == 1) {
                            DBLog.e("sendBMVerifyCodeSuccess");
                            UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                                    "BindVerifyCodeSendSuc");
                             DBLog.e("sendBMVerifyCodeSuccess And Call  Game");
                        } else {
                            DBLog.e("sendBMVerifyCodeFail: " + msg);
                            UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                                    "BindVerifyCodeSendFail");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("openCustomerService")) {
            // The app ID is passed as its decimal text.
            EaglePlatform.getInstance().openCustomerService(String.valueOf(EagleSDK.getInstance().getAppID()));
        } else if (action.equals("reportEvent")) {
            try {
                JSONObject obj = new JSONObject(parameter);
                String actionName = obj.getString("action");
                // extmap is required here, unlike in sdkInvoke; a missing or non-object extmap
                // throws JSONException and no event is reported.
                JSONObject extJson = obj.getJSONObject("extmap");
                Map<String, Object> extMap = new HashMap<>();
                Iterator<String> it = extJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Values are copied as the org.json types they were parsed into, for example
                    // Integer, String or JSONObject, without conversion.
                    extMap.put(key, extJson.get(key));
                }
                EaglePlatform.getInstance().reportEvent(AppManager.getAppManager().getCurActivity(), actionName, extMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("sdkInvoke")) {
            try {
                JSONObject obj = new JSONObject(parameter);
                String invokeAction = obj.getString("action");
                Map<String, Object> extMap = new HashMap<>();
                // extmap is optional. When it is missing or is not an object, the map stays empty
                // and the invoke below is made without a listener.
                if (obj.has("extmap")) {
                    JSONObject extJson = obj.optJSONObject("extmap");
                    if (extJson != null) {
                        Iterator<String> it = extJson.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object value = extJson.get(key);
                            if (key.contains("screenShotFile")
                                    && ((String) value).contains("")) {
                                // pick one of the bundled share images at random
                                int randomID = (int) (Math.random() * 3);
                                value = GameBridge.getGameResPathJNI() + "share_" + randomID + ".jpg";
                                DBLog.i("sdkInvoke:" + value);

                            }
                            extMap.put(key, value);
                        }
                    }
                }

                // An empty map selects the overload without a listener, so the game receives no
                // Success or Fail message for this invoke.
                if (extMap.isEmpty()) {
                    EaglePlatform.getInstance().invoke(AppManager.getAppManager().getCurActivity(), invokeAction, null);
                } else {
                    EaglePlatform.getInstance().invoke(AppManager.getAppManager().getCurActivity(), invokeAction, extMap, new EagleInvokeListener() {
                        @Override
                        public void onSuccess(String action, Map<String, Object> data, CallbackListener callbackListener) {
                            // "do_fb_share" sends an extra SystemMessage to Core; the generic
                            // per-action message below is still sent for it too.
                            switch (action) {
                                case "do_fb_share":
                                    UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                                            "DoFacebookShareSuccess");
                                    Log.e("EagleSDK", "share success result:" + data.toString());
                                    break;
                                default:
                                    break;
                            }

                            // The method name is built from the action, for example
                            // "do_fb_shareSuccess", so Core needs a method of that name.
                            UnityPlayer.UnitySendMessage("Core", action + "Success", data.toString());
                            Log.e("EagleSDK", action + "Success:" + data.toString());
                        }

                        @Override
                        public void onFailed(String action, String data) {
                            switch (action) {
                                case "do_fb_share":
                                    UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                                            "DoFacebookShareFailed");
                                    Log.e("EagleSDK", "share fail result:" + data);
                                    break;
                                default:
                                    break;
                            }

                            // Failures mirror success: Core gets a method named after the action
                            // with the suffix "Fail", and the raw data string as its argument.
                            UnityPlayer.UnitySendMessage("Core", action + "Fail", data);
                            Log.e("EagleSDK", action + "Fail:" + data);

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("getFBActivities")) {
            FacebookUtils.getFBActivities();
        } else if (action.equals("getFBAward")) {
            try {
                JSONObject obj = new JSONObject(parameter);
                // activityType must be an integer; if it is missing or not numeric, getInt throws
                // and the award request is not made.
                int activityType = obj.getInt("activityType");
                FacebookUtils.getFBAward(activityType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("shareFB")) {
            FacebookUtils.shareFB();
        } else if (action.equals("likeFB")) {
            FacebookUtils.likeFB();
        } else if (action.equals("inviteFB")) {
            FacebookUtils.inviteFB();
        } else {
            // Unknown actions are only logged; no message is sent back to the game.
            DBLog.e("doActionFromGame error, unknown action: " + action);
        }
    }

    @Override
    public void exitSDK() {
        // Leaving the game through this path logs the user out of the platform, the same platform
        // call used by logout when it is supported.
        EaglePlatform.getInstance().logout();
    }

    @Override
    public int getAppID() {
        // Like the other getters below, any exception from the SDK is printed, and the default
        // value is returned, here 0.
        int appId = 0;
        try {
            appId = EagleSDK.getInstance().getAppID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    @Override
    public int getCurrChannel() {
        int currChannel = 0;
        try {
            currChannel = EagleSDK.getInstance().getCurrChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currChannel;
    }

    @Override
    public String getDeviceID() {
        String deviceID = "";
        try {
            // Returns "" when there is no current activity or the device ID lookup throws.
            deviceID = ThinkFlyUtils.getDeviceID(AppManager.getAppManager().getCurActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceID;
    }

    @Override
    public String getExtChannel() {
        String extChannel = "";
        try {
            extChannel = EagleSDK.getInstance().getExtChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extChannel;
    }

    @Override
    public String getLocaleLanguage() {
        String language = "";
        try {
            language = LanguageUtil.getInstance().getCurrentLanguage(AppManager.getAppManager().getCurActivity()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    @Override
    public String getOutSdkUserID() {
        String sdkUserID = "";
        try {
            // If there is no token yet, the call throws, the exception is caught, and "" is
            // returned.
            sdkUserID = EagleSDK.getInstance().getUToken().getSdkUserID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkUserID;
    }

    @Override
    public String getSDKVersionName() {
        String sdkVersion = "";
        try {
            sdkVersion = "2.0.0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

    @Override
    public String getServiceMark() {
        String callMark = "";
        try {
            // Reads "Service_Mark" from the SDK parameters; "" if the parameters or the key are
            // missing.
            callMark = EagleSDK.getInstance().getSDKParams().getString("Service_Mark");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callMark;
    }

    @Override
    public int getSubChannel() {
        int subChannel = 0;
        try {
            subChannel = EagleSDK.getInstance().getSubChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subChannel;
    }

    @Override
    public void gotoHome() {
        // Opens the account center only when the platform reports support for it; otherwise the
        // call does nothing.
        if (EaglePlatform.getInstance().isSupportMethod("showAccountCenter")) {
            EaglePlatform.getInstance().showAccountCenter();
        }
    }

    @Override
    public void gotoLogin() {
        // Starts the platform login. The listener keeps isLogined and isBinded in step with the
        // session and hands the token on to createSid.
        EaglePlatform.getInstance().login(AppManager.getAppManager().getCurActivity(), new EagleLoginListener() {
            @Override
            public void onLoginSuccess(EagleToken token) {
                // A new session starts unbound here; isBinded becomes true again only after a bind
                // succeeds in this session.
                isLogined = true;
                isBinded = false;

                JSONObject jsonObject = new JSONObject();
                try {
                    // The IDs are saved before createSid runs, so analytics events sent after the
                    // "SDKLoginSuccess" message already carry the new chnuid.
                    AppManager.getAppManager().setSdkUserID(token.getSdkUserID());
                    AppManager.getAppManager().setSdkID(token.getUserID());
                    jsonObject.put("userID", token.getUserID());
                    jsonObject.put("token", token.getToken());
                    jsonObject.put("appID", EagleSDK.getInstance().getAppID());
                    createSid(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(String msg) {
            }

            @Override
            public void onSwitchAccount(EagleToken token) {
                // An account switch is handled exactly like a fresh login, so the bind flag is
                // reset and a new payload is sent to the game.
                this.onLoginSuccess(token);
            }

            @Override
            public void onLogout() {
                // Core hears "FinishedLogout" only if a session was active, so repeated logout
                // callbacks notify the game once.
                if (isLogined) {
                    UnityPlayer.UnitySendMessage("Core", "SystemMessage", "FinishedLogout");
                }
                isLogined = false;

            }
        });
    }

    @Override
    public void gotoPay(PayInfo info) {

    }

    @Override
    public void initPlugin() {
        mGameActivity = AppManager.getAppManager().getCurActivity();
        Log.e("kaopu", "EagleSDKPlugin.initPlugin");
    }

    @Override
    public void initSDK() {
        // SDK_INIT_SUCCESS is set by the init success callback. When it is already set, the game is told at
        // once and init is not repeated.
        if (AppManager.getAppManager().getSDKInitState() == Constants.SDK_INIT_SUCCESS) {
            UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                    "SDKInitFinish");
            return;
        }

        mGameActivity = AppManager.getAppManager().getCurActivity();
        // Only the first call registers the listener through EaglePlatform; later calls before
        // success take the else branch below.
        if (!isInited) {
            isInited = true;
            EaglePlatform.getInstance().init(AppManager.getAppManager().getCurActivity(), new EagleInitListener() {
                @Override
                public void onSuccess() {
                    // ignore repeated success callbacks arriving in quick succession
                    long now = System.currentTimeMillis();
                    // Example: a success at t=10000 is accepted and sets initTime; another at
                    // t=10300 gives delt 300, which is ≤ 500, so it is dropped; one at t=10600 is
                    // accepted again.
                    long delt = now - initTime;
                    if (delt <= REPEATED_INIT_SUCCESS_WINDOW)
                        return;

                    initTime = now;
                    AppManager.getAppManager().setSDKInitState(Constants.SDK_INIT_SUCCESS);
                    UnityPlayer.UnitySendMessage("Core", "SystemMessage",
                            "SDKInitFinish");
                }

                @Override
                public void onFailed(String msg) {
                    retryInitCount++;
                    // With a limit of 6, failures 1 to 5 retry init at once; the 6th failure
                    // resets the counter and shows the dialog instead.
                    if (retryInitCount < MAX_INIT_RETRY_TIMES) {
                        EagleSDK.getInstance().init(AppManager.getAppManager().getCurActivity());
                    } else {
                        retryInitCount = 0;
                        // The dialog is built and shown on the main thread, because this callback
                        // may not arrive on it.
                        EagleSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showTipsDialog();
                            }
                        });
                    }
                }
            });
        } else {
            // Re-runs init without registering a new listener; the success or failure is reported
            // through the listener from the first call.
            EagleSDK.getInstance().init(AppManager.getAppManager().getCurActivity());
        }

    }

    @Override
    public boolean isBindMobile() {
        boolean ret = false;
        try {
            boolean isBindMobile = EaglePlatform.getInstance().isBindMobile();
            // True if either the platform reports a bound phone or a bind succeeded in this
            // session. Any exception makes the result false.
            ret = isBindMobile || isBinded;
            DBLog.e("isBindMobile " + isBindMobile);
            DBLog.e("isBinded " + isBinded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        boolean ret = false;
        try {
            ret = EaglePlatform.getInstance().isSupportMethod(methodName);
            DBLog.e("isSupportMethod " + methodName + ": " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void logout() {
        // With platform support, the platform logout runs. Without it, the logout is handled here,
        // with the same notify-once rule as the login listener's onLogout.
        if (EaglePlatform.getInstance().isSupportMethod("logout")) {
            EaglePlatform.getInstance().logout();
        } else {
            if (isLogined){
                UnityPlayer.UnitySendMessage("Core", "SystemMessage", "FinishedLogout");
            }
            isLogined = false;
        }
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityDestroy() {
        // The lifecycle methods from here on pass each activity event straight to EaglePlatform,
        // in the order the host activity delivers them.
        EaglePlatform.getInstance().onDestroy();
        Log.e("kaopu", "EagleSDKPlugin.onActivityDestroy");
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        EaglePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityPause() {
        EaglePlatform.getInstance().onPause();
        Log.e("kaopu", "EagleSDKPlugin.onActivityPause");
    }

    @Override
    public void onActivityRestart() {
        EaglePlatform.getInstance().onRestart();
        Log.e("kaopu", "EagleSDKPlugin.onActivityRestart");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EaglePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {
        EaglePlatform.getInstance().onResume();
        Log.e("kaopu", "EagleSDKPlugin.onActivityResume");
    }

    @Override
    public void onActivityStart() {
        EaglePlatform.getInstance().onStart();
        Log.e("kaopu", "EagleSDKPlugin.onActivityStart");
    }

    @Override
    public void onActivityStop() {
        EaglePlatform.getInstance().onStop();
        Log.e("kaopu", "EagleSDKPlugin.onActivityStop");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        EaglePlatform.getInstance().onConfigurationChanged(configuration);
    }

    @Override
    public void onPay(OrderInfo orderInfo) {
        // Converts the game's OrderInfo into PayParams. The buy number is fixed at 1, and the
        // money is set in integer hundredths of the price.
        PayParams payParams = new PayParams();
        payParams.setBuyNum(1);
        // Apps with an ID above 350 get a JSON extension holding provider, os, game_mark and an
        // optional currencyNum. Lower IDs get only the channel number as text.
        if (EagleSDK.getInstance().getAppID() > 350) {
            JSONObject payObj = new JSONObject();
            try {
                payObj.put("provider", EagleSDK.getInstance().getCurrChannel());
                payObj.put("os", "android");
                payObj.put("game_mark", AppManager.getAppManager().getGameMarkStr());
                String curr_param = orderInfo.getCurrencyNum();
                // currencyNum is added only when it is non-null and non-empty. If a put throws,
                // the extension keeps the keys put before the exception.
                if(curr_param != null && !curr_param.isEmpty()){
                    payObj.put("currencyNum", orderInfo.getCurrencyNum());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payParams.setExtension(payObj.toString());
        } else {
            payParams.setExtension(EagleSDK.getInstance().getCurrChannel() + "");
        }
        // Price text is scaled to hundredths and rounded by adding 0.5 before the int cast; for
        // example "12.5" gives 1250.5, which becomes 1250, and "6" gives 600. A null or
        // non-numeric price throws from parseFloat.
        payParams.setMoney((int) (Float.parseFloat(orderInfo.getPrice()) * 100 + 0.5f) + "");

        String currency = orderInfo.getCurrency();
        // An order with a null or empty currency is charged as CNY.
        if (currency == null || currency.equals(""))
            currency = "CNY";
        payParams.setCurrency(currency);
        payParams.setProductId(orderInfo.getProductID());
        payParams.setProductName(orderInfo.getProductName());
        payParams.setProductDesc(orderInfo.getProductDesc());
        payParams.setRoleId(orderInfo.getRoleId());
        payParams.setServerId(orderInfo.getServerID());
        // Role level and coin count arrive as strings and must be integer text, or parseInt throws
        // before pay is called.
        payParams.setRoleLevel(Integer.parseInt(orderInfo.getRoleLevel()));
        payParams.setRoleName(orderInfo.getRoleName());
        payParams.setServerName(orderInfo.getServerName());
        payParams.setVip(orderInfo.getVip());
        payParams.setCoinNum(Integer.parseInt(orderInfo.getCoinNum()));
        // Uses the application label, or "" when it cannot be read.
        payParams.setGameName(getAppName(AppManager.getAppManager().getCurActivity()));
        EaglePlatform.getInstance().pay(AppManager.getAppManager().getCurActivity(), payParams, new EaglePayListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onUnknown() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EaglePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setSDKLanguage(String language) {
        try {
            // Any failure while switching the language is printed and ignored, so the game gets no
            // error back.
            EaglePlatform.getInstance().switchAppLanguage(AppManager.getAppManager().getCurActivity(), language);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity shareGameActivity() {
        return AppManager.getAppManager().getCurActivity();
    }

    @Override
    public GameHandler shareGameHandler() {
        return null;
    }
}
