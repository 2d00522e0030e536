/*
 * Posts notifications through DBNotificationManager's singleton and reads them back from
 * Robolectric's NotificationManager shadow. The progress notification's RemoteViews are inflated
 * against the activity to check its title and bar.
 */
package com.ucweb.db.xlib.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The download progress notification shows, updates in place and clears; a text one shows its text.
 */
@RunWith(RobolectricTestRunner.class)
public class DBNotificationManagerTest {

	@Test
	public void showsUpdatesAndClearsTheProgress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set as AppManager's current activity before the manager is used; the posted
		// notifications are then read from this activity's NotificationManager.
		AppManager.getAppManager().setCurActivity(activity);
		NotificationManager nm = activity.getSystemService(NotificationManager.class);

		DBNotificationManager.getNotificationManager().setProgressNotification(42.9f, "正在下载");
		View shown = shadowOf(nm).getNotification(0).contentView.apply(activity, null);
		assertEquals("正在下载", ((TextView) shown.findViewById(R.id.notificationTitle)).getText().toString());
		// 42.9 shows as 42: the fraction is dropped, not rounded.
		assertEquals(42, ((ProgressBar) shown.findViewById(R.id.notificationProgress)).getProgress());

		DBNotificationManager.getNotificationManager().setProgressNotification(80f, "正在下载");
		// Still one notification after the second call, again at index 0, so an update replaces
		// the existing one.
		assertEquals(1, shadowOf(nm).size());
		shown = shadowOf(nm).getNotification(0).contentView.apply(activity, null);
		assertEquals(80, ((ProgressBar) shown.findViewById(R.id.notificationProgress)).getProgress());

		DBNotificationManager.getNotificationManager().clearNotification();
		// Clearing leaves none posted.
		assertEquals(0, shadowOf(nm).size());

		// a text notification carries the caller's text
		DBNotificationManager.getNotificationManager().setStringNotification("下载完成");
		// Index 0 again, since the clear above left the list empty.
		Notification text = shadowOf(nm).getNotification(0);
		assertEquals("下载完成", text.tickerText.toString());
		assertEquals("下载完成", text.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
