package com.bribelor.zl.xlib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.bridge.GameBridge;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import stubs.server.ControlServer;

/**
 * The launcher against the control server stand-in, from its start to the game activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	private ControlServer server;

	@After
	public void tearDown() {
		// Null in the lifecycle test and the bad-reply test, and in the retry test when it fails
		// before the server is started.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void startsRegistersCopiesChecksAndEntersTheGame() throws Exception {
		server = new ControlServer(ControlServer.PORT).start();
		// 2048 MB free gives room for the first copy, so the launcher gets past its space check.
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
		// The launcher is stopped at this request, and storage is the first permission it asks
		// for.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
		LauncherRun.grant(launcher);

		Intent game = LauncherRun.waitForStartedActivity(launcher);
		assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
		// The launcher closes itself once it hands over to the game.
		assertTrue(launcher.isFinishing());
		// Read after the run, so it is the mark the launcher used in its requests.
		String deviceMark = GameBridge.getDBMachineId();
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("v2/servlet/DeviceInit?")));
		// no ExtendAssets.json in the resource folder, an empty one in the assets: only the base version is sent
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("v2/servlet/UpdateCheck?platform=android_zl&app_v=1.0.0")
				&& r.contains("device_mark=" + deviceMark) && r.contains("&res_v=1&server_id=0")));
		// The copy writes `version.json` into the game resource folder with the same version `1`
		// that `res_v=1` sent, and size 0 for the empty bundle.
		assertEquals("{\"version\":\"1\",\"size\":\"0\"}\n", new String(Files.readAllBytes(
				new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "version.json").toPath())));
	}

	@Test
	public void updateCheckSendsTheModelEncoded() throws Exception {
		// The expected value `RedmiNote8%2B` shows the model's spaces are dropped and its `+` is
		// percent-encoded.
		ShadowBuild.setModel("Redmi Note 8+");
		server = new ControlServer(ControlServer.PORT).start();
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
		LauncherRun.grant(launcher);
		LauncherRun.waitForStartedActivity(launcher);
		// "+" unencoded would reach the server as a space
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("v2/servlet/UpdateCheck?") && r.contains("&mobile=RedmiNote8%2B&")));
	}

	@Test
	public void screenIsKeptOnAgainWhenTheUserReturns() {
		// No server is needed: `setup()` alone runs create, start and resume.
		ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		// A full leave-and-return cycle, so the flag must be set again on the way back and not
		// only in `onCreate`.
		controller.pause().stop().restart().start().resume();
		// Tests only the one bit, since other window flags may be set as well.
		assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void serverDownShowsRetryDialogAndRetryGoesOn() throws Exception {
		// No server is listening on the port yet, so the launcher's first request fails.
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
		LauncherRun.grant(launcher);
		Dialog dialog = LauncherRun.waitForDialog(null);
		assertTrue(LauncherRun.text(dialog).contains("500"));
		assertEquals("重新尝试", ((android.widget.TextView) dialog.findViewById(R.id.rightBtnView)).getText().toString());

		// Started only after the dialog is up, so the retry click is the first request that can
		// reach it.
		server = new ControlServer(ControlServer.PORT).start();
		dialog.findViewById(R.id.rightBtnView).performClick();
		assertEquals(UnityPlayerActivity.class.getName(), LauncherRun.waitForStartedActivity(launcher).getComponent().getClassName());
	}

	@Test
	public void tooLittleSpaceForTheFirstCopyShowsTheShortfall() throws Exception {
		server = new ControlServer(ControlServer.PORT).start();
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 50);
		LauncherRun.grant(launcher);
		// the bundled resources (0 MB) and the 100 MB reserve with 50 MB free
		assertEquals(launcher.getString(R.string.INIT_NEED_MORE_SPACE, "50"), LauncherRun.text(LauncherRun.waitForDialog(null)));
	}

	@Test
	public void badDeviceInitReplyShowsRetryDialog() throws Exception {
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", ControlServer.PORT), 0);
		bad.createContext("/", ex -> {
			// A length of 2 matches the two bytes of `{}`, a reply that parses but lacks the
			// fields the launcher reads.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes());
			ex.close();
		});
		bad.start();
		try {
			LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
			LauncherRun.grant(launcher);
			assertTrue(LauncherRun.text(LauncherRun.waitForDialog(null)).contains("999"));
		} finally {
			// Stopped here with no delay, because the `server` field stays null and `tearDown`
			// would not close it.
			bad.stop(0);
		}
	}
}
