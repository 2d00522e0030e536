package app.device;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zaldenia.sdk.SPGameSdk;

import java.util.Map;

public class SpringLog {
    public static final String TAG = "ZaldeNia";

    /**
     * Writes only when log_on is "1". Each argument is followed by a space, and null arguments
     * print as "null".
     */
    public static final void logObjects(@NonNull Object... args) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            if (args == null || args.length <= 0) {
                Log.i(TAG, "args is empty");
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (Object arg : args) {
                stringBuilder.append(arg);
                stringBuilder.append(" ");
            }
            Log.i(TAG, stringBuilder.toString());
        }
    }

    /**
     * Behaves exactly like logObjects.
     */
    public static final void logObjectsVerbose(@NonNull Object... args) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            if (args == null || args.length <= 0) {
                Log.i(TAG, "args is empty");
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (Object arg : args) {
                stringBuilder.append(arg);
                stringBuilder.append(" ");
            }
            Log.i(TAG, stringBuilder.toString());
        }
    }

    /**
     * This method and those below use the same gate: they write only when log_on is "1".
     */
    public static void logInfo(String message) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>" + message);
        }
    }

    /**
     * Builds "prefix:  path?k1=v1&k2=v2", putting "&" only between entries. Example: prefix "GET",
     * path "/init", map {a=1, b=2} gives "GET:  /init?a=1&b=2". Pair order follows the map's
     * iteration order.
     */
    public static void logErrorWithParams(String prefix, String path, Map<String, String> map) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(prefix);
            stringBuilder.append(":  ");
            stringBuilder.append(path);
            // A null or empty map adds no "?", so the line ends after path.
            if (map != null && map.size() > 0) {
                stringBuilder.append("?");
                int i = 0;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // prefix was already appended, so reusing the variable for each value does not change the output.
                    prefix = entry.getValue();
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("=");
                    stringBuilder.append(prefix);
                    if (i < map.size() - 1) {
                        stringBuilder.append("&");
                    }
                    i++;
                }
            }
            Log.e(TAG, "===>" + stringBuilder.toString());
        }
    }

    public static void logRequestResult(String name, String result) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>请求结果（" + name + "）:  " + result);
        }
    }

    public static void logRequestFailure(String name, int code, String message) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>请求结果（" + name + "）:  失败码" + code + "-" + message);
        }
    }

    public static void logH5Call(String method, String params) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>H5调用Android（" + method + "） 参数:  " + params);
        }
    }

    public static void logDebugTagged(String tag, String message) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            // Tags get the "ZaldeNia" prefix unless they equal it exactly. For example, "Net"
            // becomes "ZaldeNiaNet".
            if (!"ZaldeNia".equals(tag)) {
                tag = "ZaldeNia" + tag;
            }
            Log.d(tag, "===>" + message);
        }
    }
}
