/*
 * Shows the notice title and text from the launch bundle, with a more link only when
 * notice_activity_url is set. A click on either listened view closes the screen, and the more link
 * first opens that URL.
 */
package com.zaldenia.sdk.model.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.device.ActivityStack;
import app.device.PrefsHelper;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.util.IntentTool;

/**
 * The server's notice from init (extra "bundle": notice, notice_content, notice_url,
 * notice_activity_url). Its notice_url is remembered under prefs "notice"/"notice_url", so
 * SPGameSdk.openNotice shows each notice once.
 */
public class NoticeDialog extends CommonActivity<BasePresenter> {
    private Bundle bundle;

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_notice;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void baseInit() {
        bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle becomes an empty one, so every field reads null: empty texts, no more
        // link, and a null URL stored.
        if (bundle == null) {
            bundle = new Bundle();
        }
        ((TextView) findViewById(R.id.tv_notice_title)).setText(bundle.getString("notice"));
        ((TextView) findViewById(R.id.tv_notice_content)).setText(bundle.getString("notice_content"));
        View more = findViewById(R.id.tv_notice_more);
        more.setVisibility(TextUtils.isEmpty(bundle.getString("notice_activity_url")) ? View.GONE : View.VISIBLE);
        setListener(more);
        setListener(findViewById(R.id.tv_notice_close));
        // The URL is stored as soon as the notice shows, not on close, so the notice counts as
        // seen even if the player never taps anything.
        PrefsHelper.getInstance().putValue("notice", "notice_url", bundle.getString("notice_url"), this);
    }

    @Override
    public void subscribeEvent(Object o) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_notice_more) {
            IntentTool.setUriIntent(this, bundle.getString("notice_activity_url"));
        }
        ActivityStack.getInstance().finishActivity(this);
    }
}
