package com.bribelor.zl.xlib.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.doraemon.util.PermissionUtils;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.CloudLadderServer;
import stubs.server.ControlServer;
import stubs.server.SdkServer;

/**
 * The start command (README): starts the server stand-ins on loopback and the app under
 * Robolectric at its entry, the permission gate, granting what it asks for, and prints what each
 * screen shows (the gate, then the launcher it opens) until the game activity is started or a
 * dialog waits for the user; there, playing the game's part, it asks for the SDK's init and prints
 * what the game is sent.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ControlServer server = new ControlServer(ControlServer.PORT).start();
		SdkServer sdkServer = new SdkServer().start(SdkServer.DEFAULT_PORT);
		CloudLadderServer cloudLadder = CloudLadderServer.start();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		try {
			// the app's entry, as the home screen starts it: the permission gate
			Application app = RuntimeEnvironment.getApplication();
			Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity gate = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
					.setup().get();
			show(gate.getClass().getSimpleName(), gate.getWindow().getDecorView(), null);
			gate.findViewById(R.id.btn_eagle_start_request_permission).performClick();
			Activity ask = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, shadowOf(app).getNextStartedActivity())
					.setup().get();
			shadowOf(ask).getNextStartedActivity(); // the system's permission dialog
			String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
			System.out.println("[app] asks for " + String.join(", ", asked) + ": granted");
			shadowOf(app).grantPermissions(asked);
			ask.onRequestPermissionsResult(1, asked, new int[asked.length]);
			Intent next = shadowOf(gate).getNextStartedActivity();
			System.out.println("[app] starts " + next.getComponent().getClassName());
			Activity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
			String shown = show("LauncherActivity", launcher.getWindow().getDecorView(), null);
			for (int i = 0; i < 600; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing()) {
					show("dialog", dialog.getWindow().getDecorView(), null);
					System.out.println("[app] waits for the user at this dialog");
					return;
				}
				shown = show("LauncherActivity", launcher.getWindow().getDecorView(), shown);
				Intent started = shadowOf(launcher).getNextStartedActivity();
				if (started != null) {
					System.out.println("[app] starts " + started.getComponent().getClassName());
					if (AppManager.getAppManager().getSDKPlugin() == null) {
						System.out.println("[app] (no SDK plugin registered yet: the game activity is not created)");
						return;
					}
					Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, started).setup().get();
					show("UnityPlayerActivity", game.getWindow().getDecorView(), null);
					System.out.println("[game] GameBridge.dbGotoInitSDKJNI()");
					GameBridge.dbGotoInitSDKJNI();
					for (int j = 0; j < 600 && UnityPlayer.MESSAGES.isEmpty(); j++) {
						shadowOf(Looper.getMainLooper()).idle();
						Thread.sleep(50);
					}
					return;
				}
				Thread.sleep(50);
			}
			System.out.println("[app] still on the launcher after 30 s");
		} finally {
			server.stop();
			sdkServer.stop();
			cloudLadder.stop();
		}
	}

	private static String show(String screen, View root, String before) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		String now = "[" + screen + "] " + sb;
		if (!now.equals(before)) {
			System.out.println(now);
		}
		return now;
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		} else if (!(v instanceof ViewGroup) && !(v instanceof TextView)) {
			// views without text (images, the Unity player) are shown by their kind
			if (v.getClass().getName().startsWith("com.unity3d")) {
				sb.append(sb.length() > 0 ? " | " : "").append("<Unity player>");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
