package com.bribelor.zl.xlib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.bridge.GameBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.ControlServer;

/**
 * J1: the launcher against the control server stand-in, from its start to the game activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	private ControlServer server;

	@Before
	public void setUp() {
		// paths of an earlier test's storage stay in the process-wide AppManager otherwise
		AppManager.getAppManager().setSettingInfo(null);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void startsRegistersCopiesChecksAndEntersTheGame() throws Exception {
		server = new ControlServer(ControlServer.PORT).start();
		LauncherActivity launcher = launchWithStorageGranted();

		Intent game = waitForStartedActivity(launcher);
		assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		String deviceMark = GameBridge.getDBMachineId();
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("v2/servlet/DeviceInit?")));
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("v2/servlet/UpdateCheck?platform=android_zl&app_v=1.0.0")
				&& r.contains("device_mark=" + deviceMark)));
		assertEquals("{\"version\":\"1\",\"size\":\"0\"}\n", new String(Files.readAllBytes(
				new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "version.json").toPath())));
	}

	@Test
	public void serverDownShowsRetryDialogAndRetryGoesOn() throws Exception {
		LauncherActivity launcher = launchWithStorageGranted();
		Dialog dialog = null;
		for (int i = 0; i < 200 && dialog == null; i++) {
			idle();
			dialog = ShadowDialog.getLatestDialog();
		}
		assertNotNull(dialog);
		assertTrue(((TextView) dialog.findViewById(R.id.dialogTextView)).getText().toString().contains("500"));
		assertEquals("重新尝试", ((TextView) dialog.findViewById(R.id.rightBtnView)).getText().toString());

		server = new ControlServer(ControlServer.PORT).start();
		dialog.findViewById(R.id.rightBtnView).performClick();
		assertEquals(UnityPlayerActivity.class.getName(), waitForStartedActivity(launcher).getComponent().getClassName());
	}

	private LauncherActivity launchWithStorageGranted() {
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		LauncherActivity launcher = controller.get();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(launcher).getNextStartedActivity();
		shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		launcher.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		return launcher;
	}

	private static Intent waitForStartedActivity(LauncherActivity launcher) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			idle();
			Intent started = shadowOf(launcher).getNextStartedActivity();
			if (started != null) { 
				return started;
			}
		}
		throw new AssertionError("no activity started");
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
