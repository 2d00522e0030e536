/*
 * Like action. It fetches the "do_fb_like" activity from LZGameExt and opens the like flow with
 * its Facebook link, share URL and id. A missing activity is only logged, so the caller gets
 * neither a success nor a failure callback.
 */
package com.dalrerio.mixsdk.sdk.lz.ext;

import android.util.Log;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.lz.LZGameExt;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;

import java.util.Map;

public class LikeFBAction extends BaseFBAction {

    @Override
    public void invoke(String method, Map<String, Object> params) {
        super.invoke(method, params);

        ActivityBean like_activity = LZGameExt.getInstance().getActivityBean("do_fb_like");
        if(like_activity == null){
            Log.e("Eagle-Ext","无法获取点赞数据！");
        }else {
            FBTools.FB_TOOLS.openLike(EagleSDK.getInstance().getContext(),
                    like_activity.getFb_link(),
                    like_activity.getShare_url(),
                    like_activity.getId());

        }
    }

}
