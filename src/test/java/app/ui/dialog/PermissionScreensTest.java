/*
 * Runs on SdkServerTestBase, whose activity and calls list the tests use. The storage test asks
 * through requestPermissions and feeds results back through onRequestPermissionsResult, recording
 * the granted and denied callbacks. The overlay test checks the settings intent that
 * OverlayPermissionActivity starts, and that PermissionDialogFragment's OK button calls its
 * listener and removes the dialog.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.SdkServerTestBase;
import com.zaldenia.sdk.model.listener.IRequestPermissions;

import org.junit.Test;
import org.robolectric.Robolectric;


/**
 * The storage permission request and its answers, the overlay-permission screen and the permission dialog.
 * The SDK is made ready as the game's Application does (its log reads the Application).
 */
public class PermissionScreensTest extends SdkServerTestBase {
    private final IRequestPermissions answers = new IRequestPermissions() {
        @Override public void grantedResult() { calls.add("granted"); }
        @Override public void deniedResult() { calls.add("denied"); }
    };

    @Test
    public void storagePermissionIsAskedUntilGrantedOrRefused() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        SPGameSdk.GAME_SDK.requestPermissions(activity, answers);
        // Results are matched by the request code the SDK used, so every later result is sent back
        // with the same 9999.
        assertEquals(9999, shadowOf(activity).getLastRequestedPermission().requestCode);
        // An empty grant array, as when a request is interrupted, produces no callback; only the
        // following GRANTED result adds "granted".
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(9999, new String[]{storage}, new int[0]);
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(9999, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", calls.toString());

        // refused while the system offers a rationale: asked again; refused for good: reported
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(9999, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        // The repeated request asks for the storage permission only, and "denied" is added just
        // once, after the rationale is switched off.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(9999, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[granted, denied]", calls.toString());

        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Once the app already holds the permission, requestPermissions answers "granted" at once
        // instead of asking.
        SPGameSdk.GAME_SDK.requestPermissions(activity, answers);
        assertEquals("[granted, denied, granted]", calls.toString());
    }

    @Test
    public void overlayScreenOpensTheSettingsAndTheDialogHandsOn() {
        OverlayPermissionActivity overlay = Robolectric.buildActivity(OverlayPermissionActivity.class).setup().get();
        overlay.findViewById(R.id.dialog_open).performClick();
        Intent settings = shadowOf(overlay).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The "package:" URI points the overlay settings at this app's own entry.
        assertEquals("package:" + overlay.getPackageName(), settings.getDataString());

        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.setListener(() -> calls.add("openPermission"));
        dialog.show(activity.getSupportFragmentManager(), "permission");
        // show() commits its transaction asynchronously. The looper is idled before rootView is
        // used, and again after the click so that the dismissal is applied before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.rootView.findViewById(R.id.dialog_permission_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[openPermission]", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("permission"));
    }
}
