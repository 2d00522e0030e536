package com.bribelor.sdk.plugin;

import com.ucweb.db.xlib.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's older Facebook actions, sent on as the channel's ext actions through sdkInvoke, so
 * their results reach the game the same way. The activity type (1 share, 2 like, 3 invite, 0 all)
 * goes along as extmap.activityType.
 */
public class FacebookUtils {

    public static void getFBActivities() {
        invoke("get_fb_activities", "0");
    }

    public static void getFBAward(int activityType) {
        invoke("fb_award", activityType + "");
    }

    public static void shareFB() {
        invoke("do_fb_share", "1");
    }

    public static void likeFB() {
        invoke("do_fb_like", "2");
    }

    public static void inviteFB() {
        invoke("do_fb_invite", "3");
    }

    private static void invoke(String action, String activityType) {
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("action", action);
            parameter.put("extmap", new JSONObject().put("activityType", activityType));
            AppManager.getAppManager().getSDKPlugin().doActionFromGame("sdkInvoke", parameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
