/*
 * Receives the channel's account events; EagleSDK clears its stored token before calling onLogout.
 */
package com.dalrerio.mixsdk.sdk.listeners;

import com.dalrerio.mixsdk.sdk.verify.EagleToken;

public interface EagleLoginListener {

    void onLoginSuccess(EagleToken token);

    void onLoginFail(String msg);

    void onSwitchAccount(EagleToken token);

    void onLogout();
}
