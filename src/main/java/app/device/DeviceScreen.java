/*
 * Reports the screen as a width*height pixel string, such as 1080*2340, read from the context's
 * display metrics.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceScreen {
    /**
     * "width*height" in pixels.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
