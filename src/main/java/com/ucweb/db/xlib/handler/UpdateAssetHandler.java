/*
 * Turns update-stage messages, posted with the UPDATE_ codes, into InitActivity calls. These cover
 * the version and speed displays, error dialogs, download and install progress, and whether a
 * found update downloads at once. Both the no-update case and a finished install end in
 * onFinishedUpdate. The type of obj depends on the code: String for errors, Long for speed, Float
 * for download progress and Integer for install progress.
 */
package com.ucweb.db.xlib.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.tools.PhoneTools;
import com.ucweb.db.xlib.ui.activity.InitActivity;

public class UpdateAssetHandler extends Handler {
	private InitActivity initActivity;

	public static final int UPDATE_CHECK_ERROR = 1;
	public static final int UPDATE_FOUND_UPDATE = 2;
	public static final int UPDATE_NO_UPDATE = 3;
	public static final int UPDATE_DOWNLOAD_ING = 4;
	public static final int UPDATE_DOWNLOAD_ERROR = 5;
	public static final int UPDATE_DOWNLOADED_MD5_ERROR = 6;
	public static final int UPDATE_INSTALL_ERROR = 9;
	public static final int UPDATE_INSTALL_START = 7;
	public static final int UPDATE_INSTALL_SUCCESS = 10;
	public static final int UPDATE_INSTALL_ING_AUTO_ADD = 8;
	
	public static final int UPDATE_SHOW_LOCAL_VERSION_INFO = 11;
	public static final int UPDATE_SHOW_NET_VERSION_INFO = 12;
	public static final int UPDATE_SHOW_NET_SPEED = 13;
	
	public UpdateAssetHandler(InitActivity activity) {
		super();
		initActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case UPDATE_SHOW_LOCAL_VERSION_INFO:
			initActivity.showLoacalVersion();
			break;
		case UPDATE_SHOW_NET_SPEED:
			initActivity.showNetSpeed((Long)msg.obj);
			break;
		case UPDATE_CHECK_ERROR:
			String checkError = (String) msg.obj;
			initActivity.showNetWorkError(checkError);
			break;
		case UPDATE_FOUND_UPDATE:
			// In the zh_TW locale a found update always shows an OK dialog, and only its message
			// depends on the network type. Other locales decide by download size.
			String lan = PhoneTools.getLocaleLanguage();
			Log.v("UpdateAssetHandler", "lan: " + lan);
			if (lan.equals("zh_TW")) {
				// 2: WiFi
				if(GameBridge.getNetTypeJNI() == 2 ){
					initActivity.showNewVersionInfo(Constants.CONFIRM_DIALOG_TYPE_OK,
							Constants.UPDATE_FOUND_SHOW_MSG);
				}else{
					initActivity.showNewVersionInfo(Constants.CONFIRM_DIALOG_TYPE_OK,
							Constants.UPDATE_FOUND_SHOW_MSG_NO_WIFI);
				}
			} else {
				// 15MB
				if (initActivity.getUpdateAssetManager().getDownLoadSize() < 15728640L) {
					// 直接下载
					initActivity.stareDownLoad();
				} else {
					// 弹出提醒框
					initActivity.showNewVersionInfo(
							Constants.CONFIRM_DIALOG_TYPE_OK_CANCEL,
							Constants.UPDATE_FOUND_SHOW_MSG);
				}
			}
			break;
		case UPDATE_NO_UPDATE:
			initActivity.onFinishedUpdate();
			break;

		case UPDATE_DOWNLOAD_ERROR:
			String error = (String) msg.obj;
			initActivity.showDownLoadError(error);
			break;
		case UPDATE_DOWNLOAD_ING: {
			float percentage = (Float) msg.obj;
			initActivity.updatePercentView(percentage);
		}
			break;
		case UPDATE_DOWNLOADED_MD5_ERROR:
			initActivity.showDownLoadMd5Error();
			break;

		case UPDATE_INSTALL_START:
			// The installing view is shown before doInstallAction runs on this handler's thread.
			initActivity.showInstalling();
			initActivity.getUpdateAssetManager().doInstallAction();
			break;
		case UPDATE_INSTALL_ING_AUTO_ADD:

			// Install progress arrives as an Integer, unlike the Float used while downloading.
			int autoAddPercent = (Integer) msg.obj;
			initActivity.updatePercentView(autoAddPercent);

			break;

		case UPDATE_INSTALL_SUCCESS:
			initActivity.onFinishedUpdate();
			break;
		case UPDATE_INSTALL_ERROR:
			String errror = (String) msg.obj;
			initActivity.showInstallError(errror);
			break;
		}
	}
}
