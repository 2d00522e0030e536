/*
 * Claims a Facebook activity reward. invoke takes the activityType parameter, looks the activity
 * up in LZGameExt and asks FBTools to award it by its id. The outcome arrives through
 * reslutActivityList, which reports the fields of that same activity.
 */
package com.dalrerio.mixsdk.sdk.lz.ext;

import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.lz.LZGameExt;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;

import java.util.List;
import java.util.Map;

public class AwardFBAction extends BaseFBAction {

    String activityType = "";

    @Override
    public void invoke(String method, Map<String, Object> params) {
        super.invoke(method, params);
        // Cleared first, so a bad or missing parameter leaves it empty and reslutActivityList only
        // logs instead of reporting an earlier activity.
        activityType = "";
        Object o = params.get("activityType");
        if(o instanceof String){
            activityType = (String)o;
        }else {
            printLog("AwardFBAction: activityType is not correct!");
            return;
        }

        if(TextUtils.isEmpty(activityType)){
            return;
        }

        ActivityBean activityBean = LZGameExt.getInstance().getActivityBean(activityType);
        if(activityBean != null){
            FBTools.FB_TOOLS.getAward(activityBean.getId(), EagleSDK.getInstance().getContext());
        }else {
            printLog("AwardFBAction: activityType is not correct!");
        }
    }

    @Override
    public void reslutActivityList(List<ActivityBean> list) {
        if(TextUtils.isEmpty(activityType)){
            printLog("AwardFBAction: activityType is empty in reslutActivityList method!");
        }else {
            // The incoming list is not used; the activity's current state is read again from
            // LZGameExt by the stored type.
            ActivityBean activityBean = LZGameExt.getInstance().getActivityBean(activityType);
            onInvokeSuccess(toMap(activityBean),null);
        }
    }
}
