// Stand-in: com.doraemon.util (an outside utility library, not served). Asks for runtime permissions
// from its own activity (declared in the manifest) and reports the granted, denied and denied-forever
// ones; a rationale listener may stop a request for permissions the user refused before.
package com.doraemon.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pending request in the static current field. request() answers at once through
 * onGranted when every permission is already granted; otherwise it starts PermissionActivity,
 * which reads current and asks the system, first letting the rationale listener decide when any
 * permission was refused before, and then reports through the callback. A permission counts as
 * denied forever when it is denied and the system no longer offers a rationale for it.
 */
public class PermissionUtils {
    private static PermissionUtils current;

    private final String[] permissions;
    private FullCallback callback;
    private OnRationaleListener rationaleListener;

    private PermissionUtils(String... permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionUtils rationale(OnRationaleListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    public void request() {
        if (isGranted(permissions)) {
            callback.onGranted(java.util.Arrays.asList(permissions));
            return;
        }
        current = this;
        Application app = app();
        app.startActivity(new Intent(app, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (app().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(denied, deniedForever);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever);
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final PermissionUtils request = current;
            boolean refusedBefore = false;
            for (String permission : request.permissions) {
                refusedBefore |= shouldShowRequestPermissionRationale(permission);
            }
            if (request.rationaleListener != null && refusedBefore) {
                request.rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                    @Override
                    public void again(boolean again) {
                        if (again) {
                            requestPermissions(request.permissions, 1);
                        } else {
                            finish();
                            request.report(PermissionActivity.this);
                        }
                    }
                });
            } else {
                requestPermissions(request.permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            finish();
            current.report(this);
        }
    }
}
