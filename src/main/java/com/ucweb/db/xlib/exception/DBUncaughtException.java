/*
 * Records crash state so the next run can report it. The crash timestamp goes to the crash-time
 * file, which CrashReportManager later pairs with the start-time file to compute act_time. The
 * text report holds the message, the thread name, the stack, the direct cause and the cause's
 * stack, each line ending in CRLF.
 */
package com.ucweb.db.xlib.exception;

import android.content.Intent;
import android.util.Log;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.ui.activity.ErrorReportActivity;

import java.io.File;

/**
 * On a crash it records the time and writes a ".log.jdmp" trace that CrashReportManager detects on
 * the next check, starts ErrorReportActivity (its own process) to upload the logs, then exits the
 * app.
 */
public class DBUncaughtException implements Thread.UncaughtExceptionHandler {


	/**
	 * Sends a caught exception down the same path; the current thread's name labels the trace.
	 */
	public void uncaughtException(Exception ex) {
		uncaughtException(Thread.currentThread(), ex);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.v("DBUncaughtException", "DBUncaughtException DBUncaughtException...");		
		//保存客户端崩溃时间
		File	crashFile = new File(AppManager.getAppManager()
					.getSettingInfo().getGameResDir()+Constants.FILE_NAME_CRASH_CLIENT_TIME);
			// Written before the null check, so the crash time is saved even when the throwable is
			// null.
			FileTools.writeString2File(System.currentTimeMillis()+"", crashFile);
		// With a null throwable, no report is written, no activity starts and exitApp is not
		// called; the handler just returns.
		if (e != null) {
			Log.e("UncaughtException", String.valueOf(e.getMessage()));
			StringBuilder errorStack = new StringBuilder();
			String message = e.getMessage();
			if (message != null) {
				errorStack.append(message);
			}
			errorStack.append("\r\n");
			errorStack.append(t.getName()).append(" Trace: ").append("\r\n");

			StackTraceElement[] traces = e.getStackTrace();
			if (traces != null) {
				for (StackTraceElement trace : traces) {
					String error = trace.toString();
					if (error != null) {
						errorStack.append(error);
					}
					errorStack.append("\r\n");
				}
			}
			// Only the direct cause is recorded, not deeper links of the chain. The header is
			// written even when there is no cause.
			errorStack.append("Cause: ");
			{
				Throwable cause = e.getCause();
				if (cause != null) {
					String trace = cause.toString();
					if (trace != null) {
						errorStack.append(trace);
					}
				}

			}
			errorStack.append("\r\n").append("Cause Stack:").append("\r\n");
			{
				Throwable cause = e.getCause();
				if (cause != null) {
					StackTraceElement[] causeTraces = cause.getStackTrace();
					if (causeTraces != null) {
						for (StackTraceElement trace : causeTraces) {
							String error = trace.toString();
							if (error != null) {
								errorStack.append(error);
							}
							errorStack.append("\r\n");
						}
					}
				}
			}
			Log.i("UncaughtException", errorStack.toString());
			String gameResPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
			// Naming by the current time in milliseconds gives each crash its own file. The
			// ".log.jdmp" suffix ends in "dmp", which checkLogDir matches.
			File errorFile = new File(gameResPath + CrashReportManager.LOG_DIR + File.separator +
					System.currentTimeMillis() + ".log.jdmp");
			if (!errorFile.getParentFile().exists()) {
				errorFile.getParentFile().mkdirs();
			}

			FileTools.writeString2File(errorStack.toString(), errorFile);

			Log.e("UncaughtException", "end");
			// Needs AppManager to hold a current activity, which serves both as the intent context
			// and as the launcher.
			Intent report = new Intent(AppManager.getAppManager().getCurActivity(), ErrorReportActivity.class);
			report.putExtra(Constants.UPLOAD_LOG_FILE_URL, AppManager.getAppManager().getSettingInfo().getUpLoadFileUrl());
			report.putExtra(Constants.GAME_DOC_DIR, AppManager.getAppManager().getSettingInfo().getGameDir());
			AppManager.getAppManager().getCurActivity().startActivity(report);
			// exitApp runs right after the report activity is started, after the trace file has
			// been written.
			AppManager.getAppManager().exitApp();
		}
	}

}
