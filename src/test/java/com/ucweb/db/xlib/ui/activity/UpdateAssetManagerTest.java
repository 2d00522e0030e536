/*
 * Runs the launcher against a local ControlServer that offers updates by type and version. It then
 * checks what lands on disk, what the launcher starts and which requests the server logged. The
 * first test installs resource, extension and library updates, then restarts to show that the
 * installed versions are sent and only the app update is fetched. The other tests cover a URL with
 * a slash in its query and the dialogs for too little space, a broken download and an MD5
 * mismatch.
 */
package com.ucweb.db.xlib.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.bribelor.zl.xlib.ui.activity.LauncherActivity;
import com.bribelor.zl.xlib.ui.activity.LauncherRun;
import com.bribelor.zl.xlib.ui.activity.UnityPlayerActivity;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.bean.SettingInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.ControlServer;

/**
 * Updates offered by the control server stand-in are downloaded, checked, installed and
 * recorded; the download's error paths show their dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAssetManagerTest {
	/**
	 * A new instance for each test on the same fixed port, so tearDown must stop it before the
	 * next setUp binds that port again.
	 */
	private ControlServer server;

	@Before
	public void setUp() throws IOException {
		server = new ControlServer(ControlServer.PORT).start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void downloadsChecksInstallsRecordsAndEntersTheGame() throws Exception {
		byte[] so = "native game code v2".getBytes(StandardCharsets.UTF_8);
		// Offers are keyed by type and version: res1 is served as raw bytes, while res2 and lib
		// are zip archives.
		server.offer(Map.of("type", "res1", "ver", "2"), "base pack v2".getBytes(StandardCharsets.UTF_8));
		server.offer(Map.of("type", "res2", "ver", "5"), zip(Map.of("ext/map.txt", "map v5".getBytes(StandardCharsets.UTF_8))));
		// The lib archive carries a version.json whose md5 is that of the libzxy.so bytes it
		// contains.
		server.offer(Map.of("type", "lib", "ver", "1.0.1"), zip(Map.of("libzxy.so", so,
				"version.json", ("{\"version\":\"1.0.1\",\"md5\":\"" + md5(so) + "\"}").getBytes(StandardCharsets.UTF_8))));
		// The second argument is the free space in MB given to the launcher: 2048 is ample here,
		// while the space test passes 1.
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
		SettingInfo settings = AppManager.getAppManager().getSettingInfo();
		File resDir = new File(settings.getGameResDir());
		// Records extension pack ext at version 4 before storage is granted, so the res2 offer of
		// version 5 is newer and gets unpacked into resDir/ext.
		write(new File(resDir, "ExtendAssets.json"), "[{\"target\":\"ext\",\"version\":4,\"index\":1,\"size\":0,\"md5\":\"\",\"isZip\":true,\"adler32\":\"\"}]");
		LauncherRun.grant(launcher);

		assertEquals(UnityPlayerActivity.class.getName(), LauncherRun.waitForStartedActivity(launcher).getComponent().getClassName());
		assertEquals("base pack v2", read(new File(resDir, "x.data")));
		// res1 is stored as x.data and recorded in version.json with its version and the MD5 of
		// the stored bytes.
		JSONObject version = new JSONObject(read(new File(resDir, "version.json")));
		assertEquals("2", version.getString("version"));
		assertEquals(md5("base pack v2".getBytes(StandardCharsets.UTF_8)), version.getString("md5"));
		assertEquals("map v5", read(new File(resDir, "ext/map.txt")));
		// The ExtendAssets entry is raised from 4 to 5 once the zip has been unpacked.
		assertEquals(5, new JSONArray(read(new File(resDir, "ExtendAssets.json"))).getJSONObject(0).getInt("version"));
		// The library lands byte for byte in the settings' data so directory.
		assertArrayEquals(so, Files.readAllBytes(new File(settings.getSoDirPathAtData(), "libzxy.so").toPath()));
		// No .tmp download file is left in resDir once the updates are installed.
		assertEquals(0, resDir.list((d, n) -> n.endsWith(".tmp")).length);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("v2/log/DownloadUpdate?type=1010")));

		// the next start sends the installed versions, so only the new app is fetched: handed to the installer
		server.offer(Map.of("type", "app", "ver", "1.0.1"), "apk".getBytes(StandardCharsets.UTF_8));
		// Second start on the same storage: the update request has to carry lib_v=1.0.1 and both
		// resource versions, 2 and 5.
		launcher = LauncherRun.start(LauncherActivity.class, 2048);
		Intent install = LauncherRun.waitForStartedActivity(launcher);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The app download stays as a .tmp file named from its type and versions and is handed to
		// the installer as a file: URI.
		assertEquals(Uri.fromFile(new File(resDir, "app-1.0.1_1.0.1.tmp")), install.getData());
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("lib_v=1.0.1") && r.contains("&res_v=2&res_v=5")));
		// Four file fetches in all: res1, res2 and lib on the first start and only the app on the
		// second, so nothing already installed is fetched again.
		assertEquals(4, server.requests().stream().filter(r -> r.startsWith("/files/")).count());
	}

	@Test
	public void downloadUrlWithASlashInItsQueryIsFetchedAndInstalled() throws Exception {
		// The explicit url has "/" inside its query, which must survive request building for the
		// file to arrive as x.data.
		server.offer(Map.of("type", "res1", "ver", "2", "url", "http://127.0.0.1:" + ControlServer.PORT + "/files/res1-2?cdn=eu/1"),
				"base pack v2".getBytes(StandardCharsets.UTF_8));
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
		LauncherRun.grant(launcher);

		assertEquals(UnityPlayerActivity.class.getName(), LauncherRun.waitForStartedActivity(launcher).getComponent().getClassName());
		assertEquals("base pack v2", read(new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "x.data")));
	}

	@Test
	public void noSpaceBrokenDownloadAndMd5MismatchShowTheirDialogs() throws Exception {
		byte[] pack = new byte[3 << 20];
		server.offer(Map.of("type", "res1", "ver", "2", "md5", "0123456789abcdef0123456789abcdef"), pack);
		// Only 1 MB free against a 3 MB pack.
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 1);
		// resources already in place: no first-start copy (which needs 100 MB free)
		write(new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "version.json"), "{\"version\":\"1\",\"size\":\"0\"}");
		LauncherRun.grant(launcher);

		// 3 MB to fetch with 1 MB free
		Dialog dialog = LauncherRun.waitForDialog(null);
		// The dialog asks for 2 more MB: 3 MB to fetch minus 1 MB free.
		assertEquals(launcher.getString(R.string.INIT_NEED_MORE_SPACE, "2"), LauncherRun.text(dialog));

		// Registers more free space for external storage, so the retry gets past the space check.
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// With breakDownloads set the server cuts the transfer, which has to end in the break
		// error dialog.
		server.breakDownloads = true;
		dialog.findViewById(R.id.rightBtnView).performClick();
		dialog = LauncherRun.waitForDialog(dialog);
		assertEquals(launcher.getString(R.string.NET_DOWNLOAD_ERROR_CODE_BREAK), LauncherRun.text(dialog));
		// the speed the download reported (message 13), e.g. "0B/S"
		assertTrue(((android.widget.TextView) launcher.findViewById(R.id.netSpeedView)).getText().toString().endsWith("/S"));

		// The full pack now arrives but does not match the offered md5, so the MD5 dialog shows
		// and x.data is never written.
		server.breakDownloads = false;
		dialog.findViewById(R.id.rightBtnView).performClick();
		dialog = LauncherRun.waitForDialog(dialog);
		assertEquals(launcher.getString(R.string.GET_MD5_FAIL), LauncherRun.text(dialog));
		assertFalse(new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "x.data").exists());
	}

	/**
	 * Builds the zip in memory; Map.of gives no fixed iteration order, so entry order is not
	 * something a check may rely on.
	 */
	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue());
			}
		}
		return bytes.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		// %032x pads to 32 lowercase hex digits and signum 1 keeps the digest positive, so a
		// digest whose first byte is 0x0f still starts with "0f".
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
	}

	private static void write(File file, String text) throws IOException {
		// Creates any missing parent directories first, so files can be placed before the launcher
		// has made resDir.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
