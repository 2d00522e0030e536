/*
 * Activity whose button opens the system settings screen for granting this app permission to draw
 * over other apps. It uses no presenter and subscribes to no events. onKeyDown returns false for
 * every key without calling super.
 */
package app.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class OverlayPermissionActivity extends CommonActivity {

    @Override
    public void baseInit() {
        findViewById(R.id.dialog_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String packageName = getPackageName();
                // The package: URI makes the settings screen open on this app's own entry rather
                // than the full list of apps.
                final Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName));
                // Started for a result with request code 0.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_float;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void subscribeEvent(Object obj) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
