/*
 * Drives one automatic login on top of CommonActivity and its presenter. baseInit shows the saved
 * account and posts autoLogin; login builds the request for the saved login type and sends it
 * under the key AutoLoginResult. A 200 reply saves the token and shows success before closing; any
 * other code, a failure or a missing network sends the player to LoginActivity instead. Every
 * delayed step goes through handler, which onDestroy clears.
 */
package com.zaldenia.sdk.model.auto;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.account.AccountStore;
import app.device.ActivityStack;
import app.device.ToastUtils;
import app.login.fragment.AutoWaitingFragment;
import app.login.fragment.LoginSuccessFragment;
import app.login.fragment.WaitingFragment;

import com.facebook.AccessToken;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录: shows the saved account with a cancel button for a moment, then logs in with it.
 * The bundle "bundle" carries username, password, username_key and login_type (SPGameSdk.loginAuto).
 */
public class AutoActivity extends CommonActivity<CommonPresenter> {
    /**
     * Milliseconds the saved account stays on screen before the login request starts.
     */
    public static final long AUTO_LOGIN_DELAY = 2000;
    public static final long SUCCESS_SHOW_TIME = 1500;

    public Bundle bundle;
    public Handler handler = new Handler();
    private final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            // cancelled meanwhile: the screen is closing
            if (!isFinishing()) {
                login();
            }
        }
    };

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
        bundle = getIntent().getBundleExtra("bundle");
        AutoWaitingFragment waitingFragment = new AutoWaitingFragment();
        waitingFragment.setArguments(bundle);
        showFragment(waitingFragment);
        handler.postDelayed(autoLogin, AUTO_LOGIN_DELAY);
    }

    private void login() {
        showFragment(new WaitingFragment());
        // The type picks the credentials: loginTypes[1] sends the current Facebook token,
        // loginTypes[2] sends the saved name as tourist, and any other value, null included, sends
        // username and password.
        String loginType = bundle.getString("login_type");
        Map<String, Object> map = new HashMap<>();
        map.put("login_type", loginType);
        if (TextUtils.equals(loginType, AccountStore.loginTypes[1])) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            map.put("fb_id", accessToken.getUserId());
            map.put("fb_token", accessToken.getToken());
        } else if (TextUtils.equals(loginType, AccountStore.loginTypes[2])) {
            map.put("tourist", bundle.getString("username"));
        } else {
            map.put("username", bundle.getString("username"));
            map.put("password", bundle.getString("password"));
        }
        // This key comes back as the api argument of the reply callbacks, and onSuccueesData uses
        // it to pick out this login's reply.
        presenter.login(map, "AutoLoginResult");
    }

    @Override
    public void onSuccueesData(final int code, String msg, final Object data, String api) {
        super.onSuccueesData(code, msg, data, api);
        // Replies to other requests are left to the base class alone.
        if (!TextUtils.equals(api, "AutoLoginResult")) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any code other than 200 is turned into a message through CodeType, and the
                // player falls back to the manual login screen.
                if (code == 200) {
                    loginSuccess((LoginBean) data);
                } else {
                    ToastUtils.showShort(AutoActivity.this, CodeType.COMMON_TYPE.getStringId(code));
                    openLogin();
                }
            }
        });
    }

    private void loginSuccess(LoginBean loginBean) {
        // Saves the token first, then reports the login event, shows the success fragment and
        // gives the game's listener the uuid and token; with no listener set, only that callback
        // is skipped.
        SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(this, loginBean.getLogin_token(), loginBean);
        SPGameEvent.SPEVENT.afLogin(bundle.getString("login_type"));
        LoginSuccessFragment successFragment = new LoginSuccessFragment();
        successFragment.setArguments(bundle);
        showFragment(successFragment);
        if (SPGameSdk.GAME_SDK.getiLoginListener() != null) {
            SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(loginBean.getUuid(), loginBean.getLogin_token());
        }
        // Once the success screen has shown for SUCCESS_SHOW_TIME, this activity finishes, and the
        // SDK's floating view, notice and bindCode follow in that order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStack.getInstance().finishActivity(AutoActivity.this);
                SPGameSdk.GAME_SDK.showFloatView();
                SPGameSdk.GAME_SDK.openNotice(AutoActivity.this);
                SPGameSdk.GAME_SDK.bindCode();
            }
        }, SUCCESS_SHOW_TIME);
    }

    @Override
    public void failData(int code, final String msg, String api) {
        // Unlike onSuccueesData, this does not check the api key, so a failure of any request
        // sends the player to manual login.
        super.failData(code, msg, api);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortText(AutoActivity.this, msg);
                openLogin();
            }
        });
    }

    @Override
    public void dismissDialog() {
        // the presenter found no network: log in by hand instead
        openLogin();
    }

    private void openLogin() {
        // Starts LoginActivity before finishing this one, so the player lands on the manual login
        // screen.
        IntentTool.setIntent(this, LoginActivity.class);
        ActivityStack.getInstance().finishActivity(this);
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a switch that comes from the handler or a reply go through
        // even after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sp_main_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Removes autoLogin and the success delay, so neither runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
