package com.bribelor.sdk.plugin;

import android.content.Context;

import com.dalrerio.mixsdk.sdk.EagleApplication;
import com.ucweb.db.xlib.AppManager;

/**
 * The app's application: registers the SDK plugin before any activity attaches (the launcher's
 * attachBaseContext already asks it), then runs the Eagle platform's application.
 */
public class ZLApplication extends EagleApplication {

    @Override
    protected void attachBaseContext(Context base) {
        AppManager.getAppManager().setSDKPlugin(new EagleSDKPlugin());
        super.attachBaseContext(base);
    }
}
