/*
 * A default channel SDK that does nothing for init, pay or any lifecycle event; a channel subclass
 * overrides what it needs. Its on* methods forward results to the listeners stored in EagleSDK.
 * Those listeners must be set first, through EaglePlatform.init, login and pay.
 */
package com.dalrerio.mixsdk.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;

/**
 * A channel's SDK as the platform drives it: init and pay, the activity lifecycle (after
 * EagleSDK.setActivityCallback), and the on* results it hands back to the platform's listeners.
 */
public class BaseChannelSDK {

    public void initSDK() {
    }

    public void pay(PayParams payParams) {
    }

    public void onInitSuc() {
        // Reaches whichever init listener the last EaglePlatform.init stored.
        EagleSDK.getInstance().getInitListener().onSuccess();
    }

    public void onInitFail(String msg) {
        EagleSDK.getInstance().getInitListener().onFailed(msg);
    }

    /**
     * A login success has no method here; it is handled by EagleSDK.onLoginResult.
     */
    public void onLoginFail(String msg) {
        EagleSDK.getInstance().getLoginListener().onLoginFail(msg);
    }

    /**
     * Goes through EagleSDK.onLogout rather than straight to the listener, so the stored login
     * token is cleared first.
     */
    public void onLogout() {
        EagleSDK.getInstance().onLogout();
    }

    public void onPaySuc() {
        EagleSDK.getInstance().getPayListener().onSuccess();
    }

    public void onPayFail(String msg) {
        EagleSDK.getInstance().getPayListener().onFailed(msg);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
