/*
 * Two callbacks reporting a review flow's success or failure, without detail.
 */
package com.zaldenia.sdk.model.listener;

public interface IPlayReviews {
    void reviewSuccess();
    void reviewFail();
}
