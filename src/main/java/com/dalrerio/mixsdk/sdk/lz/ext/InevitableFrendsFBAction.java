/*
 * Invite-friends action. It looks up the "do_fb_invite" activity in LZGameExt and opens the
 * Facebook invitable-friends flow with that activity's share URL and id. When the activity is
 * unknown it only logs an error and starts no FBTools call, so no result callback follows.
 */
package com.dalrerio.mixsdk.sdk.lz.ext;

import android.util.Log;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.lz.LZGameExt;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;

import java.util.Map;

public class InevitableFrendsFBAction extends BaseFBAction {

    @Override
    public void invoke(String method, Map<String, Object> params) {
        super.invoke(method, params);
        ActivityBean invite_friend = LZGameExt.getInstance().getActivityBean("do_fb_invite");
        if (invite_friend == null) {
            Log.e("Eagle-Ext", "无法获取邀请数据！");
        } else {
            FBTools.FB_TOOLS.openInvitableFriends(EagleSDK.getInstance().getContext(),
                    invite_friend.getShare_url(),
                    invite_friend.getId());
        }
    }
}
