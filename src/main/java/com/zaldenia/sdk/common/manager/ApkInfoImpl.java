/*
 * Collects the host package's identity once, in the constructor, and answers the
 * ConfigManager.ApkInfo getters from those stored values. The constructor reads the package name,
 * label, Application class name, version code and name, Android ID and signature. Only the MAC
 * address is looked up again on each call, through SystemUtil.getAdresseMAC.
 */
package com.zaldenia.sdk.common.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.core.base.common.util.DeviceUtil;

import com.zaldenia.sdk.common.util.SystemUtil;

/**
 * The game APK's own information, read once from the package manager.
 */
public class ApkInfoImpl extends ConfigManager.ApkInfo {
    private final String packageName;
    private final String appName;
    private final String applicationName;
    private final int versionCode;
    private final String versionName;
    private final String androidId;
    private final String signature;

    public ApkInfoImpl(ConfigManager configManager, Context context) {
        // ApkInfo is an inner class of ConfigManager, so the enclosing instance must be given
        // explicitly through this qualified super call before any field is set.
        configManager.super();
        PackageManager pm = context.getPackageManager();
        packageName = context.getPackageName();
        ApplicationInfo info = context.getApplicationInfo();
        appName = String.valueOf(pm.getApplicationLabel(info));
        applicationName = info.className;
        // These defaults stay if the package lookup throws: version code 0 and an empty version
        // name. Either way each final field is assigned exactly once below.
        int code = 0;
        String name = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            code = packageInfo.versionCode;
            name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = code;
        versionName = name;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        signature = DeviceUtil.getSignatures(context);
    }

    @Override
    public String getAndroidId() { return androidId; }

    @Override
    public String getAppName() { return appName; }

    @Override
    public int getVersionCode() { return versionCode; }

    @Override
    public String getVersionName() { return versionName; }

    @Override
    public String getApplicationName() { return applicationName; }

    @Override
    public String getSignature() { return signature; }

    @Override
    public String getMacAddress() { return SystemUtil.getAdresseMAC(); }

    @Override
    public String getPackageName() { return packageName; }
}
