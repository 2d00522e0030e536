/*
 * Drives GameBridge's static entry points against a launcher built by Robolectric and checks each
 * answer or side effect. The query test reads values back from the launcher state and from files
 * it writes. The action test inspects the activities, system services and files each call leaves
 * behind. Every check of a started activity pops Robolectric's queue of started intents, so the
 * checks depend on each call starting exactly the intents expected, in the order expected.
 */
package com.ucweb.db.xlib.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;

import com.bribelor.zl.xlib.ui.activity.LauncherActivity;
import com.dalrerio.mixsdk.sdk.lz.PermissionLaunchActivity;
import com.ucweb.db.xlib.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the game asks of and tells GameBridge, on the launcher's state (it stops at the
 * storage permission request here).
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
	/**
	 * Rebuilt before each test; nothing passes it to GameBridge, whose static calls are still
	 * expected to act on it.
	 */
	private LauncherActivity launcher;

	@Before
	public void setUp() {
		// paths of an earlier test's storage stay in the process-wide AppManager otherwise
		AppManager.getAppManager().setSettingInfo(null);
		launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Discards whatever the launcher started during setup, so the later getNextStartedActivity
		// calls see only what the bridge starts.
		shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void queriesAnswerFromTheLauncherState() throws Exception {
		assertEquals("zl", GameBridge.getSDKNameJNI());
		assertEquals("1.0.0", GameBridge.getVersionName());

		// Before any update the id comes back as the text "null", not a Java null or an empty
		// string; after updateDBMachineId it reads back the stored value.
		assertEquals("null", GameBridge.getDBMachineId());
		assertEquals(true, GameBridge.updateDBMachineId("mark-42"));
		assertEquals("mark-42", GameBridge.getDBMachineId());
		// The overload with an argument of 2 still answers "null" after the update, so it does not
		// read the value stored above.
		assertEquals("null", GameBridge.getDBMachineId(2));

		GameBridge.setLoginMsgJNI("{\"uid\":\"7\"}");
		// The stored login message comes back as the caller's JSON with an "os" field of "2"
		// added.
		assertEquals("2", new org.json.JSONObject(GameBridge.getLoginMsgJNI()).getString("os"));
		GameBridge.setLoginMsgJNI("not json");
		// Text that is not JSON leaves an empty string, replacing the earlier message rather than
		// keeping it.
		assertEquals("", GameBridge.getLoginMsgJNI());

		GameBridge.setLocaleLanguage("zh_TW");
		assertEquals("zh_TW", GameBridge.getLocaleLanguage());

		Bundle metaData = new Bundle();
		metaData.putInt("GAME_CHANNEL", 7);
		// Writes the metadata straight into the package info Robolectric serves, so the bridge
		// sees the Bundle without a manifest entry.
		shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo(launcher.getPackageName()).applicationInfo.metaData = metaData;
		// An int value comes back as its decimal text; an absent key answers "0".
		assertEquals("7", GameBridge.getApplicationMetaData("GAME_CHANNEL"));
		assertEquals("0", GameBridge.getApplicationMetaData("MISSING"));

		File zip = new File(launcher.getFilesDir(), "res.zip");
		Files.write(zip.toPath(), "Wikipedia".getBytes(StandardCharsets.US_ASCII));
		// 300286872 is the decimal form of the Adler-32 checksum of these nine ASCII bytes.
		assertEquals("300286872", GameBridge.getZipAdler32(zip.getPath()));
		// the checksum leaves the file closed
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// Each entry under /proc/self/fd links to a file this process holds open, so a match
			// with the zip would mean the checksum kept it open.
			assertFalse(zip.getCanonicalPath().equals(fd.getCanonicalPath()));
		}
		// A path that does not exist yields an empty string rather than an exception.
		assertEquals("", GameBridge.getZipAdler32(zip.getPath() + ".missing"));
	}

	@Test
	public void actionsOpenTheWebRestartVibrateMarkCrashesAndInstallFiles() throws Exception {
		// A "web" action opens its parameter as a URL with ACTION_VIEW.
		GameBridge.doAction2SDKJNI("{\"action\":\"web\",\"parameter\":\"http://127.0.0.1:18081/notice\"}");
		Intent web = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:18081/notice", web.getDataString());

		GameBridge.startInitActivity(false);
		assertEquals(LauncherActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		GameBridge.dbRebootJNI();
		// The reboot's activity start appears only after the main looper has run its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PermissionLaunchActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		// The path is handed over as a file: URI with the APK MIME type.
		GameBridge.dbInstallAPKJNI("/sdcard/game.apk");
		Intent apk = shadowOf(launcher).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", apk.getType());
		assertEquals("file:///sdcard/game.apk", apk.getDataString());

		ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(java.util.List.of(new ActivityManager.RunningAppProcessInfo("com.other", 7, new String[] { "com.other" }),
				new ActivityManager.RunningAppProcessInfo("com.android.systemui", 8, new String[] { "com.android.systemui" })));
		// getBackgroundPackage keeps the package of the last kill call, so "com.other" means the
		// system UI process, listed after it, was not killed.
		GameBridge.killAllRunningApp();
		assertEquals("com.other", shadowOf(am).getBackgroundPackage());

		GameBridge.vibrate(300);
		assertEquals(300, shadowOf((Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		GameBridge.doNativeCrash4JNI();
		String resDir = AppManager.getAppManager().getSettingInfo().getGameResDir();
		// The cct marker holds the time of the call in milliseconds, checked here to be under a
		// minute old.
		assertTrue(System.currentTimeMillis() - Long.parseLong(new String(Files.readAllBytes(new File(resDir, "cct").toPath()))) < 60000);

		File u3dOld = new File(resDir, "u3d"), u3dNew = new File(resDir, "u3d_new");
		new File(u3dOld, "sub").mkdirs();
		Files.write(new File(u3dOld, "sub/old.bundle").toPath(), new byte[] { 1 });
		u3dNew.mkdirs();
		Files.write(new File(u3dNew, "new.bundle").toPath(), new byte[] { 2 });
		// The old u3d directory ends up with the new directory's files in place of its own
		// subtree, and the new directory is gone.
		GameBridge.installU3DAssets(u3dOld.getPath(), u3dNew.getPath());
		assertTrue(new File(u3dOld, "new.bundle").exists());
		assertFalse(new File(u3dOld, "sub").exists());
		assertFalse(u3dNew.exists());

		File dir = launcher.getFilesDir();
		File oldFile = new File(dir, "a.data"), newFile = new File(dir, "a.data.ing"), patch = new File(dir, "a.patch");
		Files.write(oldFile.toPath(), "hello world".getBytes(StandardCharsets.US_ASCII));
		Files.write(patch.toPath(), new byte[] { 'C', 0, 0, 0, 0, 0, 0, 0, 6, 'A', 0, 0, 0, 5, 't', 'h', 'e', 'r', 'e' });
		String json = "{\"oldFilePath\":\"" + oldFile + "\",\"newFilePath\":\"" + newFile + "\",\"patchFilePath\":\"" + patch + "\"}";
		// 0 means applied: the patch turns "hello world" into "hello there" at the new path,
		// leaving the old file as it was.
		assertEquals(0, GameBridge.installPatch(json));
		assertEquals("hello there", new String(Files.readAllBytes(newFile.toPath()), StandardCharsets.US_ASCII));

		Files.write(patch.toPath(), new byte[] { 'C', 0, 0, 0, 0, 0, 0, 0, 99 });
		newFile.delete();
		// -2 comes from a patch that cannot be applied to the old file, and no partial new file is
		// left behind.
		assertEquals(-2, GameBridge.installPatch(json));
		assertFalse(newFile.exists());
		// -1 comes from JSON that lacks the new and patch paths.
		assertEquals(-1, GameBridge.installPatch("{\"oldFilePath\":\"" + oldFile + "\"}"));
		assertEquals(0, GameBridge.dbAppendPatch(oldFile.getPath(), patch.getPath()));
		// 20 is the 11 bytes of "hello world" plus the 9 bytes of the second patch, so
		// dbAppendPatch appends the patch file's raw bytes to the old file.
		assertEquals(20, oldFile.length());
		assertEquals(1, GameBridge.dbThin(oldFile.getPath()));
	}
}
