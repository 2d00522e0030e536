package app.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceIdUtil {
    /**
     * MD5 of the Android id, or empty when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? "" : Md5Util.md5(androidId);
    }
}
