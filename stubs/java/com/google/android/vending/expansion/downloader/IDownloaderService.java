// Stand-in: APK-expansion downloader library, the service as its clients see it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	void onClientUpdated(Messenger clientMessenger);
}
