/*
 * Wraps android.util.Log at error, info, verbose and warn levels, re-reading AppManager's print
 * flag on every call so a change takes effect at once.
 */
package com.ucweb.db.xlib.tools;

import android.util.Log;

import com.ucweb.db.xlib.AppManager;

/**
 * 日志工具，AppManager.isPrintLog() 为 false 时不打印
 */
public class DBLog {
	/**
	 * All messages share this one tag.
	 */
	private static final String TAG = "DBLog";

	public static void e(String msg) {
		if (AppManager.getAppManager().isPrintLog()) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (AppManager.getAppManager().isPrintLog()) {
			Log.i(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (AppManager.getAppManager().isPrintLog()) {
			Log.v(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (AppManager.getAppManager().isPrintLog()) {
			Log.w(TAG, msg);
		}
	}
}
