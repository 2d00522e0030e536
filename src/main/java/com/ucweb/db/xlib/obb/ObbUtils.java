/*
 * Decides whether the main expansion file must be downloaded. It reads assets/obb_config.json,
 * which must hold a boolean use_obb and a long size. Any read or parse failure, or use_obb set to
 * false, means no download. Otherwise it returns true only when the main expansion file for the
 * current version code, checked against that size, is not found.
 */
package com.ucweb.db.xlib.obb;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;
import com.ucweb.db.xlib.bridge.GameBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ObbUtils {

	/**
	 * Size from the most recent config read. It is reset to 0 on each call, so it stays 0 when
	 * reading fails before the size key is reached.
	 */
	public static long ObbFileSize = 0;

	public static boolean shouldDownloadMainObb(Activity activity) {
		ObbFileSize = 0;
		String config = "obb_config.json";
		try {
			InputStream obbConfigIs = activity.getAssets().open(config);
			if (obbConfigIs != null) {
				InputStreamReader inputReader = new InputStreamReader(
						obbConfigIs, "UTF-8");
				BufferedReader bufReader = new BufferedReader(inputReader);
				StringBuilder sb = new StringBuilder();
				String line = "";
				while ((line = bufReader.readLine()) != null) {
					sb.append(line);
				}
				bufReader.close();
				inputReader.close();

				JSONObject json = new JSONObject(sb.toString());
				// getBoolean and getLong throw JSONException when a key is missing, so both keys
				// are required.
				boolean useObb = json.getBoolean("use_obb");
				ObbFileSize = json.getLong("size");
				Log.v(ObbConstant.LOG_TAG, "shouldDownloadMainObb, useObb:"
						+ useObb);
				if (!useObb) {
					return false;
				}
			} else {
				Log.v(ObbConstant.LOG_TAG,
						"shouldDownloadMainObb, have no obb_config.json");
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(ObbConstant.LOG_TAG,
					"shouldDownloadMainObb, IOException:" + e.getMessage());
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(ObbConstant.LOG_TAG,
					"shouldDownloadMainObb, JSONException:" + e.getMessage());
			return false;
		}
		Context context = activity.getApplicationContext();
		if (!Helpers.doesFileExist(context, Helpers.getExpansionAPKFileName(
				context, true, (int) GameBridge.getVersionCode()), ObbFileSize, true)) {
			Log.v(ObbConstant.LOG_TAG, "shouldDownloadMainObb, obb file not exists");
			return true;
		} else {
			Log.v(ObbConstant.LOG_TAG, "shouldDownloadMainObb, obb file exists");
			return false;
		}
	}

}
