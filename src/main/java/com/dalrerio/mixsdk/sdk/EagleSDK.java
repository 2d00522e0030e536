package com.dalrerio.mixsdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.dalrerio.mixsdk.sdk.base.BaseChannelSDK;
import com.dalrerio.mixsdk.sdk.dialog.CommonDialog;
import com.dalrerio.mixsdk.sdk.listeners.EagleInitListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.listeners.EaglePayListener;
import com.dalrerio.mixsdk.sdk.utils.MetaInfUtils;
import com.dalrerio.mixsdk.sdk.utils.ResourceHelper;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's state: the application and its meta-data (app id, channel, SDK params, the
 * channel's adapter classes), the game activity, the channel's adapters, the logged-in account
 * and the listeners that the channel's results go to.
 */
public class EagleSDK {
    private static EagleSDK instance;

    private Application application;
    private Bundle metaData;
    private Activity context;
    private EagleUserAdapter userAdapter;
    private IDotPlugin dotPlugin;
    private BaseChannelSDK activityCallback;
    private EagleToken uToken;
    private EagleInitListener initListener;
    private EagleLoginListener loginListener;
    private EaglePayListener payListener;

    public static EagleSDK getInstance() {
        if (instance == null) {
            instance = new EagleSDK();
        }
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The application's meta-data, read once; an empty Bundle when it has none.
     */
    public Bundle getMetaData() {
        if (metaData == null) {
            try {
                metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }

    public Bundle getSDKParams() {
        return getMetaData();
    }

    public int getAppID() {
        return getMetaData().getInt("EAGLE_APPID");
    }

    public int getCurrChannel() {
        return getMetaData().getInt("EAGLE_CHANNEL");
    }

    public String getIDotUrl() {
        return getMetaData().getString("EAGLE_IDOT_URL");
    }

    public String getExtChannel() {
        return MetaInfUtils.getInstance().readExtChannelID(context);
    }

    public int getSubChannel() {
        return MetaInfUtils.getInstance().readSubChannelID(context);
    }

    /**
     * The game activity the platform was last started on; the channel's screens open on it.
     */
    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * The first call creates the channel's adapters named in the meta-data (creating the user
     * adapter makes the channel SDK, which registers as the activity callback, and starts its
     * init); a later call, a retry, runs the channel's init again.
     */
    public void init(Activity activity) {
        context = activity;
        if (activityCallback == null) {
            newPlugin("EAGLE_EXT_PLUGIN");
            dotPlugin = (IDotPlugin) newPlugin("EAGLE_DOT_PLUGIN");
            userAdapter = (EagleUserAdapter) newPlugin("EAGLE_USER_ADAPTER");
        } else {
            activityCallback.initSDK();
        }
    }

    /**
     * Makes the class named by the meta-data key: its getInstance() when it is a singleton,
     * else a new instance.
     */
    Object newPlugin(String key) {
        try {
            Class<?> type = Class.forName(getMetaData().getString(key));
            try {
                return type.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e) {
                return type.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the plugin named by " + key, e);
        }
    }

    public EagleUserAdapter getUserAdapter() {
        return userAdapter;
    }

    public IDotPlugin getDotPlugin() {
        return dotPlugin;
    }

    public void setActivityCallback(BaseChannelSDK activityCallback) {
        this.activityCallback = activityCallback;
    }

    public BaseChannelSDK getActivityCallback() {
        return activityCallback;
    }

    public EagleInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(EagleInitListener initListener) {
        this.initListener = initListener;
    }

    public EagleLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(EagleLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public EaglePayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(EaglePayListener payListener) {
        this.payListener = payListener;
    }

    public EagleToken getUToken() {
        return uToken;
    }

    /**
     * The channel's login result, JSON with "uuid" and "login_token". A numeric uuid is also the
     * account's user id, any other gives 0.
     */
    public void onLoginResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String uid = json.optString("uuid");
            uToken = new EagleToken(uid.matches("\\d{1,18}") ? Long.parseLong(uid) : 0, uid,
                    json.optString("login_token"));
            loginListener.onLoginSuccess(uToken);
        } catch (JSONException e) {
            loginListener.onLoginFail(e.getMessage());
        }
    }

    public void onLogout() {
        uToken = null;
        loginListener.onLogout();
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Asks the player to confirm leaving the game.
     */
    public void exitDialog() {
        new CommonDialog.Builder(context)
                .setTitle(ResourceHelper.getString(context, "R.string.eagle_permission_warm_tip"))
                .setMessage(ResourceHelper.getString(context, "R.string.eagle_exit_message"))
                .setPositiveButton(ResourceHelper.getString(context, "R.string.eagle_permission_exit"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitGame();
                            }
                        })
                .setNegativeButton(ResourceHelper.getString(context, "R.string.eagle_cancel"), null)
                .create()
                .show();
    }

    public void exitGame() {
        if (context != null) {
            context.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
