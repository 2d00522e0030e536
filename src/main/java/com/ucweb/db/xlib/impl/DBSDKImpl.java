/*
 * Contract for a game SDK plugin: login, pay, home, exit and logout actions, activity lifecycle
 * callbacks, and device, language and channel queries.
 */
package com.ucweb.db.xlib.impl;

import android.app.Activity;

import com.ucweb.db.xlib.bean.PayInfo;
import com.ucweb.db.xlib.handler.GameHandler;

import org.json.JSONObject;

public interface DBSDKImpl {

	public void cloudLadderEventWithAction(String json);
	public void createSid(JSONObject jsonObj);
	public void initPlugin();

	/**
	 * GameHandler calls initSDK, gotoHome, gotoLogin, gotoPay, exitSDK and logout from its message
	 * switch.
	 */
	public void initSDK();

	public void exitSDK();

	public void logout();

	public void gotoLogin();

	public void backMenuBtnAction();

	public void gotoHome();

	/**
	 * GameHandler calls this only with a non-null PayInfo.
	 */
	public void gotoPay(PayInfo payInfo);

	public void doActionFromGame(String action, String parameter);

	public GameHandler shareGameHandler();

	public Activity shareGameActivity();

	public void onActivityCreate();

	public void onActivityResume();

	public void onActivityPause();

	public void onActivityDestroy();
	
	public String getSDKVersionName();

	public String getLocaleLanguage();
	
	public String getDeviceID();
	
	public String getOutSdkUserID();
	
	public void setSDKLanguage(String lang);
	
	public String getExtChannel();
	
	public int getAppID();
	
	public int getCurrChannel();
	
	public int getSubChannel();
}
