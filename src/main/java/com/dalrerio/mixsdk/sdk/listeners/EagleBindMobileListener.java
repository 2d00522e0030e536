package com.dalrerio.mixsdk.sdk.listeners;

/**
 * status 1 is success; any other status is a failure described by msg.
 */
public interface EagleBindMobileListener {

    void onResult(int status, String msg);
}
