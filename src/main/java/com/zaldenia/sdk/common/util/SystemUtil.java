/*
 * Static helpers that read device and app state: manifest meta-data, network connection, locale,
 * proxy setting, Wi-Fi MAC address, serial number, and whether the display's real size exceeds the
 * app's. They hold no state. isNetworkAvailable alone takes its Context from SPGameSdk's
 * Application rather than from a parameter.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zaldenia.sdk.SPGameSdk;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class SystemUtil {

    /**
     * The result can be null either because the lookup failed or because the manifest has no
     * meta-data, and SdkParam.parseMetaData handles both the same way.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks the system about the application's network; true when a connected network exists.
     */
    public static boolean isNetworkAvailable() {
        Context context = SPGameSdk.GAME_SDK.getApplication();
        // Before the SDK has been given its Application there is nothing to ask, so the network
        // counts as unavailable.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getLocaleLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Joins language and country with a hyphen, e.g. "en-US"; a locale with no country gives
        // "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * True when the Wi-Fi goes through an HTTP proxy set in the system.
     */
    public static boolean isWifiProxy(Context context) {
        // Reads the JVM http.proxyHost property; any non-empty host counts as a proxy, and null or
        // "" counts as none.
        String host = System.getProperty("http.proxyHost");
        return !TextUtils.isEmpty(host);
    }

    public static String getAdresseMAC() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, compared without case, is used, and the first
                // match ends the loop whatever its address.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, so bytes 0x0A, 0x1B
                    // give "0A:1B:" before the trailing colon is removed below.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSerialnum() {
        return Build.SERIAL;
    }

    /**
     * True when the screen's real height is larger than the height given to the app.
     */
    public static boolean isNavigationBarShow(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics app = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(app);
        // Either dimension counts: a 1080x2340 display whose app area is 1080x2210 gives true, and
        // a width shortfall alone would too.
        return real.heightPixels > app.heightPixels || real.widthPixels > app.widthPixels;
    }
}
