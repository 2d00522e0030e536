package com.ucweb.db.xlib.obb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bribelor.zl.xlib.ui.activity.LauncherActivity;
import com.bribelor.zl.xlib.ui.activity.LauncherRun;
import com.bribelor.zl.xlib.ui.activity.UnityPlayerActivity;
import com.google.android.vending.expansion.downloader.Helpers;
import com.ucweb.db.xlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ControlServer;

/**
 * A build whose assets ask for a main OBB prompts for it and runs the expansion downloader,
 * whose licence check refuses; with the OBB in place the launcher goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloadServiceTest {
	private final ControlServer server;

	public ObbDownloadServiceTest() throws Exception {
		server = new ControlServer(ControlServer.PORT).start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void promptsDownloadsAndFailsUnlicensedOrGoesOnWithTheObb() throws Exception {
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
		withObbConfig(launcher);
		LauncherRun.grant(launcher);
		Dialog prompt = LauncherRun.waitForDialog(null);
		assertEquals(launcher.getString(R.string.INIT_OBB_NEED_DOWNLOAD, "3"), LauncherRun.text(prompt));

		prompt.findViewById(R.id.rightBtnView).performClick();
		Intent service = shadowOf(launcher.getApplication()).getNextStartedService();
		assertEquals(ObbDownloadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ObbDownloadService.class, service).create().startCommand(0, 1);
		assertEquals(launcher.getString(R.string.INIT_OBB_DOWNLOAD_FAILED), LauncherRun.text(LauncherRun.waitForDialog(prompt)));

		File obb = new File(Helpers.generateSaveFileName(launcher, Helpers.getExpansionAPKFileName(launcher, true, 1)));
		obb.getParentFile().mkdirs();
		Files.write(obb.toPath(), new byte[3 << 20]);
		// storage granted and the assets as before: the launcher reads the config and goes on at once
		launcher = LauncherRun.start(LauncherActivity.class, 2048);
		assertEquals(3 << 20, ObbUtils.ObbFileSize);
		assertEquals(UnityPlayerActivity.class.getName(), LauncherRun.waitForStartedActivity(launcher).getComponent().getClassName());
	}

	/**
	 * Assets as in a build with obb_config.json asking for a 3 MB main OBB.
	 */
	private static void withObbConfig(LauncherActivity launcher) throws Exception {
		File apk = new File(launcher.getCacheDir(), "obb-config.apk");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			out.putNextEntry(new ZipEntry("assets/obb_config.json"));
			out.write("{\"use_obb\":true,\"size\":3145728}".getBytes(StandardCharsets.UTF_8));
		}
		launcher.getAssets().addAssetPath(apk.getPath());
	}
}
