package com.dalrerio.mixsdk.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;

/**
 * The platform's own screens: they show in the language the game chose.
 */
public class BaseEagleActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(EaglePlatform.getInstance().attachBaseContext(newBase));
    }
}
