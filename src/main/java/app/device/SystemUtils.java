package app.device;

import android.os.Build;

public class SystemUtils {
    /**
     * Notched screens exist from Android 8.0 on.
     */
    public static boolean shouldCheckNotch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
