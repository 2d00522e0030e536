/*
 * Callback for Facebook activity work: one method delivers the list of ActivityBean, and four
 * others report failures without detail.
 */
package com.zaldenia.sdk.model.fb;

import java.util.List;

public interface IFBReslut {
    void reslutActivityList(List<ActivityBean> list);

    void reslutFacebookInviteFail();

    void relutFacebookLikeFail();

    void reslutFacebookShareFail();

    void reslutAwardFail();
}
