package com.dalrerio.mixsdk.sdk.listeners;

import java.util.Map;

/**
 * Receives the result of an ext action started through EaglePlatform.invoke.
 */
public interface EagleInvokeListener {

    void onSuccess(String action, Map<String, Object> data, CallbackListener callbackListener);

    void onFailed(String action, String data);

    /**
     * Handed on with a success by ext actions that expect an answer from the game.
     */
    interface CallbackListener {
    }
}
