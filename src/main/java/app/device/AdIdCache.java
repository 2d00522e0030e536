/*
 * Keeps the device's advertising id in a shared-preferences entry and fills that entry in the
 * background when it is empty. loadAdId reads the stored value and, if it is empty, starts
 * fetchAdId. The worker thread sends the id as a message to callbackHandler, which writes it under
 * the same file and key. loadAdId also stores the context in appContext, which the handler later
 * uses for that write.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdCache {
    public static String prefFile = "gaid_file";
    public static String prefKey = "gaid_id";
    public static Context appContext;

    public static String loadAdId(Context context) {
        appContext = context;
        String adId = PrefsHelper.getInstance().getString(prefFile, prefKey, appContext);
        if (TextUtils.isEmpty(adId)) {
            fetchAdId(appContext, callbackHandler);
            // fetchAdId only starts a thread, so this second read can run before the handler
            // stores the id and still return an empty string; a later call then finds the saved
            // value.
            adId = PrefsHelper.getInstance().getString(prefFile, prefKey, appContext);
        }
        return adId;
    }

    // Reads the advertising id on a background thread and posts it to the handler.
    public static void fetchAdId(Context context, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        String id = info.getId();
                        Message message = new Message();
                        message.obj = id;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * This handler is created when the class is initialized, so handleMessage runs on the looper
     * of the thread that first touched AdIdCache; empty ids are dropped.
     */
    public static Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String adId = (String) msg.obj;
            if (!TextUtils.isEmpty(adId)) {
                PrefsHelper.getInstance().putValue(getPrefFile(), getPrefKey(), adId, getAppContext());
            }
        }
    };

    public static void saveAdId(String adId, Context context) {
        if (!TextUtils.isEmpty(adId)) {
            PrefsHelper.getInstance().putValue(prefFile, prefKey, adId, context);
        }
    }

    public static String getPrefFile() {
        return prefFile;
    }

    public static String getPrefKey() {
        return prefKey;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
