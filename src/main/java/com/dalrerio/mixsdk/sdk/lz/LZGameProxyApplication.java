/*
 * Passes the host application's create event to SGApp, using the Application held by EagleSDK. The
 * attach, configuration and terminate hooks do nothing.
 */
package com.dalrerio.mixsdk.sdk.lz;

import android.content.Context;
import android.content.res.Configuration;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IApplicationListener;
import com.zaldenia.sdk.common.app.SGApp;

/**
 * 接入扩展Application类
 */
public class LZGameProxyApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        SGApp.SG_APPLICATION.onCreate(EagleSDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }

}
