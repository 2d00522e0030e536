/*
 * Shared controller that opens the Facebook share, page and game request flows and turns the
 * server replies into activity lists for an IFBReslut listener. It implements IView itself, so the
 * lazily built FBPresertenr reports each response back to onSuccueesData, which routes it by tag.
 * setRoleBean must be called before any flow, because each flow writes an activity id or type into
 * that shared RoleBean. The host Activity has to forward onActivityResult for the dialog callbacks
 * to fire. The list from the last "activityList" reply is cached and reused by later replies.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.ArrayList;
import java.util.List;

public enum  FBTools implements IView {
    FB_TOOLS;


    //回调接口
    public IFBReslut ifbReslut;
    /**
     * Created with the first dialog and shared by every dialog registered after it;
     * onActivityResult feeds it.
     */
    public CallbackManager callbackManager;
    /**
     * Last context passed in; onSuccueesData uses it when getAwardList needs SharedPreferences.
     */
    public Context mContext;
    public ShareDialog shareDialog;
    public FBPresertenr fbPresertenr;
    public RoleBean roleBean;
    /**
     * Cache set by each "activityList" reply; later replies either recompute this list or return
     * it as it is.
     */
    public List<ActivityBean> activityBeanList;
    /**
     * Set by openLike and cleared by onRestart, so one like request is sent per page visit.
     */
    public boolean isLike=false;

    public void setIfbReslut(IFBReslut iFBReslut) {
        this.ifbReslut = iFBReslut;
    }


    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }

    /**
     * 分享内容
     * @param shareUrl
     * @param context
     * @param activity_id
     */
    public void shareContent(String shareUrl, Activity context, int activity_id){
        // Throws NullPointerException if setRoleBean was never called. The id is stored before the
        // dialog opens so that the success callback reports the share for this activity.
        roleBean.setActivity_id(""+activity_id);
        this.mContext=context;
        // An empty URL fails at once, without showing a dialog.
        if(TextUtils.isEmpty(shareUrl)){
            if(ifbReslut!=null)
                ifbReslut.reslutFacebookShareFail();
        }else{
            if(callbackManager==null)
                callbackManager = CallbackManager.Factory.create();

            // Each call registers a new dialog on the shared callback manager. Only success
            // triggers a server request, and its reply comes back under "Share".
            shareDialog = new ShareDialog(context);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    getFbPresertenr().userShare(roleBean);
                }

                @Override
                public void onCancel() {
                    //调取失败方法
                    if(ifbReslut!=null)
                        ifbReslut.reslutFacebookShareFail();

                }

                @Override
                public void onError(FacebookException error) {
                    //调取失败方法
                    if(ifbReslut!=null)
                        ifbReslut.reslutFacebookShareFail();
                }
            });
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();

            shareDialog.show(shareLinkContent);
        }
    }

    /***
     *
     * 去Facebook 主页
     * @param context
     * @param id
     * @param shareUrl
     */
    public void openHome( Activity context,String id,String shareUrl){
        // With a page id, this tries the Facebook app's page URI; if startActivity throws, for
        // example because no app handles that URI, it falls back to the in-app web view with
        // shareUrl. Without an id it goes straight to the web view.
        try {
            Intent intent = null;
            if(!TextUtils.isEmpty(id)){
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
                context.startActivity(intent);
            }else{
                intent=new Intent(context,FBToolsWebActivity.class);
                intent.putExtra("url",shareUrl);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            try {
                Intent intent = new Intent(context,FBToolsWebActivity.class);
                intent.putExtra("url",shareUrl);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /***
     *
     * 调整到facebook
     * @param context
     */
    public void openLike(Activity context,String id,String url ,int activity_id){
        // The like is not reported here. isLike makes the next onRestart send userLikes, and
        // FBToolsWebActivity calls onRestart from onPause.
        roleBean.setActivity_id(""+activity_id);
        this.mContext=context;
        isLike=true;
        openHome(context,id,url);
    }

    /***
     * 前往邀请好友
     */

    public void openInvitableFriends(Activity context, String messgae, int activity_id){
        roleBean.setActivity_id(""+activity_id);
        if(callbackManager==null)
            callbackManager = CallbackManager.Factory.create();
        GameRequestDialog requestDialog=new GameRequestDialog(context);

        // On success, the recipient ids are merged into local storage and their total is posted as
        // the invite count; the reply returns under "INVITE".
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                //真正执行的调用邀请好友接口。。。
               getFbPresertenr().saveInviteAwardData(context,result.getRequestRecipients(),roleBean);
            }

            @Override
            public void onCancel() {
                if(ifbReslut!=null){
                    ifbReslut.reslutFacebookInviteFail();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if(ifbReslut!=null){
                    ifbReslut.reslutFacebookInviteFail();
                }
            }
        });


        GameRequestContent gameRequestContent = new GameRequestContent.Builder()

                .setMessage(messgae)
                .build();
        requestDialog.show(gameRequestContent);
    }





    /**
     * 回调返回结果到Activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Without this call forwarded from the host Activity, none of the share or game request
        // callbacks run.
        if(callbackManager!=null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * type goes into the shared RoleBean; the reply, tagged "activityList", replaces the cached
     * list.
     */
    public void getActivityList(String type, Context context){
        this.mContext=context;
        roleBean.setType(type);
        getFbPresertenr().getActivityList(roleBean);


    }


    /**
     * id becomes the activity to claim; the "GETAWARD" reply recomputes the list with the id the
     * server returns.
     */
    public void getAward(int id ,Context context){
        this.mContext=context;
        roleBean.setActivity_id(id+"");
        getFbPresertenr().getAward(roleBean,"GETAWARD");
    }
    /**
     * Lazy creation ties the presenter to this enum constant as its view, so one presenter serves
     * every call.
     */
    public FBPresertenr getFbPresertenr(){
       if(fbPresertenr==null){
           fbPresertenr=new FBPresertenr(this);
       }
       return fbPresertenr;
    }

    @Override
    public void onCompleted(String tag) {

    }

    @Override
    public void dismissDialog() {

    }

    /**
     * Left empty, so request failures that arrive here produce no listener callback.
     */
    @Override
    public void failData(int code, String message, String tag) {

    }

    /**
     * Nothing is delivered when no listener is set. For "Share" and "Likes", the list is
     * recomputed only when the reply has state 1 and finish 2; otherwise the cached list is
     * returned unchanged.
     */
    @Override
    public void onSuccueesData(int code, String message, Object data,String tag) {
        if(ifbReslut!=null) {
            switch (tag){
                case "Share":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) data;
                        if (jsonObject.get("state").getAsInt() == 1 && jsonObject.get("finish").getAsInt() == 2) {
                            //领取完成
                            List<ActivityBean> list = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean,jsonObject.get("activity_id").getAsInt() );
                            ifbReslut.reslutActivityList(list);
                        }else{
                            ifbReslut.reslutActivityList(activityBeanList);
                        }
                    } else {
                        ifbReslut.reslutFacebookShareFail();
                    }

                    break;

                case "Likes":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) data;
                        if (jsonObject.get("state").getAsInt() == 1 && jsonObject.get("finish").getAsInt() == 2) {
                            //领取完成
                            List<ActivityBean> list = getFbPresertenr().getAwardList(activityBeanList, 0, mContext, roleBean,jsonObject.get("activity_id").getAsInt() );
                            ifbReslut.reslutActivityList(list);

                        }else{
                            ifbReslut.reslutActivityList(activityBeanList);
                        }

                    } else {
                        ifbReslut.relutFacebookLikeFail();

                    }
                    break;

                case "INVITE":
                    if (code == 200) {
                        JsonObject jsonObject = (JsonObject) data;
                        // A reply without invite_num gives no callback at all, and a count of 0
                        // returns the cached list unchanged.
                        if(jsonObject.has("invite_num")){
                            int invite_num=jsonObject.get("invite_num").getAsInt();
                            if(invite_num>0){
                                // Id 0 matches no item, so only type 3 items move, and they use
                                // the server count invite_num instead of the local one.
                                List<ActivityBean> list = getFbPresertenr().getAwardList(activityBeanList, invite_num, mContext, roleBean, 0);
                                ifbReslut.reslutActivityList(list);
                            }else
                                ifbReslut.reslutActivityList(activityBeanList);
                        }
                    } else {
                        ifbReslut.reslutFacebookInviteFail();
                    }

                    break;
                case "GETAWARD":
                    if(code==200){
                        JsonObject jsonObject = (JsonObject) data;
                        List<ActivityBean> list = getFbPresertenr().getAwardList(activityBeanList,0,mContext,roleBean,jsonObject.get("activity_id").getAsInt());
                        ifbReslut.reslutActivityList(list);
                    }else{
                        ifbReslut.reslutAwardFail();
                    }
                    break;

                case "activityList":
                    // The data is cast without checking its element type; a null list is reported
                    // as an empty one.
                    activityBeanList=(List<ActivityBean>)data;
                    if(activityBeanList!=null){
                        List<ActivityBean> list = getFbPresertenr().getAwardList(activityBeanList,0,mContext,roleBean,0);
                        ifbReslut.reslutActivityList(list);
                    }else{
                        ifbReslut.reslutActivityList(new ArrayList<>());
                    }
                    break;
            }
        }
    }


    /**
     * Called from FBToolsWebActivity.onPause. It sends one like report after openLike, then does
     * nothing until openLike sets isLike again.
     */
    public void onRestart(){
        if(isLike){
            isLike=false;
            getFbPresertenr().userLikes(roleBean);
        }
    }

    public Context getmContext() {
        return mContext;
    }
}
