/*
 * Static helpers that forward game calls to the SDK plugin returned by
 * GameBridge.shareDBSDKPlugin, cast to ZLAbstractPlugin. pay parses the order JSON on the calling
 * thread, then hands it to the plugin on the current activity's UI thread. The two share methods
 * read AppManager and yield null when nothing matches.
 */
package com.bribelor.bridge;

import android.app.Activity;
import android.util.Log;

import com.bribelor.sdk.plugin.ZLAbstractPlugin;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.DBSDKImpl;

public class BackDoor {

    public static final String TAG = "BackDoor";

    //公共方法
    public static boolean isSupportMethod(String methodName) {
        return ((ZLAbstractPlugin) GameBridge.shareDBSDKPlugin()).isSupportMethod(methodName);
    }

    public static void pay(String paramStr) {
        Log.v(TAG, "pay");

        // Parsed before switching threads, so a final reference can be captured by the Runnable.
        final OrderInfo orderInfo = new OrderInfo(paramStr);

        BackDoor.shareGameActivity().runOnUiThread(new Runnable() {

            public void run() {
                ZLAbstractPlugin plugin = (ZLAbstractPlugin) GameBridge.shareDBSDKPlugin();
                plugin.onPay(orderInfo);
            }
        }
        );
    }

    public static DBSDKImpl shareDBSDKPlugin() {
        DBSDKImpl sdk_plugin = AppManager.getAppManager().getSDKPlugin();
        return(sdk_plugin != null && sdk_plugin instanceof DBSDKImpl) ? sdk_plugin : null;
    }

    public static Activity shareGameActivity() {
        Activity activity = AppManager.getAppManager().getCurActivity();
        // instanceof is false for null, so a missing activity gives null.
        return(activity instanceof Activity) ? activity : null;
    }

    public static boolean isBindMobile() {
        ZLAbstractPlugin plugin = (ZLAbstractPlugin) GameBridge.shareDBSDKPlugin();
        return plugin.isBindMobile();
    }

    public static String getServiceMark() {

        return ((ZLAbstractPlugin) GameBridge.shareDBSDKPlugin()).getServiceMark();

    }
}
