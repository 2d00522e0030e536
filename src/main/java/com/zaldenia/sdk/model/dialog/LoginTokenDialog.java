/*
 * A one-button screen with no presenter. The button clears the saved login token, marks the SDK
 * logged out, closes this screen and starts the automatic login again with the SDK's context.
 */
package com.zaldenia.sdk.model.dialog;

import android.view.View;

import app.device.ActivityStack;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Shown when the server answers 10008 (login token no longer valid): the login is dropped and
 * the player logs in again.
 */
public class LoginTokenDialog extends CommonActivity<BasePresenter> {
    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_login_token;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.sp_btn_update_now));
    }

    @Override
    public void subscribeEvent(Object o) {
    }

    @Override
    public void onClick(View view) {
        // The token and the login flag are cleared before loginAuto runs, so the new login starts
        // from a logged-out state.
        SPGameSdk.GAME_SDK.getTokenLogic().clearToken(this);
        SPGameSdk.GAME_SDK.setLogin(false);
        ActivityStack.getInstance().finishActivity(this);
        SPGameSdk.GAME_SDK.loginAuto(SPGameSdk.GAME_SDK.getmContext());
    }
}
