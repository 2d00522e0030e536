/*
 * Base for tests that need a signed-in player. playAsGuest runs init, logs in as a guest through
 * CommonPresenter, saves the login token and sets role r1 on server s1. score reads that guest's
 * score from the server's account record. score uses uuid, which only playAsGuest sets, so
 * playAsGuest has to run first.
 */
package com.zaldenia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * An SDK that has run init, a guest logged in on the SDK server stand-in, and role r1 on server s1.
 */
public abstract class PlayerTestBase extends SdkServerTestBase {
    protected String uuid;

    protected void playAsGuest() throws Exception {
        // the normal permissions a device grants at install
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        // Waits for the listener to record successInit before logging in.
        await(() -> calls.contains("successInit"));
        Map<String, Object> param = new HashMap<>();
        param.put("login_type", "tourist");
        new CommonPresenter(new IView() {
            @Override public void onSuccueesData(int code, String msg, Object data, String tag) {
                LoginBean bean = (LoginBean) data;
                // The login result is saved through the token logic; the test then polls for that
                // token rather than waiting on this callback.
                SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(activity, bean.getLogin_token(), bean);
            }
            @Override public void failData(int code, String msg, String tag) { }
            @Override public void onCompleted(String tag) { }
            @Override public void dismissDialog() { }
        }, activity).login(param, "TouristResult");
        await(() -> !SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(activity).isEmpty());
        // uuid is read only after the token is stored, from the same token logic.
        uuid = SPGameSdk.GAME_SDK.getTokenLogic().getUuid(activity);
        RoleInfo role = new RoleInfo();
        role.setRole_id("r1");
        role.setServer_id("s1");
        SPGameSdk.GAME_SDK.setRoleInfo(role);
    }

    protected int score() {
        // Looks up the account by the guest's uuid and reads its score as an int.
        return server.account(uuid).get("score").getAsInt();
    }
}
