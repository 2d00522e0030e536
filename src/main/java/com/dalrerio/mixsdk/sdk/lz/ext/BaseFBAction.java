/*
 * Base class for the Facebook extension actions. invoke records the method name, and every later
 * callback from the Facebook tool layer reports success or failure to EagleExtPlugin under that
 * name. Subclasses call super.invoke first so that currentMethod is set before they start an
 * FBTools call. toMap and toJson turn an ActivityBean into the key-value shapes that are sent
 * back.
 */
package com.dalrerio.mixsdk.sdk.lz.ext;

import android.util.Log;

import com.dalrerio.mixsdk.sdk.IExtPlugin;
import com.dalrerio.mixsdk.sdk.listeners.EagleInvokeListener;
import com.dalrerio.mixsdk.sdk.lz.LZGameExt;
import com.dalrerio.mixsdk.sdk.plugin.EagleExtPlugin;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.IFBReslut;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFBAction implements IFBReslut, IExtPlugin {

    /**
     * Name of the most recently invoked method. Every callback shares it, so overlapping calls on
     * one instance all report under the latest name.
     */
    private String currentMethod;

    @Override
    public void invoke(String method, Map<String, Object> params) {
        currentMethod = method;
    }

    public void printLog(String msg){
        Log.e("Eagle-Ext",msg);
    }

    /**
     * Success goes through the plugin singleton, tagged with the remembered method name.
     */
    public void onInvokeSuccess(Map<String, Object> params, EagleInvokeListener.CallbackListener listener){
        EagleExtPlugin.getInstance().onInvokeSuccess(currentMethod,params,listener);
    }

    @Override
    public void reslutFacebookShareFail() {
        // Each failure callback sends a fixed Chinese message (share, like, invite or award
        // failed) under the current method name.
        EagleExtPlugin.getInstance().onInvokeFailed(currentMethod,"分享失败");
    }

    @Override
    public void relutFacebookLikeFail() {
        EagleExtPlugin.getInstance().onInvokeFailed(currentMethod,"点赞失败");
    }

    @Override
    public void reslutFacebookInviteFail() {
        EagleExtPlugin.getInstance().onInvokeFailed(currentMethod,"邀请失败");
    }

    @Override
    public void reslutActivityList(List<ActivityBean> list) {
        if(list != null && list.size() > 0){
            printLog("reslutActivityList size():" + list.size());
            // The activity is looked up by the invoked method name rather than taken from the
            // list. A null or empty list reports nothing.
            ActivityBean bean = LZGameExt.getInstance().getActivityBean(currentMethod);
            onInvokeSuccess(toMap(bean), null);
        }
    }

    /**
     * action 领取奖励失败时的回调
     */
    @Override
    public void reslutAwardFail() {
        EagleExtPlugin.getInstance().onInvokeFailed(currentMethod,"领取奖励失败");
    }

    public Map<String, Object> toMap(ActivityBean bean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type",bean.getType());
        // Concatenating with an empty string makes the state value always text; for example, a
        // status of 1 becomes "1".
        map.put("state",""+ bean.getStatus());
        map.put("id",bean.getId());
        return map;
    }

    /**
     * A wider JSON form that adds the app id, title, content, image and link fields. A
     * JSONException is only printed, and the fields put before it are still returned.
     */
    public String toJson(ActivityBean bean) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type",bean.getType());
            jsonObject.put("state",""+bean.getStatus());
            jsonObject.put("id",bean.getId());
            jsonObject.put("app_id",bean.getApp_id());
            jsonObject.put("activity_title",bean.getActivity_title());
            jsonObject.put("activity_content",bean.getActivity_content());
            jsonObject.put("img_url",bean.getImg_url());
            jsonObject.put("share_url",bean.getShare_url());
            jsonObject.put("invitedStr",bean.getInvitedStr());
            jsonObject.put("fb_link",bean.getFb_link());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
