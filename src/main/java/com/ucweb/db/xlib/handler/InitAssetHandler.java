/*
 * Drives InitActivity through the first-run asset stage from messages posted with the INIT_ codes.
 * After the assets-version check, it starts a copy, shows a disk-space dialog or finishes at once.
 * Copy progress, status text and errors update the activity, and a copy error restarts the app.
 * Finishing stores the native library version in AppManager, shows 100% and moves on to the update
 * stage through startUpdate.
 */
package com.ucweb.db.xlib.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.Installer;
import com.ucweb.db.xlib.ui.activity.InitActivity;

public class InitAssetHandler extends Handler {
	private InitActivity initActivity;
	public static final int INIT_DONE_CHECKED_ASSETS_VERSION = 1;

	public static final int INIT_COPY_DISK_CHECK = 2;
	public static final int INIT_COPY_ERROR = 4;
	public static final int INIT_COPY_ING_UPDATE = 3;

	public static final int INIT_UPDATE_MSG_TEXT = 10;
	public static final int INIT_COPY_SUCCESS = 5;
	public static final int INIT_SO_CHECK = 6;
	public static final int INIT_SO_DONE = 7;
	public static final int INIT_END = 8;
	public static final int INIT_UNZIP_ERROR = 9;

	public InitAssetHandler(InitActivity initActivity) {
		super();
		this.initActivity = initActivity;
	}

	/**
	 * Shared end point for two paths: a successful copy, and a check that found no copy was
	 * needed. The version string from Installer.synLib is stored in AppManager before startUpdate
	 * begins the next stage.
	 */
	private void onInitFinish() {
		String SOVersion = Installer.synLib();
		DBLog.e("so version = " + SOVersion);
		AppManager.getAppManager().setSoLibVersion(SOVersion);
		initActivity.updatePercentAge("100%");
		initActivity.startUpdate();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case INIT_UPDATE_MSG_TEXT:
			String text = (String) msg.obj;
			initActivity.setStateMsgTextView(text);
			break;

		case INIT_COPY_ING_UPDATE:
			// msg.obj must be a non-null Integer, because unboxing null throws; 42 is shown as
			// "42%".
			int percent = (Integer) msg.obj;
			initActivity.updatePercentAge(percent + "%");
			break;

		case INIT_COPY_DISK_CHECK:
			break;

		case INIT_COPY_ERROR:
			Toast.makeText(initActivity.getApplicationContext(),
					Constants.INIT_ERROR, Toast.LENGTH_SHORT).show();
			// Shows the error toast, then relaunches the app's launch activity with CLEAR_TOP and
			// exits through AppManager.
			Intent launchIntent = initActivity
					.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							initActivity.getBaseContext().getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			initActivity.startActivity(launchIntent);
			AppManager.getAppManager().exitApp();
			break;

		case INIT_COPY_SUCCESS:
			this.onInitFinish();
			break;
		case INIT_SO_CHECK:
			break;
		case INIT_SO_DONE:
			break;

		case INIT_DONE_CHECKED_ASSETS_VERSION:
			// msg.obj must be a non-null Boolean saying whether assets still need copying.
			boolean isNeedCopy = (Boolean) msg.obj;
			DBLog.v("isNeedCopy =" + isNeedCopy);
			if (isNeedCopy) {
				boolean isDiskSpaceEnough = initActivity
						.getInitAssetManager().isDiskSpaceEnough();
				if (isDiskSpaceEnough) {
					initActivity.initUI2InitCopy();

					initActivity.getInitAssetManager().startCopy();
					DBLog.e("copying");
				} else {
					// When space is short, no copy starts, and the dialog receives the required
					// amount from getDiskSpaceNeed.
					int needSpace = initActivity.getInitAssetManager()
							.getDiskSpaceNeed();
					initActivity.showNeedMoreSpaceDialog(needSpace);
				}
			} else {
				this.onInitFinish();
			}
			break;
		case INIT_UNZIP_ERROR:
			initActivity.showUnzipErrorDialog();
			// also shows the message text, as INIT_UPDATE_MSG_TEXT does
			initActivity.setStateMsgTextView((String) msg.obj);
		}
	}
}
