/*
 * Starts the X4 loading screen for this app. It registers itself as the init activity, then loads
 * platform settings from the asset that the setting info names. On entering the game, it names
 * UnityPlayerActivity as the game activity before handing over.
 */
package com.bribelor.zl.xlib.ui.activity;

import android.os.Bundle;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.PlatformInfo;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.tools.DBLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's launcher: the X4 loading screen with this app's platform settings (assets
 * dbgame/platformInfoSetting, which also names the control host) and UnityPlayerActivity as the
 * game.
 */
public class LauncherActivity extends X4InitActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so this class is already registered while the base class's
		// onCreate runs.
		AppManager.getAppManager().setInitActivityClass(getClass());
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initPlatformInfo() {
		SettingInfo settingInfo = AppManager.getAppManager().getSettingInfo();
		try {
			InputStream in = getAssets().open(settingInfo.getPlatformInfoSetting());
			Properties settings = new Properties();
			settings.load(in);
			in.close();
			// A settings file without controlHostUrl keeps the current host.
			settingInfo.setControlHostUrl(settings.getProperty("controlHostUrl", settingInfo.getControlHostUrl()));
			AppManager.getAppManager().setPlatformInfo(new PlatformInfo(getAssets().open(settingInfo.getPlatformInfoSetting())));
		} catch (IOException e) {
			// If either opening of the asset or the load fails, platform info is built from the
			// activity instead; a host read before the failure stays set.
			DBLog.e("initPlatformInfo: " + e.getMessage());
			AppManager.getAppManager().setPlatformInfo(new PlatformInfo(this));
		}
	}

	@Override
	public void onEnterGame() {
		AppManager.getAppManager().setGameActivityClass(UnityPlayerActivity.class);
		enterGameActivity();
	}
}
