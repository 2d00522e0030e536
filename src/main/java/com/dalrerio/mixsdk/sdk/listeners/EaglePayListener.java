/*
 * Receives the outcome of the order last started through EaglePlatform.pay.
 */
package com.dalrerio.mixsdk.sdk.listeners;

public interface EaglePayListener {

    void onSuccess();

    void onFailed(String msg);

    void onCancel();

    void onUnknown();
}
