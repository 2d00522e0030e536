/*
 * Tests open the permission gate, click its request button and build the permission library's
 * activity from the intent that was started. The test then feeds it a granted or denied result. A
 * grant makes the gate start the launcher and finish. A refusal leaves the gate open with a
 * warning dialog whose positive button leads to the settings.
 */
package com.dalrerio.mixsdk.sdk.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.bribelor.zl.xlib.ui.activity.LauncherActivity;
import com.doraemon.util.PermissionUtils;
import com.ucweb.db.xlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The permission gate asks for storage and the microphone (meta-data lz_has_audio), and
 * opens the game's launcher once they are granted; storage refused for good leaves only the
 * settings or exit.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionLaunchActivityTest {
    /**
     * The storage and microphone permissions, in the order the result arrays below line up with.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void grantedPermissionsOpenTheGame() {
        PermissionLaunchActivity gate = Robolectric.buildActivity(PermissionLaunchActivity.class).setup().get();
        // Both permission rows are shown before the user has been asked.
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_eagle_permission_storage).getVisibility());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.ll_eagle_permission_audio).getVisibility());

        gate.findViewById(R.id.btn_eagle_start_request_permission).performClick();
        Activity ask = askActivity();
        // The grant is recorded in the application as well as in the result array, so later
        // permission checks agree with the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Request code 1 with both results granted, fed straight to the library's activity as the
        // system would.
        ask.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent started = shadowOf(gate).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void storageRefusedForGoodLeavesSettingsOrExit() {
        PermissionLaunchActivity gate = Robolectric.buildActivity(PermissionLaunchActivity.class).setup().get();

        gate.findViewById(R.id.btn_eagle_start_request_permission).performClick();
        Activity ask = askActivity();
        // Both refused, with no grant recorded, so a later permission check also sees storage as
        // missing.
        ask.onRequestPermissionsResult(1, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets the dialog, which is shown through the main looper, appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gate.getString(R.string.eagle_permission_store_warm), shadowOf(dialog).getMessage().toString());
        assertEquals(gate.getString(R.string.eagle_permission_setting), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The gate stays open behind the dialog and does not exit on its own.
        assertFalse(gate.isFinishing());
    }

    /**
     * The permission library's own activity, as the request starts it.
     */
    private static Activity askActivity() {
        // Taken from the application's started activities and checked to be the library's activity
        // before it is built with that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionUtils.PermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, intent).setup().get();
    }
}
