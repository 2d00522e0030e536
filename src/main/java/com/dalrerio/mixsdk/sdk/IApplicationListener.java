package com.dalrerio.mixsdk.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's hooks into the application, called by EagleApplication.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
