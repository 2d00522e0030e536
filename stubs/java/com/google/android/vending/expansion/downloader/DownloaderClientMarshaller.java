// Stand-in: APK-expansion downloader library. startDownloadServiceIfRequired starts the download
// service unless the main expansion file is already in place; the stub passes the service's state
// messages on to the client.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;
	public static final String EXTRA_PENDING_INTENT = "EPI";

	public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DownloaderService.MSG_STATE_CHANGED) {
					client.onDownloadStateChanged(msg.arg1);
				}
			}
		});
		return new IStub() {
			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			@Override
			public void connect(Context c) {
				// This calls onServiceConnected at once with a fixed messenger, whereas the
				// library binds to serviceClass; disconnect below likewise unbinds nothing.
				client.onServiceConnected(DownloaderService.MESSENGER);
			}

			@Override
			public void disconnect(Context c) {
			}
		};
	}

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
		return start(context, intent);
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		return start(context, new Intent(context, serviceClass));
	}

	private static int start(Context context, Intent service) throws PackageManager.NameNotFoundException {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		String name = Helpers.getExpansionAPKFileName(context, true, versionCode);
		// The stub only tests whether the main expansion file is present, while the library also
		// checks the recorded download state and the file size.
		if (new java.io.File(Helpers.generateSaveFileName(context, name)).isFile()) {
			return NO_DOWNLOAD_REQUIRED;
		}
		context.startService(service);
		return DOWNLOAD_REQUIRED;
	}
}
