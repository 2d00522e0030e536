package com.ucweb.db.xlib.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribelor.zl.xlib.ui.activity.LauncherActivity;
import com.bribelor.zl.xlib.ui.activity.LauncherRun;
import com.bribelor.zl.xlib.ui.activity.UnityPlayerActivity;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.ui.activity.ErrorReportActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ControlServer;

/**
 * A crash writes its files and starts the report screen, which zips the logs and posts them
 * to the control server; logs still there are posted by the launcher at its next start, and a
 * failed upload keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportManagerTest {
	private final ControlServer server;

	public CrashReportManagerTest() throws Exception {
		server = new ControlServer(ControlServer.PORT).start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void crashFilesAreZippedAndPosted() throws Exception {
		LauncherActivity launcher = LauncherRun.start(LauncherActivity.class, 2048);
		LauncherRun.grant(launcher);
		LauncherRun.waitForStartedActivity(launcher);
		File logDir = new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "log");

		// an exception nothing catches, on a thread of the started app
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom", new ArithmeticException("cause"));
		});
		thread.start();
		thread.join();
		assertTrue(new File(AppManager.getAppManager().getSettingInfo().getGameResDir(), "cct").isFile());
		File[] dumps = logDir.listFiles((d, n) -> n.endsWith(".log.jdmp"));
		assertEquals(1, dumps.length);
		String dump = new String(Files.readAllBytes(dumps[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(dump.startsWith("boom\r\n") && dump.contains("Cause: java.lang.ArithmeticException: cause"));

		Intent report = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ErrorReportActivity.class.getName(), report.getComponent().getClassName());
		File resDir = logDir.getParentFile();
		Files.write(new File(resDir, "crash_msg.txt").toPath(), "{\"pp\":\"p1\",\"lib_v\":\"1\",\"res1_v\":\"1\"}".getBytes());
		ErrorReportActivity reporter = Robolectric.buildActivity(ErrorReportActivity.class, report).setup().get();
		waitForUploads(1);
		// the reply is read after the server has logged the request; an accepted upload removes log.zip
		waitFor(() -> reporter.isFinishing() && logDir.list().length == 0 && !new File(resDir, "log.zip").exists());

		// a crash whose report screen did not run, 65 s after the game started: the launcher posts
		// the logs at its next start, and the alive time it sends goes with them
		Files.write(new File(resDir, "sct").toPath(), String.valueOf(System.currentTimeMillis() - 65000).getBytes());
		new DBUncaughtException().uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
		// the crash starts the report screen too: taken off here, so that the wait below sees the
		// launcher's own start and no update check outlives the test
		assertEquals(ErrorReportActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		launcher = LauncherRun.start(LauncherActivity.class, 2048);
		assertEquals(UnityPlayerActivity.class.getName(), LauncherRun.waitForStartedActivity(launcher).getComponent().getClassName());
		waitForUploads(2);
		waitFor(() -> logDir.list().length == 0 && !new File(resDir, "sct").exists());
		assertTrue(Arrays.stream(resDir.list()).noneMatch(n -> n.contains(Constants.FILE_NAME_CLIENT_ALIVE_TIME)));
	}

	@Test
	public void reportScreenKeepsTheLogsWhenTheUploadFails() throws Exception {
		server.stop();
		File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doc");
		File dump = new File(doc, "Resource/log/1.log.jdmp");
		dump.getParentFile().mkdirs();
		Files.write(dump.toPath(), "boom".getBytes());
		Intent report = new Intent(RuntimeEnvironment.getApplication(), ErrorReportActivity.class)
				.putExtra("UPLOAD_LOG_FILE_URL", "http://127.0.0.1:" + ControlServer.PORT + "/XControl/log/LogUpload")
				.putExtra("GAME_DOC_NAME", doc.getPath() + "/");
		ErrorReportActivity reporter = Robolectric.buildActivity(ErrorReportActivity.class, report).setup().get();
		waitFor(reporter::isFinishing);
		assertTrue(dump.exists());
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			LauncherRun.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void waitForUploads(int count) throws InterruptedException {
		for (int i = 0; i < 600 && server.requests().stream().filter(r -> r.contains("/XControl/log/LogUpload?&game_mark=anhei [")).count() < count; i++) {
			LauncherRun.idle();
		}
		assertEquals(count, server.requests().stream().filter(r -> r.contains("/XControl/log/LogUpload?&game_mark=anhei [")).count());
	}
}
