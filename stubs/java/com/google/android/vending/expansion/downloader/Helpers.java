// Stand-in: APK-expansion downloader library helpers: expansion file names and paths under
// Android/obb/<package>, and the text of each download state (looked up by name).
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String getSaveFilePath(Context c) {
		return Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "obb"
				+ File.separator + c.getPackageName();
	}

	public static String generateSaveFileName(Context c, String fileName) {
		return getSaveFilePath(c) + File.separator + fileName;
	}

	/**
	 * A file of another size is deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}

	public static int getDownloaderStringResourceIDFromState(int state) {
		switch (state) {
		case IDownloaderClient.STATE_COMPLETED:
			return ResourceUtils.getString("state_completed");
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			return ResourceUtils.getString("state_failed_unlicensed");
		default:
			return ResourceUtils.getString("state_unknown");
		}
	}
}
