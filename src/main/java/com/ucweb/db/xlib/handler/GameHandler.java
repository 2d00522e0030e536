/*
 * Runs SDK and app actions on the handler's thread, chosen by each message's what code. Most codes
 * are forwarded to the DBSDKImpl plugin. Reboot and install are handled here through the Activity.
 * The one object passed to the constructor serves as both the Activity and the plugin.
 */
package com.ucweb.db.xlib.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.PayInfo;
import com.ucweb.db.xlib.impl.DBSDKImpl;

import java.io.File;

public class GameHandler extends Handler {

	public static final int HANDLER_GOTO_REBOOT = 0;
	public static final int HANDLER_GOTO_LOGIN = 1;
	public static final int HANDLER_GOTO_HOME = 2;
	public static final int HANDLER_GOTO_PAY = 3;
	public static final int HANDLER_GOTO_INSTALL = 4;
	public static final int HANDLER_GOTO_INIT_SDK = 5;
	public static final int HANDLER_FINISGED_INIT_SDK = 6;
	public static final int HANDLER_EXIT_SDK = 7;
	public static final int HANDLER_LOGOUT_SDK = 8;
	private DBSDKImpl DBSDK;
	private Activity activity;

	/**
	 * obj must be both an Activity and a DBSDKImpl, or one of the casts throws ClassCastException.
	 */
	public GameHandler(Object obj) {
		super();
		activity = (Activity) obj;
		this.DBSDK = (DBSDKImpl) obj;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent launchIntent;
		Object obj;
		switch (msg.what) {
		case HANDLER_GOTO_INIT_SDK:
			DBSDK.initSDK();
			break;

		case HANDLER_GOTO_REBOOT:
			// Restarts this app's own launch activity with CLEAR_TOP, and only then calls
			// AppManager exitApp.
			launchIntent = activity.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(launchIntent);
			AppManager.getAppManager().exitApp();
			break;

		case HANDLER_GOTO_HOME:
			DBSDK.gotoHome();
			break;

		case HANDLER_GOTO_LOGIN:
			DBSDK.gotoLogin();
			break;

		case HANDLER_GOTO_PAY:
			obj = msg.obj;
			// A pay message that carries no PayInfo is dropped without any call.
			if (null != obj) {
				DBSDK.gotoPay((PayInfo) obj);
			}
			break;

		case HANDLER_GOTO_INSTALL:
			// msg.obj must be a String path to an APK, which is opened with ACTION_VIEW and the
			// package-archive MIME type.
			String path = (String) msg.obj;
			File file = new File(path);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(installIntent);
			break;

		case HANDLER_EXIT_SDK:
			DBSDK.exitSDK();
			break;
			
		case HANDLER_LOGOUT_SDK:
			DBSDK.logout();
			break;
		}
	}

}
