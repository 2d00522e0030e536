/*
 * Two no-argument callbacks reporting whether an email bind succeeded or failed.
 */
package com.zaldenia.sdk.model.listener;

public interface IEmailBindResult {
    void resultBindEmailSuccess();
    void resultBindEmailFail();
}
