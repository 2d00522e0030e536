/*
 * Static checks on the running app and device: the MD5 of the signing certificate via
 * SignatureUtils, whether the manifest marks the app debuggable, whether an su binary sits in one
 * of five fixed directories, whether READ_PHONE_STATE is granted, and whether one fixed class name
 * can be loaded. None of them keep state, so they can be called in any order.
 */
package app.core.base.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.device.SignatureUtils;

import java.io.File;

public class DeviceUtil {
    public static String getSignatures(Context context) {
        return SignatureUtils.getSignatureMd5(context, context.getPackageName());
    }

    public static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE is a single bit of the flags word, so masking it and testing for
        // non-zero ignores every other flag.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/"}) {
            // Only the presence of a file named su is tested, not whether it can run; the first
            // directory that has one returns true.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app holds READ_PHONE_STATE; the second argument is not used.
     */
    public static boolean canReadPhoneState(Context context, Object unused) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isXposedInstalled() {
        try {
            // Class.forName succeeds only when the class is on the app's class path, so the
            // exception is the normal "not there" answer.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
