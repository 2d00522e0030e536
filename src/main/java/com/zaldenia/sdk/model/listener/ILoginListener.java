/*
 * Login callbacks to the game; AccountScreens records each call as a string.
 */
package com.zaldenia.sdk.model.listener;

public interface ILoginListener {
    void loginSuccess(String uid, String token);
    void loginFail();
    void logOut();
    void loginClose();
    void resultBindEmailSuccess();
    void resultBindEmailFail();
}
