package com.zaldenia.sdk.model.auto;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Host of the auto-login screen for the saved account (extra "bundle": username, password, username_key, login_type); its screens go in sp_main_content.
 */
public class AutoActivity extends CommonActivity<BasePresenter> {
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
