// Stand-in: APK-expansion downloader library, progress of the expansion download.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
	public float mCurrentSpeed;
}
