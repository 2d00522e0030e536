/*
 * Hosts the account screens in one container. baseInit registers the activity as SPGameSdk's
 * fragment listener and shows the login fragment. From then on, fragments call openFragment and
 * closeFragment with string keys. Each opened screen replaces the container and goes on the back
 * stack, so closing any screen but login pops back to the previous one. Closing login finishes the
 * activity and tells the game loginClose.
 */
package com.zaldenia.sdk.model.login;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.device.ActivityStack;
import app.login.ui.LoginFragment;
import app.login.ui.RegisterFragment;
import app.login.ui.ResetPasswordFragment;
import app.login.ui.ResetPasswordSendCodeFragment;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IFragmentListener;

/**
 * 登录界面: hosts the login, register and reset-password fragments, which reach it through
 * SPGameSdk's IFragmentListener with the keys they send.
 */
public class LoginActivity extends CommonActivity<CommonPresenter> implements IFragmentListener {

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object o) {
    }

    @Override
    public void baseInit() {
        // Registering before the first fragment is shown means the login fragment can reach this
        // activity as soon as it is created.
        SPGameSdk.GAME_SDK.setiFragmentListener(this);
        // The first fragment is not added to the back stack, so popping from register or reset
        // returns to login rather than to an empty container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sp_main_content, new LoginFragment()).commit();
    }

    @Override
    public void openFragment(String key, String value) {
        // Keys not listed here fall through and do nothing.
        switch (key) {
            case "openForget":
                showFragment(new ResetPasswordSendCodeFragment());
                break;
            case "openRegister":
                showFragment(new RegisterFragment());
                break;
            case "openReset":
                Fragment reset = new ResetPasswordFragment();
                Bundle args = new Bundle();
                // The reset screen receives the email under "emailKey", taken from the caller's
                // second argument.
                args.putString("emailKey", value);
                reset.setArguments(args);
                showFragment(reset);
                break;
            case "openAgreement":
                // The agreement is a separate activity, not a fragment, so closing it does not
                // touch this back stack.
                IntentTool.setIntent(this, AgreementActivity.class);
                break;
        }
    }

    @Override
    public void closeFragment(String key) {
        if ("closeLogin".equals(key)) {
            ActivityStack.getInstance().finishActivity(this);
            // The game's login listener is optional; if it is null, the screen still closes
            // without telling the game.
            if (SPGameSdk.GAME_SDK.getiLoginListener() != null) {
                SPGameSdk.GAME_SDK.getiLoginListener().loginClose();
            }
        } else {
            // closeRegister, closeForget, closeReseet: back to the screen that opened it
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * addToBackStack is what lets closeFragment undo each opening with popBackStack.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sp_main_content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared only if it is still this activity, so a newer LoginActivity that
        // registered itself in the meantime keeps its registration.
        if (SPGameSdk.GAME_SDK.getiFragmentListener() == this) {
            SPGameSdk.GAME_SDK.setiFragmentListener(null);
        }
    }
}
