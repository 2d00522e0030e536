/*
 * Lifecycle and activity-result hooks. Only onConfigurationChanged, onResume and onRestart receive
 * the activity or a context. onActivityResult carries the request code, the result code and the
 * returned intent.
 */
package com.zaldenia.sdk.model.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface LifeCycle {
    void onConfigurationChanged(Activity activity);
    void onResume(Context context);
    void onPause();
    void onDestroy();
    void onStart();
    void onStop();
    void onRestart(Context context);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
