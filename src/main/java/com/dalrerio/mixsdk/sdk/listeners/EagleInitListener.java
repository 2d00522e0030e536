/*
 * Receives the outcome of the channel SDK's init, through BaseChannelSDK.onInitSuc and onInitFail.
 */
package com.dalrerio.mixsdk.sdk.listeners;

public interface EagleInitListener {

    void onSuccess();

    void onFailed(String msg);
}
