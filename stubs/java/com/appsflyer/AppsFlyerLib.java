// Stand-in: AppsFlyer SDK (not served). Keeps its settings and the events logged in memory instead of sending
// them to the AppsFlyer service; the device's AppsFlyer id is made once and kept in the app's preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public final Map<String, Object> additionalData = new HashMap<>();
    public final List<String> events = new ArrayList<>();
    public String devKey;
    public String customerUserId;
    public String androidId;
    public boolean debugLog;
    public boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAdditionalData(Map<String, Object> data) {
        additionalData.putAll(data);
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    /**
     * The listener and context are ignored, so no conversion callback ever arrives, unlike the
     * AppsFlyer SDK, which reports attribution data to that listener.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context, String key) {
        devKey = key;
        started = true;
    }

    public void logSession(Context context) {
        events.add("session");
    }

    /**
     * Only the event name is kept and the values are dropped.
     */
    public void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(name);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
