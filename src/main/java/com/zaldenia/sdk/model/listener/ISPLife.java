/*
 * Activity lifecycle hooks that each receive the Activity. One implementer can therefore tell
 * apart the activities it is attached to.
 */
package com.zaldenia.sdk.model.listener;

import android.app.Activity;

public interface ISPLife {
    void onStart(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onResume(Activity activity);
    void onDestroy(Activity activity);
    void onRestart(Activity activity);
}
