package com.dalrerio.mixsdk.sdk.did;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id the analytics know this install by: made once and kept in the app's preferences.
 */
public class ThinkFlyUtils {
    private static final String PREFS = "thinkfly_did";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceID(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceID = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceID == null) {
            deviceID = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceID).apply();
        }
        return deviceID;
    }
}
