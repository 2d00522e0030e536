/*
 * Shows the update dialog fragment in the main container and hands it the intent's "bundle" extra
 * as its arguments. It consumes Back, so the screen cannot be dismissed that way.
 */
package com.zaldenia.sdk.model.update;

import android.view.KeyEvent;

import app.update.dialog.UpdateDialogFragment;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Forced update from init (extra "bundle": force_update, download_link): hosts the update prompt
 * and cannot be left with Back.
 */
public class UpdateActivity extends CommonActivity<BasePresenter> {
    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen makes no requests, so it has no presenter.
        return null;
    }

    @Override
    public void baseInit() {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        // If the extra is missing, the fragment gets null arguments.
        fragment.setArguments(getIntent().getBundleExtra("bundle"));
        getSupportFragmentManager().beginTransaction().replace(R.id.sp_main_content, fragment).commit();
    }

    @Override
    public void subscribeEvent(Object o) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Back consumes the key; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
