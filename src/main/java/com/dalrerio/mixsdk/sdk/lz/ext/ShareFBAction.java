/*
 * Share action. It fetches the "do_fb_share" activity from LZGameExt and shares its URL and id
 * through FBTools. If the activity is unknown it only logs an error; otherwise the outcome comes
 * back through the BaseFBAction callbacks.
 */
package com.dalrerio.mixsdk.sdk.lz.ext;

import android.util.Log;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.lz.LZGameExt;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;

import java.util.Map;

public class ShareFBAction extends BaseFBAction {
    
    @Override
    public void invoke(String method, Map<String, Object> params) {
        super.invoke(method, params);

        ActivityBean share_activity = LZGameExt.getInstance().getActivityBean("do_fb_share");
        if (share_activity == null) {
            Log.e("Eagle-Ext", "无法获取分享数据！");
        }else {
            FBTools.FB_TOOLS.shareContent(share_activity.getShare_url(),
                EagleSDK.getInstance().getContext(),share_activity.getId());
        }
    }
}
