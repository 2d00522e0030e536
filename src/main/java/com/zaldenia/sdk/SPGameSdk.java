/*
 * Holds the whole SDK state in one enum singleton and routes game calls to the presenter, the
 * token and account stores and the billing client. init checks the network, stores the context and
 * cached login data, then sends a device-info request keyed "InitData". login sends the same
 * request keyed "InitDataLogin", or goes straight to loginAuto when an access token exists. The
 * presenter reports back through failData and onSuccueesData with the request key, and a switch on
 * that key picks the follow-up step. setApplication must run before initAppsFlyer, getInitBean and
 * isEmailBind, which all read the application.
 */
package com.zaldenia.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.room.Room;

import app.sdk.core.SdkAccountPresenter;
import app.sdk.core.common.billing.BillingCallback;
import app.net.LogUploader;
import app.net.SignatureBuilder;
import app.device.ClientIdentity.AppContextInit;
import app.device.ObjectFieldUtil;
import app.device.ActivityHelper;
import app.device.NotchUtils;
import app.device.SpringLog;
import app.device.SystemUtils;
import app.device.PrefsHelper;
import floatwindow.FloatEmailWindow;
import app.account.AccountStore;
import app.sdk.core.logic.token.TokenLogic;
import payment.GooglePayStore;
import app.sdk.core.ReviewHelper;
import app.sdk.core.common.billing.BillingClientUtils;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.db.AppDatabase;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.auto.AutoActivity;
import app.login.bindemail.BindEmailActivity;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.fb.FBMainAcitivty;
import com.zaldenia.sdk.model.fb.FBPortActivity;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.IFBMainReslut;
import com.zaldenia.sdk.model.fb.RoleBean;
import com.zaldenia.sdk.model.listener.IEmailBindResult;
import com.zaldenia.sdk.model.listener.IFragmentListener;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPlayReviews;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRequestPermissions;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.zaldenia.sdk.model.listener.ISPLife;
import com.zaldenia.sdk.model.listener.LifeCycle;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;
import com.zaldenia.sdk.model.user.UserActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk中转接入方法
 */
public enum SPGameSdk implements IView, LifeCycle, BillingCallback {

    /**
     * The only constant, so every field below is shared process-wide and each activity that calls
     * in overwrites mContext and activity for all later calls.
     */
    GAME_SDK;

    /**
     * 登录Logivc
     */
    public SdkAccountPresenter spGameSdkLogic;
    /**
     * 是否登录
     */
    public boolean isLogin = false;


    /**
     * 当前界面上下文对象
     */
    public Context mContext;

    /**
     * 自动登录Logic
     */
    public AccountStore autoLoginLogic;
    /**
     * 缓存登录的Data
     */
    public Map<String, Object> mapLoginData;

    /**
     * 初次加载失败次数
     */
    public int initLoad = 0;

    /**
     * AppsFlyer的Key
     */
    public String AppsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";

    /**
     * 浮窗所在的根布局
     */
    public FrameLayout rootView;

    public int rectBottom = 0;

    public int rectLeft = 0;

    public int rectRight = 0;

    public int rectTop = 0;

    public IFBMainReslut ifbMainReslut;

    /**
     * The last Activity passed to init, login or purchasing. The float window, the 10008 token
     * dialog and the payState result all open their screens on it.
     */
    public Activity activity;

    // ======================SDK回调=================

    public ILoginListener iLoginListener;

    /**
     * Set by reportRoleData. The reportRoleInfoResult branch calls it without a null check.
     */
    public IRoleInfo iRoleInfo;

    /**
     * Set by requestPermissions and read when the matching permission result comes back with
     * request code 9999.
     */
    public IRequestPermissions iRequestPermissions;

    public IEmailBindResult getiEmailBindResult() {
        return iEmailBindResult;
    }

    public void setiEmailBindResult(IEmailBindResult iEmailBindResult) {
        this.iEmailBindResult = iEmailBindResult;
    }

    /**
     * Kept only through the getter and setter pair above; nothing else here reads it.
     */
    public IEmailBindResult iEmailBindResult;

    public ISPGameListener ispGameListener;

    /**
     * Stored by purchasing and exposed by getiPurchasingListener; the payment result itself goes
     * to ispGameListener.
     */
    public IPurchasingListener iPurchasingListener;

    public Application application;

    /**
     * One-shot guard for initBillingClient. It starts true and is set false on the first call and
     * never set back, so the billing connection is started at most once per process even after
     * onDestroy or onUpdateCheckDone null billingClientUtils.
     */
    public boolean isBillingInit = true;

    public SignatureBuilder paramsEncryptionUtils;

    public PurchasingParam payParam;

    public RoleInfo roleInfo;

    public RoleBean roleBean;

    /**
     * Icon resource id handed in by either init overload.
     */
    public int appIcon;

    public IFragmentListener iFragmentListener;

    public IFragmentListener getiFragmentListener() {
        return iFragmentListener;
    }

    public void setiFragmentListener(IFragmentListener iFragmentListener) {
        this.iFragmentListener = iFragmentListener;
    }


    public boolean isCloseBar = true;


    /**
     * Built by setApplication; it stays null until that runs.
     */
    public AppDatabase db;

    /**
     * Its non-null state also marks that pending logs were uploaded, so uploadFile uploads only on
     * its first call.
     */
    public LogUploader httpUploadFileTool;

    public TokenLogic tokenLogic;


    public ReviewHelper playReviewsTools;


    public GooglePayStore purchasingLogic;


    public BillingClientUtils billingClientUtils;

    public ISPLife ispLife;

    public ISPLife getIspLife() {
        return ispLife;
    }

    public void setIspLife(ISPLife ispLife) {
        this.ispLife = ispLife;
    }


    /**
     * Lazily created on first call and reused afterwards; the other get...Logic accessors below
     * follow the same pattern.
     */
    public SignatureBuilder getParamsEncryptionUtils() {
        if (paramsEncryptionUtils == null) {
            paramsEncryptionUtils = new SignatureBuilder();
        }
        return paramsEncryptionUtils;
    }

    public AccountStore getAutoLoginLogic() {
        if (autoLoginLogic == null) {
            autoLoginLogic = new AccountStore();
        }
        return autoLoginLogic;
    }

    public void setCloseBar(boolean closeBar) {
        isCloseBar = closeBar;

    }

    public boolean isCloseBar() {
        return isCloseBar;
    }

    /**
     * Initialises the Facebook SDK with the application context, keeps the application and builds
     * the Room database "sdk-db" with main-thread queries allowed. Each call builds a new database
     * instance and replaces db.
     */
    public void setApplication(Application application) {
        FacebookSdk.sdkInitialize(application.getApplicationContext());
        this.application = application;
        db = Room.databaseBuilder(application.getApplicationContext(), AppDatabase.class, "sdk-db").allowMainThreadQueries().build();
    }

    public AppDatabase getDb() {
        return db;
    }

    /**
     * Casts mContext to Activity, so this throws if the current context is not an Activity. It
     * passes this enum as the BillingCallback, so purchase results come back to
     * onResultSuccessData and onResultPaySuccessData.
     */
    private void initBillingClient() {
        if (isBillingInit) {
            isBillingInit = false;
            billingClientUtils = new BillingClientUtils();
            billingClientUtils.startConnection((Activity) mContext, this);
        }
    }

    /**
     * The upload runs only inside the null check, so repeated reportRoleData calls upload once.
     */
    private void uploadFile() {
        if (httpUploadFileTool == null) {
            httpUploadFileTool = new LogUploader();
            httpUploadFileTool.uploadPendingLogs();

        }
    }

    /**
     * Takes effect only if called before initAppsFlyer runs; the three-argument init leaves the
     * current key untouched.
     */
    public void setAppsFlyerKey(String appsFlyerKey) {
        AppsFlyerKey = appsFlyerKey;
    }

    public String getAppsFlyerKey() {
        return AppsFlyerKey;
    }


    /**
     * showFloatView, loginAuto, bindCode and isEmailBind read the tokenLogic field directly, so
     * they rely on this getter having run first, as init and login do.
     */
    public TokenLogic getTokenLogic() {
        if (tokenLogic == null) {
            tokenLogic = new TokenLogic();
        }
        return tokenLogic;
    }


    /**
     * SDK初始化(没有AppsFlyerKey的版本)
     *
     * @param activity            上下文对象
     * @param iSPGameListener     回调借口
     */
    public void init(Context activity, int appIcon, ISPGameListener iSPGameListener) {
        // With no network, failInit fires at once and none of the fields below are set.
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(activity)) {

            //判断是否刘海屏
            if (SystemUtils.shouldCheckNotch()) {
                // Measured only on systems that shouldCheckNotch selects and from API 19; the
                // returned size is not kept here.
                if (NotchUtils.hasNotch(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    NotchUtils.getNotchSize(activity);
                }

            }
            this.appIcon = appIcon;
            new AppContextInit(activity);
            SpringLog.logObjects("init");

            this.mContext = activity;
            // The cast throws if the caller passes a non-Activity context.
            this.activity = (Activity) activity;
            // Stored tokens are loaded before loadData and initData run, so the later login and
            // init steps see them.
            getTokenLogic().loadTokenInfo(this.mContext);


            this.loadData();

            // Resets the retry count so each init gets a fresh retry budget in failData.
            initLoad = 0;
            this.initData(activity, "InitData");

            // The listener is stored after the request has been started; the init result branches
            // null-check it.
            this.ispGameListener = iSPGameListener;
        } else {
            iSPGameListener.failInit();
        }
    }

    /**
     * SDK初始化
     *
     * @param activity            上下文对象
     * @param iSPGameListener     回调借口
     */
    public void init(Context activity, int appIcon, String appsFlyerKeyStr, ISPGameListener iSPGameListener) {

        // Same steps as the three-argument overload, but the AppsFlyer key is stored first so
        // initAppsFlyer uses it.
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(activity)) {
            this.AppsFlyerKey = appsFlyerKeyStr;
            this.appIcon = appIcon;
            new AppContextInit(activity);
            //判断是否刘海屏
            if (SystemUtils.shouldCheckNotch()) {
                if (NotchUtils.hasNotch(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    NotchUtils.getNotchSize(activity);
                }

            }
            SpringLog.logObjects("init");

            this.mContext = activity;
            this.activity = (Activity) activity;
            getTokenLogic().loadTokenInfo(this.mContext);

            this.loadData();
            initLoad = 0;
            this.initData(activity, "InitData");

            this.ispGameListener = iSPGameListener;
        } else {
            iSPGameListener.failInit();
        }
    }


    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * A null role only logs and clears roleInfo; the earlier roleBean and the one held by FBTools
     * stay as they were. A non-null role builds a new RoleBean from its role id and server id and
     * passes it to FBTools.
     */
    public void setRoleInfo(RoleInfo roleInfo) {

        if (roleInfo == null) {
            SpringLog.logObjects("角色信息未设置");
        }
        this.roleInfo = roleInfo;

        if (roleInfo != null) {
            roleBean = new RoleBean();
            roleBean.setRole_id(roleInfo.getRole_id());
            roleBean.setServer_id(roleInfo.getServer_id());
            FBTools.FB_TOOLS.setRoleBean(this.roleBean);

        }

    }

    /**
     * 刷新缓存的登录数据
     */

    public void loadData() {
        // The read is posted to the UI thread, so mapLoginData changes after this method returns.
        // Nothing happens when mContext is null, and the cast requires mContext to be an Activity.
        SpringLog.logObjects("loadData");
        if (this.mContext != null) {
            ((Activity) this.mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapLoginData = getAutoLoginLogic().getLoginInfo(mContext);

                }
            });

        }
    }

    public IFBMainReslut getIfbMainReslut() {
        return ifbMainReslut;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public void setIfbMainReslut(IFBMainReslut irs) {
        this.ifbMainReslut = irs;
    }

    /**
     * 打开悬浮窗
     */
    @SuppressLint("HandlerLeak")
    public void showFloatView() {

        // Built without a Looper argument, so it binds to the calling thread's looper; the window
        // check runs 500 ms after the call, and message code 100 is not examined.
        Handler floatViewHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Type 1 shows no window. Type 2 shows it only while no email is stored. Any other
                // value, including 3, always shows it.
                int bindType = GAME_SDK.tokenLogic.getEmailBindType(activity);
                if (bindType == 1) {
                    // 已绑定邮箱，不显示浮窗
                } else if (bindType == 2) {
                    if (TextUtils.isEmpty(GAME_SDK.tokenLogic.getBindEmail(activity))) {
                        // 设置浮窗

                        rootView = activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);

                        new FloatEmailWindow.Builder(activity, rootView).setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                IntentTool.setIntent(activity, BindEmailActivity.class);
                            }
                        }).build();
                    }
                } else {
                    rootView = activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);

                    new FloatEmailWindow.Builder(activity, rootView).setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IntentTool.setIntent(activity, BindEmailActivity.class);
                        }
                    }).build();
                }

            }
        };
        floatViewHandler.sendEmptyMessageDelayed(100, 500);

    }

    /**
     * Only logs; the logout branch calls it.
     */
    public void closeFloatView() {
        SpringLog.logObjects("closeFloatView");
    }


    @Override
    public void onFail(final int ret, final String msg) {
    }

    @Override
    public void onSuccess(int ret, String msg) {

    }

    @Override
    public void failData(int ret, String msg, String key) {
        // Both init keys share one retry budget. init and login reset initLoad to 0, and every
        // retry is sent under the key of the request that failed, so a retry of "InitDataLogin"
        // that succeeds still goes on to loginAuto.
        if (TextUtils.equals(key, "InitDataLogin") || TextUtils.equals(key, "InitData")) {
            // Trace: the first failure sees initLoad 0 and retries, and so do the second and third
            // (1 and 2), leaving initLoad at 3. The fourth failure gives up, so there are four
            // requests in all. Giving up starts AppsFlyer with the stored uid and debug off, then
            // calls failInit, even for "InitDataLogin".
            if (initLoad >= 3) {
                this.initAppsFlyer(this.getSpGameSdkLogic().resolveUid(mContext), "0");
                if (this.ispGameListener != null) {
                    this.ispGameListener.failInit();
                }

            } else {
                this.initData(mContext, key);
            }
            initLoad++;
        }
    }

    @Override
    public void onSuccueesData(int ret, String msg, Object data, String key) {


        // A 10008 result opens the token dialog for any key, and the switch below still runs.
        if (ret == 10008) {
            IntentTool.setIntent(activity, LoginTokenDialog.class);
        }


        // Each case matches the key the presenter was called with; a null key would throw here.
        switch (key) {
            case "InitData":

                // On success, event logging is on only when event_status is 1. The access token
                // and bean are saved, and the uid is saved when non-empty. AppsFlyer debug follows
                // log_on, and successInit fires only if handleInitResult returns true. A null bean
                // fires neither success nor failure.
                if (ret == 200) {
                    InitBean initBean = (InitBean) data;

                    if (initBean != null) {

                        boolean isEventLog = initBean.getEvent_status() == 1 ? true : false;
                        SPGameEvent.SPEVENT.setLog(isEventLog);

                        this.getTokenLogic().saveInitData(this.mContext, initBean.getAccess_token(), initBean);

                        if (!TextUtils.isEmpty(initBean.getUid())) {
                            spGameSdkLogic.saveUid(mContext, initBean.getUid());
                        }
                        SpringLog.logObjects("'initBean" + initBean.getUser_level_status());
                        this.initAppsFlyer(initBean.getUid(), initBean.getLog_on());
                        if (spGameSdkLogic.handleInitResult(mContext, initBean)) {

                            if (this.ispGameListener != null) {
                                this.ispGameListener.successInit();
                            }
                        }
                    }
                } else {
                    // AppsFlyer is still started, with the stored uid and debug off, before
                    // failInit is reported.
                    this.initAppsFlyer(this.getSpGameSdkLogic().resolveUid(mContext), "0");
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(ret));
                    if (this.ispGameListener != null) {
                        this.ispGameListener.failInit();
                    }
                }
                break;

            case "InitDataLogin":

                // Unlike "InitData", the bean is not null-checked, AppsFlyer is not started and
                // successInit is not called; after saving the token it goes on into loginAuto.
                if (ret == 200) {
                    InitBean initBean = (InitBean) data;
                    boolean isEventLog = initBean.getEvent_status() == 1 ? true : false;
                    SPGameEvent.SPEVENT.setLog(isEventLog);

                    this.getTokenLogic().saveInitData(this.mContext, initBean.getAccess_token(), initBean);
                    if (!TextUtils.isEmpty(initBean.getUid())) {
                        spGameSdkLogic.saveUid(mContext, initBean.getUid());
                    }
                    this.loginAuto(mContext);
                } else {
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(ret));
                    ILoginListener loginListener = this.iLoginListener;
                    if (loginListener != null) {
                        loginListener.loginFail();
                    }
                }
                break;
            case "reportRoleInfoResult":
                // iRoleInfo is dereferenced on both outcomes, so reportRoleData must have set it.
                if (ret == 200) {
                    this.iRoleInfo.roleInfoSuccessResult();
                    SpringLog.logObjects("上报用户角色成功");
                } else {
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(ret));
                    SpringLog.logObjects("上报用户角色失败");
                    this.iRoleInfo.roleinfoFailResult();
                }
                break;

            case "payState":
                // The "state" integer of the response is handed to PurchasingActivity on the
                // activity stored by purchasing.
                if (ret == 200) {
                    JsonObject jsonObject = (JsonObject) data;
                    openPurchasing(activity, jsonObject.get("state").getAsInt());
                } else {
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(ret));
                }

                break;

            case "loginHistory":
                SPGameEvent.SPEVENT.afLogin("loginhistory");
                break;

            case "googleRegister":
                // A 200 or 40019 result clears the locally kept orders. The billing connection is
                // ended on any result, but the field is not nulled here, unlike onDestroy.
                if (ret == 200 || ret == 40019) {
                    spGameSdkLogic.clearOrders();
                }
                if (billingClientUtils != null) {
                    billingClientUtils.endConnection();
                }
                break;

            case "FCMToken":
                // Sends the stored FCM token and uid through updateFcmToken on any result code.
                SPGameSdk.GAME_SDK.getTokenLogic().updateFcmToken(mContext, SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(mContext), SPGameSdk.GAME_SDK.getTokenLogic().getUid(mContext));
                break;

            case "logOutResult":

                // Acts only when login has set a listener. It clears saved login data and tokens
                // and marks the user logged out. loadData then refreshes mapLoginData from the
                // now-cleared store before logOut is reported.
                if (this.iLoginListener != null) {
                    getAutoLoginLogic().clearLoginInfo(mContext);
                    getTokenLogic().clearToken(mContext);
                    this.setLogin(false);
                    this.closeFloatView();
                    loadData();
                    this.iLoginListener.logOut();
                }
                break;
            case "bindCode":
                // Empties the clipboard, so the same copied code is no longer there when bindCode
                // next reads it.
                ActivityHelper.setClipboardText("", mContext);

                break;
            default:

                // Any other key is treated as an order report. A flow_order_id in the response
                // deletes that local order whatever the result code. ispGameListener then gets
                // paySuccess or payFail without a null check.
                JsonObject jsonObject = (JsonObject) data;
                if (jsonObject.has("flow_order_id")) {
                    spGameSdkLogic.deleteOrder(jsonObject.get("flow_order_id").getAsString());
                }
                if (ret == 200) {
                    this.ispGameListener.paySuccess();
                } else {
                    SpringLog.logObjectsVerbose(CodeType.COMMON_TYPE.getCodeType(ret));
                    this.ispGameListener.payFail();
                }
                break;
        }

    }

    @Override
    public void onCompleted(String msg) {

    }

    @Override
    public void dismissDialog() {
        // Closing the presenter's dialog is reported to the game as a failed init.
        this.ispGameListener.failInit();
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * 初始化AppsFlyer
     *
     * @param customerUserId 第一个初始化返回的UID
     */
    public void initAppsFlyer(String customerUserId, String isDebug) {
        // A non-empty uid is also attached as custom_deviceID, and the Android id is set when
        // present. setCustomerUserId runs even for an empty uid. Debug logging is on only when
        // isDebug is exactly "1". Each call runs init, start, logSession and the "sdk_install"
        // event again.
        SpringLog.logObjects("initAppsFlyer");
        if (!TextUtils.isEmpty(customerUserId)) {
            Map<String, Object> productParams = new HashMap<>();
            productParams.put("custom_deviceID", customerUserId);
            AppsFlyerLib.getInstance().setAdditionalData(productParams);
        }

        if (!TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidId())) {
            AppsFlyerLib.getInstance().setAndroidIdData(ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidId());
        }


        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
        boolean isLog = TextUtils.equals("1", isDebug) ? true : false;
        AppsFlyerLib.getInstance().setDebugLog(isLog);
        AppsFlyerLib.getInstance().init(AppsFlyerKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                SpringLog.logObjects("AppsFlyer_5.0.0+onConversionDataSuccess=" + conversionDataMap.toString());
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                SpringLog.logObjects("AppsFlyer_5.0.0+onConversionDataFail=" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

                SpringLog.logObjects("AppsFlyer_5.0.0+onAppOpenAttribution=" + attributionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        }, GAME_SDK.getApplication().getApplicationContext());

        AppsFlyerLib.getInstance().start(GAME_SDK.getApplication(), AppsFlyerKey);
        AppsFlyerLib.getInstance().logSession(GAME_SDK.getApplication());
        AppsFlyerLib.getInstance().logEvent(GAME_SDK.getApplication().getApplicationContext(), "sdk_install", null);


    }

    /**
     * 获取SPGameLogic实例对象
     */
    public SdkAccountPresenter getSpGameSdkLogic() {
        // The presenter gets this enum as its view, which is how its results reach failData and
        // onSuccueesData.
        if (this.spGameSdkLogic == null) {
            this.spGameSdkLogic = new SdkAccountPresenter(this);
        }
        return this.spGameSdkLogic;
    }

    /**
     * 执行初始化方法
     *
     * @param activity
     */
    public void initData(Context activity, String key) {
        // With no network, nothing is sent and no callback follows, so a retry chain or a login
        // started here ends silently. isLogin is cleared before every request.
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(activity)) {
            SpringLog.logObjects("initData");
            if (this.spGameSdkLogic == null) {
                this.spGameSdkLogic = new SdkAccountPresenter(this);
            }
            this.isLogin = false;
            spGameSdkLogic.reportDeviceInfo(activity, key);
        }
    }

    /**
     * 登录跳转
     *
     * @param iLoginListener
     */
    public void login(Context mContext, ILoginListener iLoginListener) {

        // The listener and context are stored before the network check, so loginFail can be
        // reported on the offline branch.
        this.iLoginListener = iLoginListener;
        this.mContext = mContext;
        this.activity = (Activity) mContext;

        SpringLog.logObjects("login");

        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            // With no access token a fresh init request runs first, and its "InitDataLogin" result
            // then calls loginAuto; otherwise loginAuto runs directly.
            if (TextUtils.isEmpty(this.getTokenLogic().getAccessToken(mContext))) {


                this.initLoad = 0;
                this.isLogin = false;
                this.initData(mContext, "InitDataLogin");
            } else {
                this.loginAuto(mContext);
            }

        } else {
            iLoginListener.loginFail();
        }


    }

    /**
     * When not logged in, this goes through loginAuto, which then shows either the auto-login or
     * the login screen.
     */
    public void openUser(Activity activity) {
        SpringLog.logObjects("openUser");
        if (!this.isLogin) {
            this.loginAuto(activity);
        } else {
            IntentTool.setIntent(activity, UserActivity.class);
        }
    }

    public void loginHistroy() {
        // The result arrives under the key "loginHistory" and is logged as an AppsFlyer login
        // event.
        getSpGameSdkLogic().reportLoginHistory();
    }

    public void loginAuto(Context activity) {
        // Already logged in with a stored login token, the listener gets the uid and token with no
        // UI. This branch needs iLoginListener, which only login sets.
        if (isLogin && !TextUtils.isEmpty(this.tokenLogic.getLoginToken(activity))) {
            this.iLoginListener.loginSuccess(this.tokenLogic.getUid(activity), this.tokenLogic.getLoginToken(activity));
        } else {
            // The cached map is read synchronously here if loadData has not filled it yet.
            if (this.mapLoginData == null) {
                this.mapLoginData = this.getAutoLoginLogic().getLoginInfo(activity);
            }
            if (this.mapLoginData == null) {
                IntentTool.setIntent(activity, LoginActivity.class);
            } else {

                Bundle bundle = new Bundle();
                // username, password and login_type are read with toString, so each must be
                // present in the map; username_key may be absent.
                bundle.putString("username", this.mapLoginData.get("username").toString());
                bundle.putString("password", this.mapLoginData.get("password").toString());
                bundle.putString("username_key", (String) this.mapLoginData.get("username_key"));
                bundle.putString("login_type", this.mapLoginData.get("login_type").toString());

                // An empty password always falls back to the login screen. For the second entry of
                // AccountStore.loginTypes, auto-login runs only while the current Facebook access
                // token exists and has not expired. Every other type goes straight to
                // AutoActivity.
                if (!TextUtils.isEmpty(this.mapLoginData.get("password").toString())) {
                    if (TextUtils.equals(this.mapLoginData.get(AccountStore.loginTypeKey).toString(), AccountStore.loginTypes[1])) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken != null && !accessToken.isExpired()) {
                            IntentTool.setBundleIntent(activity, AutoActivity.class, bundle);
                        } else {
                            IntentTool.setIntent(activity, LoginActivity.class);
                        }
                    } else {
                        IntentTool.setBundleIntent(activity, AutoActivity.class, bundle);
                    }
                } else {
                    IntentTool.setIntent(activity, LoginActivity.class);
                }
            }
        }
    }


    private void openPurchasing(Context context, int payState) {
        // The pay state travels as an int extra through setStringIntent.
        IntentTool.setStringIntent(context, PurchasingActivity.class, payState);
    }

    public void openMall(Activity context) {
        // Only landscape picks the landscape screen; portrait and any other orientation value get
        // the portrait one.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IntentTool.setIntent(context, PointsMallActivity.class);
        } else {
            IntentTool.setIntent(context, PointsMallProtActivity.class);
        }
    }

    public void openFacebookActivity(Context activity) {
        // Also makes this activity the current context for later calls.
        this.mContext = activity;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IntentTool.setIntent(activity, FBMainAcitivty.class);
        } else {
            IntentTool.setIntent(activity, FBPortActivity.class);
        }
    }

    public void openNotice(Context activity) {

        // The dialog shows only when the init bean has a notice URL that differs from the one
        // stored in the "notice" prefs. Example: stored URL A and bean URL B shows it; A and A
        // does not. The second bean read uses mContext rather than the argument.
        if (!TextUtils.isEmpty(this.getTokenLogic().getInitBean(activity).getNotice_url())

                &&

                !TextUtils.equals(PrefsHelper.getInstance().getStringOrEmpty("notice",
                        "notice_url", activity), this.getTokenLogic().getInitBean(mContext).getNotice_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("notice", this.getTokenLogic().getInitBean(activity).getNotice());
            bundle.putString("notice_content", this.getTokenLogic().getInitBean(activity).getNotice_content());
            bundle.putString("notice_url", this.getTokenLogic().getInitBean(activity).getNotice_url());
            bundle.putString("notice_activity_url", this.getTokenLogic().getInitBean(activity).getNotice_sub_url());
            IntentTool.setBundleIntent(activity, NoticeDialog.class, bundle);
        }

    }


    /**
     * 横竖屏状态改变调用
     *
     * @param activity 上下文对象
     */
    @Override
    public void onConfigurationChanged(Activity activity) {
        SpringLog.logObjects("GameSdk=onConfigurationChanged 屏幕旋转");
    }

    /**
     * 生命周期的onResume
     */
    @Override
    public void onResume(Context mContext) {

        SpringLog.logObjects("GameSdk=onResume");
        // Tracks the resumed context so later calls such as bindCode and reportRoleData use the
        // foreground screen.
        this.mContext = mContext;
    }

    /**
     * 生命周期的onPause
     */
    @Override
    public void onPause() {


        SpringLog.logObjects("GameSdk=onPause");
    }

    /**
     * 生命周期的onDestroy
     */
    @Override
    public void onDestroy() {


        SpringLog.logObjects("GameSdk=onDestroy");

        // Ends and drops the billing client. isBillingInit stays false, so reportRoleData will not
        // start a new one.
        if (billingClientUtils != null) {
            billingClientUtils.endConnection();
            billingClientUtils = null;
        }
    }

    /**
     * 设置当前用户登录状态
     *
     * @param login T:已登录|F:未登陆
     */
    public void setLogin(boolean login) {
        this.isLogin = login;
    }

    /**
     * 生命周期的onStart
     */
    @Override
    public void onStart() {
        SpringLog.logObjects("GameSdk=onStart");

    }

    /**
     * 生命周期的onStop
     */
    @Override
    public void onStop() {


        SpringLog.logObjects("GameSdk=onStop");

    }

    /**
     * 生命周期的onRestart
     */
    @Override
    public void onRestart(Context activity) {
        // Every restart re-sends the pending orders when both tokens are present.
        SpringLog.logObjects("GameSdk=onRestart");
        // 重新拉单
        getLoadPayData(activity);
    }

    /**
     * 重新拉取未完成订单打点
     * @param context
     */
    private void getLoadPayData(Context context) {
        SpringLog.logObjects("getLoadPayData");
        // Needs both a login token and an access token. It does nothing when the presenter was
        // never created, since this path does not create it.
        if (!TextUtils.isEmpty(getTokenLogic().getLoginToken(context)) && !TextUtils.isEmpty(getTokenLogic().getAccessToken(context))
                && context != null) {
            if (spGameSdkLogic != null) {
                spGameSdkLogic.reuploadPendingOrders();
            }
        }

    }


    @Override
    public void onInitBillingSuccess() {

    }

    /**
     * 上报购买结果
     * @param purchase
     */
    @Override
    public void onResultSuccessData(Purchase purchase) {

        // A purchase with no order id goes to the register call; one with an order id is reported
        // with false as the second argument. A null purchase is ignored.
        if (purchase != null) {
            if (TextUtils.isEmpty(purchase.getOrderId())) {
                spGameSdkLogic.registerGooglePurchase(purchase);
            } else {
                spGameSdkLogic.reportPurchase(purchase, false);
            }
        }
    }

    /**
     * 存储订单
     * @param purchase
     */
    @Override
    public void onResultPaySuccessData(Purchase purchase) {
        // The same split on order id applies here. The register path reads role info, so a role
        // must already be set.
        if (TextUtils.isEmpty(purchase.getOrderId())) {
            // Only the first SKU of the purchase is stored together with the current role and
            // server.
            Map<String, Object> params = new HashMap<>();

            params.put("product_id", purchase.getSkus().get(0));
            params.put("token", purchase.getPurchaseToken());
            params.put("role_id", GAME_SDK.getRoleInfo().getRole_id());
            params.put("role_name", GAME_SDK.getRoleInfo().getRole_name());
            params.put("server_id", GAME_SDK.getRoleInfo().getServer_id());
            params.put("server_name", GAME_SDK.getRoleInfo().getServer_name());
            getPurchasingLogic().saveRegisterData(params);
        } else {
            Map<String, Object> params = new HashMap<>();
            // The profile id and product id are added only when non-empty. get(0) still requires
            // at least one SKU; the order id, token, raw JSON and signature are always stored.
            if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                params.put("sdk_order_id", purchase.getAccountIdentifiers().getObfuscatedProfileId());
            }

            if (!TextUtils.isEmpty(purchase.getSkus().get(0))) {
                params.put("product_id", purchase.getSkus().get(0));
            }
            params.put("flow_order_id", purchase.getOrderId());
            params.put("token", purchase.getPurchaseToken());
            params.put("mOriginalJson", purchase.getOriginalJson());
            params.put("mSignature", purchase.getSignature());
            getPurchasingLogic().saveOrder(params);


        }
    }

    @Override
    public void onUpdateCheckDone() {
        // Ends and drops the billing client after the update check, as onDestroy does.
        if (billingClientUtils != null) {
            billingClientUtils.endConnection();
            billingClientUtils = null;
        }

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        SpringLog.logObjects("GameSdk=onActivityResult");


    }

    /**
     * 退出登录logout
     */
    public void logOut(Context context) {

        SpringLog.logObjects("logOut");
        // Uses the presenter field directly, so init or login must have created it. The result
        // returns under "logOutResult".
        this.spGameSdkLogic.reportLogout(context);
    }


    /**
     * 支付方法
     *
     * @param activity        上下文对象
     * @param iPurchasingListener 支付回调接口
     */
    public void purchasing(Activity activity, PurchasingParam payParam, IPurchasingListener iPurchasingListener) {

        // Offline calls return with no callback. Otherwise the pay-state request runs, and its
        // "payState" result opens the purchase screen.
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(activity)) {

            SpringLog.logObjects("purchasing");
            this.iPurchasingListener = iPurchasingListener;
            this.payParam = payParam;
            this.activity = activity;
            // 请求支付购买状态
            this.getSpGameSdkLogic().reportPayState();
        }

    }


    public void bindCode() {
        // Reads nothing unless a context is stored and both tokens exist; pending orders are
        // re-sent before the clipboard is checked.
        if (this.mContext != null) {
            SpringLog.logObjects("bindCode");

            if (!TextUtils.isEmpty(this.getTokenLogic().getLoginToken(this.mContext))
                    && !TextUtils.isEmpty(this.getTokenLogic().getAccessToken(this.mContext))) {
                // 重新拉单
                this.getLoadPayData(this.mContext);
                // The clipboard is read only when the stored bind-code state is 1.
                if (GAME_SDK.tokenLogic.getBindCodeState(mContext) == 1) {
                    String copyContent = ActivityHelper.getClipboardText(this.mContext);
                    if (!TextUtils.isEmpty(copyContent)) {
                        SpringLog.logObjects("copyContent=" + copyContent);

                        int spIndex = copyContent.indexOf("SP");
                        int gameIndex = copyContent.indexOf("Game");

                        // The text must contain "SP" and "Game" anywhere and split on "&" into at
                        // least three parts. The second part is reported. Example:
                        // "SPGame&ABC123&x" reports "ABC123".
                        if ((spIndex >= 0) && (gameIndex >= 0)) {
                            String[] parts = copyContent.split("&");
                            if (parts.length > 2) {
                                this.getSpGameSdkLogic().reportBindCode(this.mContext, parts[1]);
                            }

                        }

                    }
                }
            }

        }
    }

    /**
     * 上报角色信息
     *
     * @param roleInfo
     */
    public void reportRoleData(RoleInfo roleInfo, IRoleInfo iRoleInfo) {
        // Order of steps: keep the listener, store the role, start billing once, re-send pending
        // orders, report the role, then upload logs once. mContext must be an Activity for the
        // billing step, and the presenter must already exist.
        this.iRoleInfo = iRoleInfo;
        this.setRoleInfo(roleInfo);
        SpringLog.logObjects("reportRoleData");
        initBillingClient();
        // 拉取未完成订单
        getLoadPayData(mContext);
        // 上报角色信息
        this.spGameSdkLogic.reportRoleInfo(this.mContext, ObjectFieldUtil.toFieldMap(roleInfo));
        // 上传log文件
        uploadFile();
    }

    public void setPayParam(PurchasingParam payParam) {
        this.payParam = payParam;
    }

    public RoleBean getRoleBean() {
        return roleBean;
    }

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
        FBTools.FB_TOOLS.setRoleBean(this.roleBean);
    }

    public PurchasingParam getPayParam() {
        return payParam;
    }

    /**
     * Re-sends the role stored by an earlier call; running setRoleInfo again rebuilds the RoleBean
     * passed to FBTools.
     */
    public void reportRoleData(IRoleInfo iRoleInfo) {
        this.iRoleInfo = iRoleInfo;
        this.setRoleInfo(this.roleInfo);
        SpringLog.logObjects("reportRoleData");
        initBillingClient();

        getLoadPayData(mContext);
        // 上报角色信息
        this.spGameSdkLogic.reportRoleInfo(this.mContext, ObjectFieldUtil.toFieldMap(this.roleInfo));
        // 上传log文件
        uploadFile();
    }

    public InitBean getInitBean() {
        // Reads through the application context, so setApplication must have run.
        return GAME_SDK.getTokenLogic().getInitBean(GAME_SDK.getApplication().getApplicationContext());
    }


    public void requestPermissions(Activity context, IRequestPermissions iRequestPermissions) {
        SpringLog.logObjects("requestPermissions");
        this.iRequestPermissions = iRequestPermissions;

        this.mContext = context;

        // Below API 23 permissions are granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // Only the storage permission is checked. When it is missing, it is requested together
            // with SYSTEM_ALERT_WINDOW under code 9999.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW}, 9999);


            } else {
                this.iRequestPermissions.grantedResult();
            }
        } else {
            iRequestPermissions.grantedResult();

        }


    }

    /**
     * The host activity must forward its result here; only code 9999 is handled.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 9999: {

                // An empty result array returns with no callback, so the listener hears nothing.
                if (grantResults == null || grantResults.length < 1) {
                    return;
                }

                // Only the first entry, the storage permission, decides the outcome.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    iRequestPermissions.grantedResult();
                } else {

                    // When the system wants a rationale, the storage permission alone is asked
                    // again and its answer comes back through this same case; otherwise
                    // deniedResult is reported.
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
                    } else {
                        iRequestPermissions.deniedResult();
                    }

                }
                break;
            }

            default:
                break;


        }
    }


    public void playReviews(Activity activity, IPlayReviews iPlayReviews) {
        // Created on first use and reused for later review requests.
        if (this.playReviewsTools == null) {
            this.playReviewsTools = new ReviewHelper();
        }
        this.playReviewsTools.requestReview(activity, iPlayReviews);
    }


    public boolean isEmailBind() {

        // Type 1 always counts as bound, types 2 and 3 only with a stored email, and any other
        // type as unbound. The tokenLogic field and the application must both be set.
        if (GAME_SDK.tokenLogic.getEmailBindType(this.application.getApplicationContext()) == 1) {
            return true;
        } else if (GAME_SDK.tokenLogic.getEmailBindType(this.application.getApplicationContext()) == 2) {
            return !TextUtils.isEmpty(GAME_SDK.tokenLogic.getBindEmail(this.application.getApplicationContext()));
        } else if (GAME_SDK.tokenLogic.getEmailBindType(this.application.getApplicationContext()) == 3) {
            return !TextUtils.isEmpty(GAME_SDK.tokenLogic.getBindEmail(this.application.getApplicationContext()));
        } else {
            return false;
        }
    }

    /**
     * The same instance keeps the register data and orders saved from onResultPaySuccessData.
     */
    public GooglePayStore getPurchasingLogic() {
        if (purchasingLogic == null) {
            purchasingLogic = new GooglePayStore();
        }
        return purchasingLogic;
    }

    public int getRectLeft() {
        return rectLeft;
    }

    public void setRectLeft(int rectLeft) {
        this.rectLeft = rectLeft;
    }

    public int getRectRight() {
        return rectRight;
    }

    public int getRectTop() {
        return rectTop;
    }

    public void setRectTop(int rectTop) {
        this.rectTop = rectTop;
    }

    public int getRectBottom() {
        return rectBottom;
    }

    public void setRectBottom(int rectBottom) {
        this.rectBottom = rectBottom;
    }

    public void setRectRight(int rectRight) {
        this.rectRight = rectRight;
    }

    public ILoginListener getiLoginListener() {
        return iLoginListener;
    }

    public void setIspGameListener(ISPGameListener ispGameListener) {
        this.ispGameListener = ispGameListener;
    }

    public IPurchasingListener getiPurchasingListener() {
        return iPurchasingListener;
    }

    public Application getApplication() {
        return application;
    }


}
