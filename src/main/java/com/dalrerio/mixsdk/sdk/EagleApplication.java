package com.dalrerio.mixsdk.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The platform's application: hands itself to EagleSDK and passes its events on to the channel's
 * application listener named by the meta-data EAGLE_APPLICATION_PROXY.
 */
public class EagleApplication extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        EagleSDK.getInstance().setApplication(this);
        listener = (IApplicationListener) EagleSDK.getInstance().newPlugin("EAGLE_APPLICATION_PROXY");
        listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listener.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listener.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        listener.onProxyTerminate();
    }
}
