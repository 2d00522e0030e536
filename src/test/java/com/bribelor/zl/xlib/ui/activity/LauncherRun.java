package com.bribelor.zl.xlib.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Drives the launcher in tests: start it with fresh settings, grant the storage permission it asks
 * for, and wait for the activity it starts or the dialog it shows.
 */
public class LauncherRun {

	/**
	 * The launcher, stopped at its storage permission request unless granted before (free space in
	 * MB as given).
	 */
	public static <T extends LauncherActivity> T start(Class<T> launcherClass, int freeMb) {
		// paths of an earlier test's storage stay in the process-wide AppManager otherwise
		AppManager.getAppManager().setSettingInfo(null);
		ShadowStatFs.reset();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeMb * 256, freeMb * 256);
		T launcher = Robolectric.buildActivity(launcherClass).setup().get();
		// the permission request only: a launcher already granted may have gone on during setup()
		if (launcher.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			shadowOf(launcher).getNextStartedActivity();
		}
		return launcher;
	}

	public static void grant(LauncherActivity launcher) {
		shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		launcher.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
	}

	public static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			idle();
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started;
			}
		}
		throw new AssertionError("no activity started");
	}

	/**
	 * Waits for a showing dialog other than the one given and returns its message.
	 */
	public static Dialog waitForDialog(Dialog before) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != before && dialog.isShowing()) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog shown");
	}

	public static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialogTextView)).getText().toString();
	}

	public static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
