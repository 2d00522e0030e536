/*
 * Facebook activity-list action. invoke reads an optional activityType parameter, defaulting to
 * "0", and asks FBTools for the list, which later arrives through reslutActivityList. For type "0"
 * all activities are returned keyed by action name; for any other type the base class handles the
 * result.
 */
package com.dalrerio.mixsdk.sdk.lz.ext;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitiesFBAction extends BaseFBAction {

    private String activityType;

    @Override
    public void invoke(String method, Map<String, Object> params) {
        super.invoke(method, params);
        // Reset on every call so an earlier call's type does not carry over. A missing or
        // non-String parameter keeps "0".
        activityType = "0";
        try{
            Object o = params.get("activityType");
            if(o instanceof String){
                activityType = (String)o;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        FBTools.FB_TOOLS.getActivityList( activityType,EagleSDK.getInstance().getContext());
    }


    @Override
    public void reslutActivityList(List<ActivityBean> list) {
        if(!isAllActivities()){
            super.reslutActivityList(list);
            return ;
        }
        HashMap<String,Object> result = new HashMap<>();
        if(list != null && list.size() > 0){
            for (ActivityBean bean : list){
                String method = "";
                // Type codes map to action names: "1" is share, "2" is like and "3" is invite. Any
                // other type keeps the empty-string key, so such entries overwrite each other.
                switch (bean.type){
                    case "1":
                        method = "do_fb_share";
                        break;
                    case "2":
                        method = "do_fb_like";
                        break;
                    case "3":
                        method = "do_fb_invite";
                        break;
                }
                result.put(method,toMap(bean));
            }
        }

        // The result is reported even when the list is null or empty, in which case it is an empty
        // map.
        onInvokeSuccess(result,null);

    }

    private boolean isAllActivities() {
        return "0".equals(activityType);

    }
}
