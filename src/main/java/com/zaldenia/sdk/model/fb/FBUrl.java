/*
 * Runs three Facebook activity flows for the current game role (sharing a link, liking a page and
 * inviting friends), plus fetching the activity list and claiming awards, and hands refreshed
 * activity lists or failures to an IFBReslut listener. The role held in roleBean is read once at
 * construction and reused: each flow writes its type or activity_id into it before passing it to
 * the lazily created presenter. onSuccueesData then picks a branch by tag and rebuilds
 * activityBeanList through the presenter's getAwardList. The host activity must forward
 * onActivityResult so that the share and invite dialogs report back, and onRestart so that a
 * pending like gets reported.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.device.SpringLog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享流程：1.分享 2.接口统计 3.下一个
 * <p>
 * Likes流程：1.跳转到所要like的facebook页面 2.进入到应用后进行接口统计 3.下一个
 * <p>
 * invite 流程 1.客户端进行邀请好友，选择返回人数 2.接口统计 3.下一个
 *
 */
public class FBUrl implements IView {
    /**
     * Shared by the share and invite dialogs; it is created by whichever of them runs first and
     * then reused, and onActivityResult feeds it.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    public FBPresertenr fbPresertenr;
    public IFBReslut ifbReslut;
    public Context mContext;
    /**
     * 判断是否关注了对应Likes的状态
     */
    public boolean isLike = false;
    /**
     * Null when no role was configured at construction; getActivityList then only logs, and
     * shareContent skips setting the id.
     */
    public RoleBean roleBean;

    /**
     * The list last sent to the listener; it is passed back into getAwardList so each response
     * updates the current state instead of starting over.
     */
    public List<ActivityBean> activityBeanList;

    public FBUrl() {
        roleBean = SPGameSdk.GAME_SDK.getRoleBean();
    }

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

    /**
     * Created on first use and bound to this object as its view.
     */
    public FBPresertenr getFbPresertenr() {
        if (fbPresertenr == null) {
            fbPresertenr = new FBPresertenr(this);
        }
        return fbPresertenr;
    }

    /**
     * request the activity list for the current role
     */
    public void getActivityList(String type, Context context) {
        if (roleBean == null) {
            SpringLog.logObjects(new Object[]{"用户角色信息未配置"});
        } else {
            // Kept so that getAwardList in onSuccueesData has a context once the response arrives.
            mContext = context;
            roleBean.setType(type);
            getFbPresertenr().getActivityList(roleBean);
        }
    }

    /**
     * share content to facebook
     *
     * @param url
     */
    public void shareContent(String url, Activity context, int activity_id) {
        if (roleBean != null) {
            // Stored as a decimal string, so an activity_id of 7 becomes "7".
            roleBean.setActivity_id(activity_id + "");
        }
        mContext = context;

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // A new dialog is built on every call, but it registers on the shared callbackManager. A
        // success reports the share through userShare, a cancel does nothing, and an error only
        // reaches the listener.
        shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                getFbPresertenr().userShare(roleBean);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                if (ifbReslut != null) {
                    ifbReslut.reslutFacebookShareFail();
                }
            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();

        shareDialog.show(content);

    }

    /**
     * open the facebook page, or the web page when no page id is given
     *
     * @param context
     * @param page_id
     * @param url
     */
    public void openHome(Activity context, final String page_id, final String url) {
        try {
            try {
                if (!TextUtils.isEmpty(page_id)) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + page_id)));
                } else {
                    Intent intent = new Intent(context, FBToolsWebActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Intent intent = new Intent(context, FBToolsWebActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * invite friends to join facebook
     *
     * @param context
     * @param message
     */
    public void openInvitableFriends(Activity context, final String message, int activity_id) {
        // The activity id is written before the dialog opens, so saveInviteAwardData receives the
        // role tagged with this activity.
        roleBean.setActivity_id(activity_id + "");
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        GameRequestDialog requestDialog = new GameRequestDialog(context);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // The recipient ids returned by the dialog are passed on with the role, so the
                // presenter can record the invite.
                getFbPresertenr().saveInviteAwardData(context, result.getRequestRecipients(), roleBean);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                if (ifbReslut != null) {
                    ifbReslut.reslutFacebookInviteFail();
                }
            }
        });

        GameRequestContent content = new GameRequestContent.Builder().setMessage(message).build();
        requestDialog.show(content);
    }

    /**
     * Only opens the page and raises isLike; the like is reported later, by onRestart, once the
     * user comes back to the app.
     */
    public void openLike(Activity context, String page_id, String url, int activity_id) {
        roleBean.setActivity_id(activity_id + "");
        mContext = context;
        isLike = true;
        openHome(context, page_id, url);
    }

    @Override
    public void failData(int state, String detail, String tag) {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void onCompleted(String tag) {

    }

    @Override
    public void onSuccueesData(int code, String msg, Object results, String tag) {

        // Nothing is processed without a listener, and any tag not listed is ignored.
        if (ifbReslut != null) {
            switch (tag) {
                case "Likes":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) results;
                        // The award list is recomputed only when the response carries state 1 and
                        // finish 2. For example, {"state":1,"finish":2,"activity_id":5} leads to
                        // getAwardList(list, 0, ctx, role, 5). Any other state sends the current
                        // list unchanged.
                        if (jsonObject.get("state").getAsInt() == 1 && jsonObject.get("finish").getAsInt() == 2) {
                            activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, jsonObject.get("activity_id").getAsInt());
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                    } else {
                        ifbReslut.relutFacebookLikeFail();
                    }
                    break;
                case "Share":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) results;
                        if (jsonObject.get("state").getAsInt() == 1 && jsonObject.get("finish").getAsInt() == 2) {
                            activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, jsonObject.get("activity_id").getAsInt());
                            ifbReslut.reslutActivityList(activityBeanList);
                        } else {
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                    } else {
                        ifbReslut.reslutFacebookShareFail();
                    }

                    break;
                case "INVITE":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) results;
                        // A response without invite_num reaches no listener callback at all. A
                        // positive count is passed as the second argument with activity id 0; for
                        // example, invite_num 3 gives getAwardList(list, 3, ctx, role, 0).
                        if (jsonObject.has("invite_num")) {
                            int inviteCount = jsonObject.get("invite_num").getAsInt();
                            if (inviteCount > 0) {
                                activityBeanList = getFbPresertenr().getAwardList(activityBeanList, inviteCount, mContext, roleBean, 0);
                                ifbReslut.reslutActivityList(activityBeanList);
                            } else {
                                ifbReslut.reslutActivityList(activityBeanList);
                            }
                        }
                    } else {
                        ifbReslut.reslutFacebookInviteFail();
                    }
                    break;
                case "activityList":
                    // The result is cast to a list whatever the code. A null list reaches the
                    // listener as a new empty list, and activityBeanList stays null.
                    activityBeanList = (List<ActivityBean>) results;
                    if (activityBeanList != null) {
                        activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, 0);
                        ifbReslut.reslutActivityList(activityBeanList);
                    } else {
                        ifbReslut.reslutActivityList(new ArrayList<>());
                    }
                    break;
                case "GETAWARD":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) results;
                        // Unlike Likes and Share, no state or finish check applies here, so any
                        // 200 response rebuilds the list for its activity_id.
                        activityBeanList = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean, jsonObject.get("activity_id").getAsInt());
                        ifbReslut.reslutActivityList(activityBeanList);
                    } else {
                        ifbReslut.reslutAwardFail();
                    }
                    break;
            }
        }

    }


    /**
     * Reports the like action once the user is back from the facebook page.
     */
    public void onRestart() {
        if (isLike) {
            // Cleared before reporting, so later restarts do not report the same like again.
            isLike = false;
            getFbPresertenr().userLikes(roleBean);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // Does nothing until a share or invite has created the manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * receive the list award
     *
     * @param activity_id
     * @param context
     */
    public void getAward(int activity_id, Context context) {
        mContext = context;
        // The role is tagged with the activity before the request is sent under the GETAWARD tag,
        // the tag that onSuccueesData handles.
        roleBean.setActivity_id(activity_id + "");
        getFbPresertenr().getAward(roleBean, "GETAWARD");
    }

}
