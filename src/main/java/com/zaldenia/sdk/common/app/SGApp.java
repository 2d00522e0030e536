package com.zaldenia.sdk.common.app;

import android.app.Application;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;

/**
 * What the game's Application hands the SDK: the Application itself and the settings in its
 * manifest, both needed before SPGameSdk.init.
 */
public enum SGApp {
    SG_APPLICATION;

    public void onCreate(Application application) {
        SPGameSdk.GAME_SDK.setApplication(application);
        ConfigManager.CONFIG_MANAGER.readConfig(application);
    }
}
