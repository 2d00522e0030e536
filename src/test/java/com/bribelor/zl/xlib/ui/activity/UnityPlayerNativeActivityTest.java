/*
 * Tests run the native Unity host under Robolectric with `NativeActivity.onCreate` swapped for
 * `Activity.onCreate`, so no engine library is loaded. A proxy plugin records the SDK calls the
 * host makes. The watchdog is run by hand, once while the launcher dialog is up and once after it
 * is closed, to check when it restarts the app. The album pick is then driven through
 * started-for-result intents and the last message sent to the game.
 */
package com.bribelor.zl.xlib.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.app.NativeActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalrerio.mixsdk.sdk.lz.PermissionLaunchActivity;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.exception.DBUncaughtException;
import com.ucweb.db.xlib.impl.DBSDKImpl;
import com.ucweb.db.xlib.ui.activity.immersivemode.ImmersiveMode;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The native Unity host with its launcher dialog and watchdog, the album pick for the game and
 * immersive mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityPlayerNativeActivityTest.NativeHost.class)
public class UnityPlayerNativeActivityTest {
	/**
	 * Held so `tearDown` can cancel the watchdog task of the activity the test created.
	 */
	private UnityPlayerNativeActivity game;

	/**
	 * The host's NativeActivity without its native library (the Unity engine is not here): its
	 * onCreate does what Activity's does.
	 */
	@Implements(NativeActivity.class)
	public static class NativeHost extends ShadowActivity {
		/**
		 * The real `NativeActivity` being shadowed, which the reflector call is made on.
		 */
		@RealObject
		private NativeActivity activity;

		@Implementation
		protected void onCreate(Bundle savedInstanceState) {
			// Runs `Activity`'s own `onCreate` on the real object, so window and lifecycle setup
			// happen without the native part.
			reflector(ActivityCreate.class, activity).onCreate(savedInstanceState);
		}
	}

	@ForType(Activity.class)
	interface ActivityCreate {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}

	@After
	public void tearDown() {
		if (game != null) {
			// Cancelled so the watchdog cannot fire into a later test.
			game.rebootTask.cancel();
		}
		// `AppManager` is shared across tests, so the proxy plugin is cleared here.
		AppManager.getAppManager().setSDKPlugin(null);
	}

	@Test
	public void hostsTheGame() throws Exception {
		List<String> pluginCalls = new ArrayList<String>();
		// The proxy implements `DBSDKImpl`: each call appends the method's name and returns null,
		// so the test sees only which calls arrive and in what order.
		AppManager.getAppManager().setSDKPlugin((DBSDKImpl) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DBSDKImpl.class }, (p, m, a) -> pluginCalls.add(m.getName()) ? null : null));
		// the crash handler the launcher set stays for the game
		Thread.setDefaultUncaughtExceptionHandler(new DBUncaughtException());
		game = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DBUncaughtException);
		// Exactly these three calls in this order: plugin init, then the create and resume hooks.
		assertEquals(List.of("initPlugin", "onActivityCreate", "onActivityResume"), pluginCalls);
		assertTrue(ImmersiveMode.contains(game));
		// Only the two immersive bits are masked out, since other UI flags may also be set.
		int flags = game.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

		// the launcher dialog after 500 ms; the watchdog restarts the app while it is up
		Dialog dialog = LauncherRun.waitForDialog(null);
		// Run directly while the dialog is showing, so it should start the permission gate and
		// restart the app.
		game.rebootTask.run();
		assertEquals(PermissionLaunchActivity.class.getName(), LauncherRun.waitForStartedActivity(game).getComponent().getClassName());
		UnityPlayerNativeActivity.closeLaucherDialog();
		assertFalse(dialog.isShowing());
		// After the dialog is closed, a second run must start nothing; the idle lets any posted
		// start happen before the check.
		game.rebootTask.run();
		LauncherRun.idle();
		assertNull(shadowOf(game).getNextStartedActivity());

		// album pick: the game gets the path of the copied picture, or "" when the user cancels
		File picture = new File(game.getFilesDir(), "photo.png");
		// A real 1024×600 PNG, so the copied file has content and the length check below means
		// something.
		ImageIO.write(new BufferedImage(1024, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
		game.OpenAlbum();
		ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The game's messages are arrays of game object, method and argument, as the `Core` entry
		// below shows; the last one is the reply to this pick.
		String[] sent = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
		assertEquals("OnAlbumSelected", sent[1]);
		// The picture is copied into the cache dir under a `selected_` name, and the game gets
		// that copy's path.
		assertTrue(sent[2], sent[2].startsWith(game.getCacheDir() + "/selected_") && new File(sent[2]).length() > 0);

		game.OpenAlbum();
		// A cancel with no data intent still sends a message, with an empty path.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new String[] { "Core", "OnAlbumSelected", "" }, UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1));
	}
}
