/*
 * Hosts the unbound-guest email flow in one container and acts as the IUnbindEmailListener that
 * each step reports to. baseInit puts the warning fragment in without a back-stack entry; open
 * replaces the current step with the code or bind step, adding each to the back stack, and close
 * pops one step.
 */
package com.zaldenia.sdk.model.bind;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.account.unbind.BindEmailCodeFragment;
import app.account.unbind.BindEmailFragment;
import app.account.unbind.UnbindWarnFragment;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

/**
 * 游客账号未绑定邮箱: the unbound-guest warning, then the send-code and bind steps.
 */
public class UnbindEmailActivity extends CommonActivity<CommonPresenter> implements IUnbindEmailListener {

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
        UnbindWarnFragment warnFragment = new UnbindWarnFragment();
        // Each fragment gets this activity as its listener before it is shown, so its open and
        // close calls come back here.
        warnFragment.iUnbindEmailListener = this;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sp_main_content, warnFragment).commit();
    }

    @Override
    public void open(String key, String value) {
        // openBindEmail passes value to the bind step as its email argument; any other key does
        // nothing.
        if ("openInputEmail".equals(key)) {
            BindEmailCodeFragment codeFragment = new BindEmailCodeFragment();
            codeFragment.iUnbindEmailListener = this;
            showFragment(codeFragment);
        } else if ("openBindEmail".equals(key)) {
            BindEmailFragment bindFragment = new BindEmailFragment();
            bindFragment.iUnbindEmailListener = this;
            Bundle args = new Bundle();
            args.putString("email", value);
            bindFragment.setArguments(args);
            showFragment(bindFragment);
        }
    }

    @Override
    public void close(String key) {
        // closeInputEmail, closeBindEmail: back to the step before
        getSupportFragmentManager().popBackStack();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sp_main_content, fragment).addToBackStack(null).commit();
    }
}
