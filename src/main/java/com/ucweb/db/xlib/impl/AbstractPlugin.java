/*
 * Base for DBSDKImpl plugins that supplies empty lifecycle hooks, an attachBaseContext returning
 * null, and a gotoLoginWithSDK that ignores its argument and calls gotoLogin.
 */
package com.ucweb.db.xlib.impl;

import android.content.Context;
import android.content.Intent;

public abstract class AbstractPlugin implements DBSDKImpl {

	public void gotoLoginWithSDK(String sdk) {
		gotoLogin();
	}

	public void onActivityStop() {
	}

	public void atActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	public Context attachBaseContext(Context base) {
		return null;
	}

	public void onActivityRestart() {
	}
	
	public void onActivityNewIntent(Intent intent) {
	}
}
