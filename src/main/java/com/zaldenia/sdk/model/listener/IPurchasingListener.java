/*
 * Purchase outcome callbacks: success and fail, plus a makeUp success and failure pair.
 */
package com.zaldenia.sdk.model.listener;

public interface IPurchasingListener {
    void success();
    void fail();
    void makeUpsuccess();
    void makeUpFail();
}
