/*
 * A single shared front that the game's plugin calls. Apart from the saved language, it keeps no
 * state of its own; on each call it reads the user adapter, channel SDK and tracking adapter from
 * EagleSDK. Calls that start work (init, login, pay, invoke) first store their listener and
 * activity in EagleSDK, where the channel's results later find them. The language saved by
 * switchAppLanguage is applied again to each platform screen through attachBaseContext.
 */
package com.dalrerio.mixsdk.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.EagleUserAdapter;
import com.dalrerio.mixsdk.sdk.IDotPlugin;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.base.BaseChannelSDK;
import com.dalrerio.mixsdk.sdk.listeners.EagleBindMobileListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleInitListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleInvokeListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleLoginListener;
import com.dalrerio.mixsdk.sdk.listeners.EaglePayListener;
import com.dalrerio.mixsdk.sdk.plugin.EagleExtPlugin;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * What the game's plugin calls: account functions go to the channel's user adapter (only those it
 * supports), pay and the activity lifecycle to the channel SDK, events to its tracking adapter and
 * ext actions to EagleExtPlugin.
 */
public class EaglePlatform {
    private static final String PREFS = "eagle_platform";
    private static final String KEY_LANGUAGE = "language";
    private static EaglePlatform instance;

    public static EaglePlatform getInstance() {
        if (instance == null) {
            instance = new EaglePlatform();
        }
        return instance;
    }

    /**
     * Read fresh on each call, so these return null until EagleSDK.init has created the channel's
     * adapters.
     */
    private EagleUserAdapter user() {
        return EagleSDK.getInstance().getUserAdapter();
    }

    private BaseChannelSDK channel() {
        return EagleSDK.getInstance().getActivityCallback();
    }

    /**
     * The listener is stored before init, because init creates the channel SDK and starts its
     * init, and a result from that must already find the listener.
     */
    public void init(Activity activity, EagleInitListener listener) {
        EagleSDK.getInstance().setInitListener(listener);
        EagleSDK.getInstance().init(activity);
    }

    public boolean isSupportMethod(String methodName) {
        // False, not an error, while no user adapter exists yet.
        return user() != null && user().isSupportMethod(methodName);
    }

    public void login(Activity activity, EagleLoginListener listener) {
        EagleSDK.getInstance().setLoginListener(listener);
        // Stored before calling the adapter, which reaches the listener and the activity only
        // through EagleSDK.
        EagleSDK.getInstance().setContext(activity);
        user().login();
    }

    public void logout() {
        user().logout();
    }

    public void showAccountCenter() {
        user().showAccountCenter();
    }

    public void exitSDK() {
        // exit and submitExtraData run only when the adapter lists them; login, logout and the
        // account centre are called without that check.
        if (isSupportMethod("exit")) {
            user().exit();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (isSupportMethod("submitExtraData")) {
            user().submitExtraData(data);
        }
    }

    /**
     * The platform gives each order its id before the channel SDK takes it.
     */
    public void pay(Activity activity, PayParams payParams, EaglePayListener listener) {
        EagleSDK.getInstance().setPayListener(listener);
        EagleSDK.getInstance().setContext(activity);
        // Any id the game set is replaced by a random UUID with its dashes removed, which leaves
        // 32 lowercase hex characters.
        payParams.setOrderID(UUID.randomUUID().toString().replace("-", ""));
        channel().pay(payParams);
    }

    /**
     * No channel of this build binds a mobile number, so both calls answer with a failure.
     */
    public boolean isBindMobile() {
        return false;
    }

    public void bindMobile(String captcha, String phone, String roleData, EagleBindMobileListener listener) {
        // Status 0 is not the success value 1, so the game sees a failure with this text.
        listener.onResult(0, "bindMobile is not supported");
    }

    public void sendBMVerifyCode(String phone, EagleBindMobileListener listener) {
        listener.onResult(0, "bindMobile is not supported");
    }

    /**
     * No channel of this build offers a customer service screen.
     */
    public void openCustomerService(String appId) {
    }

    public void reportEvent(Activity activity, String action, Map<String, Object> extMap) {
        IDotPlugin dotPlugin = EagleSDK.getInstance().getDotPlugin();
        // Events are dropped without notice while init hasn't created a tracking adapter.
        if (dotPlugin != null) {
            dotPlugin.reportEvent(activity, action, extMap);
        }
    }

    public void invoke(Activity activity, String action, Map<String, Object> params) {
        invoke(activity, action, params, null);
    }

    public void invoke(Activity activity, String action, Map<String, Object> params, EagleInvokeListener listener) {
        // Stored so that EagleSDK.getContext returns this activity while the ext action runs.
        EagleSDK.getInstance().setContext(activity);
        EagleExtPlugin.getInstance().invoke(action, params, listener);
    }

    /**
     * Keeps the language (as the game writes it: zh_TW, en_GB) and applies it to the activity now; attachBaseContext applies it to
     * every later activity.
     */
    public void switchAppLanguage(Activity activity, String language) {
        // apply writes to disk later, but the in-memory preferences hold the value at once, so
        // activities created after this call already pick it up.
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        Configuration config = activity.getResources().getConfiguration();
        // The game's underscore form becomes a language tag: zh_TW gives zh-TW, en_GB gives en-GB.
        config.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        // The current resources change in place, so strings read after this use the new locale;
        // text already shown stays as it is.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public Context attachBaseContext(Context context) {
        String language = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        if (language == null) {
            return context;
        }
        // A copy is changed, not the context's own configuration. createConfigurationContext
        // builds a new context, which BaseEagleActivity hands to super.attachBaseContext.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language.replace('_', '-')));
        return context.createConfigurationContext(config);
    }

    public void onStart() {
        // Each lifecycle call checks for a channel SDK, so events that come before one is
        // registered are skipped.
        if (channel() != null) {
            channel().onStart();
        }
    }

    public void onRestart() {
        if (channel() != null) {
            channel().onRestart();
        }
    }

    public void onResume() {
        if (channel() != null) {
            channel().onResume();
        }
    }

    public void onPause() {
        if (channel() != null) {
            channel().onPause();
        }
    }

    public void onStop() {
        if (channel() != null) {
            channel().onStop();
        }
    }

    public void onDestroy() {
        if (channel() != null) {
            channel().onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (channel() != null) {
            channel().onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channel() != null) {
            channel().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (channel() != null) {
            channel().onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channel() != null) {
            // The platform's plural onRequestPermissionsResult maps to the channel's singular
            // onRequestPermissionResult.
            channel().onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
