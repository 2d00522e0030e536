/*
 * SDK init and payment outcomes; AccountScreens waits for successInit after calling init.
 */
package com.zaldenia.sdk.model.listener;

public interface ISPGameListener {
    void successInit();
    void failInit();
    void paySuccess();
    void payFail();
}
