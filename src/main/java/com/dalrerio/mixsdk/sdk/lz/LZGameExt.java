/*
 * Connects the game's extension calls to the channel's Facebook and review features. A singleton
 * registers itself with EagleExtPlugin for five action names, and registers a separate handler for
 * play reviews. For each call, invoke builds a BaseFBAction and keeps it in fbAction. FBTools
 * later reports results back to this class, which passes them to that stored action. init must run
 * first: it gives FBTools the role and sets this object as FBTools' result listener. Activity
 * lists that arrive are cached by action name, so getActivityBean can look them up by type code or
 * by action name.
 */
package com.dalrerio.mixsdk.sdk.lz;

import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IExtPlugin;
import com.dalrerio.mixsdk.sdk.lz.ext.ActivitiesFBAction;
import com.dalrerio.mixsdk.sdk.lz.ext.AwardFBAction;
import com.dalrerio.mixsdk.sdk.lz.ext.BaseFBAction;
import com.dalrerio.mixsdk.sdk.lz.ext.InevitableFrendsFBAction;
import com.dalrerio.mixsdk.sdk.lz.ext.LikeFBAction;
import com.dalrerio.mixsdk.sdk.lz.ext.ShareFBAction;
import com.dalrerio.mixsdk.sdk.plugin.EagleExtPlugin;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.IFBReslut;
import com.zaldenia.sdk.model.fb.RoleBean;
import com.zaldenia.sdk.model.listener.IPlayReviews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动中心扩展协议类
 */
public class LZGameExt implements IExtPlugin, IFBReslut {

    /**
     * Holds the action created by the latest invoke. Every IFBReslut callback goes to this object,
     * so a second invoke that arrives before the first result sends that result to the newer
     * action.
     */
    private BaseFBAction fbAction; //兼容接口，用一个 分发

    public final static String FB_LIKE = "do_fb_like"; //FB的Like功能
    public final static String FB_SHARE = "do_fb_share"; //FB的分享功能
    public final static String FB_INVITE = "do_fb_invite"; //FB的邀请功能
    public final static String PLAY_REVIEWS = "do_play_reviews"; //评分功能

    public final static String FB_ACTIVITIES = "get_fb_activities"; //得到活动列表
    public final static String FB_AWARD = "fb_award"; //领取奖励

    /**
     * Share, like and invite activities are keyed by FB_SHARE, FB_LIKE and FB_INVITE. Every other
     * type goes under one shared key. A later list overwrites entries, and nothing removes them.
     */
    private final HashMap<String,ActivityBean> fbActivitiesMap; //活动列表缓存

    private LZGameExt() {
        // This object handles these five names through invoke and its fbAction.
        EagleExtPlugin.getInstance().registerExtPlugins(this, FB_ACTIVITIES,FB_AWARD,FB_SHARE,FB_LIKE,FB_INVITE);
        // Play reviews skip fbAction. The channel's review listener reports straight to
        // EagleExtPlugin, with an empty map on success and a failure message otherwise.
        EagleExtPlugin.getInstance().registerExtPlugin(PLAY_REVIEWS, new IExtPlugin() {
            @Override
            public void invoke(String action, Map<String, Object> extraData) {
                SPGameSdk.GAME_SDK.playReviews(EagleSDK.getInstance().getContext(), new IPlayReviews() {
                    @Override
                    public void reviewSuccess() {
                        EagleExtPlugin.getInstance().onInvokeSuccess(PLAY_REVIEWS,new HashMap<String, Object>(),null);
                    }

                    @Override
                    public void reviewFail() {
                        EagleExtPlugin.getInstance().onInvokeFailed(PLAY_REVIEWS,"评分失败");
                    }
                });
            }
        });
        fbActivitiesMap = new HashMap<>();
    }

    /**
     * Holder idiom: the JVM builds the instance, and so registers the plugins, when getInstance
     * first loads this class.
     */
    private static class SingletonHolder {
        public static LZGameExt instance = new LZGameExt();
    }

    public static LZGameExt getInstance() {
        return SingletonHolder.instance;
    }



    /**
     * LZGameSDK.submitExtraData calls this for data type 3. Until it runs, FBTools has no role and
     * no listener to send results to.
     */
    public void init(String roleId,String roleName,String serverId){
        RoleBean roleBean = new RoleBean();
        roleBean.setRole_id(roleId);
        roleBean.setRole_name(roleName);
        roleBean.setServer_id(serverId);
        FBTools.FB_TOOLS.setRoleBean(roleBean);
        FBTools.FB_TOOLS.setIfbReslut(this);
    }

    /*****以下为实现{@link IExtPlugin}**/

    @Override
    public void invoke(String action, Map<String, Object> extraData) {
        // A null or empty action returns here, and no success or failure is reported.
        if(TextUtils.isEmpty(action)){
            return;
        }

        switch (action){
            case FB_SHARE:
                fbAction = new ShareFBAction();
                break;
            case FB_LIKE:
                fbAction = new LikeFBAction();
                break;
            case FB_INVITE:
                fbAction = new InevitableFrendsFBAction();
                break;
            case  FB_ACTIVITIES:
                fbAction = new ActivitiesFBAction();
                break;
            case FB_AWARD:
                fbAction = new AwardFBAction();
                break;
        }
        // fbAction is null only if no action was ever created. In that case the call is dropped.
        if (null != fbAction){
            fbAction.invoke(action,extraData);
        }
    }

    /*****以下为实现{@link IFBReslut}**/
    @Override
    public void reslutFacebookShareFail() {
        // Each failure callback goes only to the current fbAction. When no action exists, the
        // callback is silently lost.
        if (null != fbAction){
            fbAction.reslutFacebookShareFail();
        }
    }

    @Override
    public void relutFacebookLikeFail() {
        if (null != fbAction){
            fbAction.relutFacebookLikeFail();
        }
    }

    @Override
    public void reslutFacebookInviteFail() {
        if (null != fbAction){
            fbAction.reslutFacebookInviteFail();
        }
    }

    @Override
    public void reslutActivityList(List<ActivityBean> activityBeans) {
        // The cache is updated before the action is told. That way getActivityBean already returns
        // the new entries when the action handles the list.
        updateActivityData(activityBeans);
        if (null != fbAction){
            fbAction.reslutActivityList(activityBeans);
        }
    }

    @Override
    public void reslutAwardFail() {
        if (null != fbAction){
            fbAction.reslutAwardFail();
        }
    }

    private void updateActivityData(List<ActivityBean> activityBeans){
        // A null or empty list leaves earlier cached entries in place.
        if(null == activityBeans || activityBeans.size() == 0){
            return;
        }

        // 活动类型：1 分享，2 点赞，3 邀请
        for(ActivityBean activityBean : activityBeans){
            String action = "";
            switch (activityBean.type){
                case "1":
                    action = FB_SHARE;
                    break;
                case "2":
                    action = FB_LIKE;
                    break;
                case "3":
                    action = FB_INVITE;
                    break;
            }
            // Example: an activity whose type is "2" is stored under "do_fb_like", replacing any
            // earlier like activity.
            fbActivitiesMap.put(action,activityBean);
        }
    }

    /**
     * 取得对应类型的活动bean
     * @param typeOrAction 活动类型或对应的功能名
     * @return 没有缓存时返回空的bean
     */
    public ActivityBean getActivityBean(String typeOrAction){
        ActivityBean result;

        // An empty key gets a new blank bean that is not cached. Callers therefore always receive
        // a non-null bean.
        if(TextUtils.isEmpty(typeOrAction)){
            result = new ActivityBean();
        }else{
            String action = "";
            // The numeric type and the action name both resolve to the same key. For example, "1"
            // and "do_fb_share" both read the FB_SHARE entry.
            switch (typeOrAction){
                case "1":
                case FB_SHARE:
                    action = FB_SHARE;
                    break;
                case "2":
                case FB_LIKE:
                    action = FB_LIKE;
                    break;
                case "3":
                case FB_INVITE:
                    action = FB_INVITE;
                    break;
            }
            // When nothing is cached, a blank bean is returned and a line is printed to standard
            // output.
            if(fbActivitiesMap.get(action) != null){
                result = fbActivitiesMap.get(action);
            }else{
                result = new ActivityBean();
                System.out.println("EagleExt:getActivityBean return null ,as the key is " + typeOrAction);
            }
        }

        return result;
    }

}
