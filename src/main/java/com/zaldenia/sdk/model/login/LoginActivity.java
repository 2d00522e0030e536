package com.zaldenia.sdk.model.login;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Host of the login screens (login, register, reset password), switched by IFragmentListener keys; its screens go in sp_main_content.
 */
public class LoginActivity extends CommonActivity<BasePresenter> {
    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void baseInit() {
    }

    @Override
    public void subscribeEvent(Object o) {
    }
}
