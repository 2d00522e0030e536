/*
 * Shows short toasts from a string resource or from text; showOnUi moves the call onto the UI
 * thread when the context is an Activity.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * For callers off the UI thread; an Activity context posts the toast to its UI thread.
     */
    public static void showOnUi(final Context context, final String text) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortText(context, text);
                }
            });
        } else {
            // Any other context shows the toast on the calling thread, which works only from a
            // thread with a Looper, such as the main thread.
            showShortText(context, text);
        }
    }
}
