/*
 * On an alarm broadcast, asks the expansion-file downloader library to start ObbDownloadService if
 * a download is still required. A NameNotFoundException is printed and otherwise ignored.
 */
package com.ucweb.db.xlib.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.d(ObbConstant.LOG_TAG, "AlarmReceiver startDownloadServiceIfRequired");
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ObbDownloadService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
