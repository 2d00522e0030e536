// Stand-in: APK-expansion downloader library, the client side of the service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
	int STATE_COMPLETED = 5;
	int STATE_FAILED_UNLICENSED = 15;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
