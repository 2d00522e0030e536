/*
 * A single no-argument callback, onBackFacebook, for whoever implements it.
 */
package com.zaldenia.sdk.model.fb;

public interface IFBMainReslut {
    void onBackFacebook();
}
