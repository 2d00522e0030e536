/*
 * Callbacks a view receives from its presenter's requests, each tagged with the key the request
 * was sent under.
 */
package com.zaldenia.sdk.common.mvp.view;

public interface IView {
    void onSuccueesData(int code, String msg, Object data, String key);

    void failData(int code, String msg, String key);

    void onCompleted(String key);

    void dismissDialog();
}
