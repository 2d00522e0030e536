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
    public static final void logObjects(@NonNull Object... objArr) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            if (objArr == null || objArr.length <= 0) {
                Log.i(TAG, "args is empty");
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (Object obj : objArr) {
                stringBuilder.append(obj);
                stringBuilder.append(" ");
            }
            Log.i(TAG, stringBuilder.toString());
        }
    }

    /**
     * Behaves exactly like logObjects.
     */
    public static final void logObjectsVerbose(@NonNull Object... objArr) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            if (objArr == null || objArr.length <= 0) {
                Log.i(TAG, "args is empty");
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (Object obj : objArr) {
                stringBuilder.append(obj);
                stringBuilder.append(" ");
            }
            Log.i(TAG, stringBuilder.toString());
        }
    }

    /**
     * This method and those below use the same gate: they write only when log_on is "1".
     */
    public static void logInfo(String str) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>" + str);
        }
    }

    /**
     * Builds "prefix:  path?k1=v1&k2=v2", putting "&" only between entries. Example: str "GET",
     * str2 "/init", map {a=1, b=2} gives "GET:  /init?a=1&b=2". Pair order follows the map's
     * iteration order.
     */
    public static void logErrorWithParams(String str, String str2, Map<String, String> map) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append(":  ");
            stringBuilder.append(str2);
            // A null or empty map adds no "?", so the line ends after str2.
            if (map != null && map.size() > 0) {
                stringBuilder.append("?");
                int i = 0;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // The prefix was already appended, so reusing str here does not change it.
                    str = entry.getValue();
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("=");
                    stringBuilder.append(str);
                    if (i < map.size() - 1) {
                        stringBuilder.append("&");
                    }
                    i++;
                }
            }
            Log.e(TAG, "===>" + stringBuilder.toString());
        }
    }

    public static void logRequestResult(String str, String str2) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>请求结果（" + str + "）:  " + str2);
        }
    }

    public static void logRequestFailure(String str, int i, String str2) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>请求结果（" + str + "）:  失败码" + i + "-" + str2);
        }
    }

    public static void logH5Call(String str, String str2) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            Log.i(TAG, "===>H5调用Android（" + str + "） 参数:  " + str2);
        }
    }

    public static void logDebugTagged(String str, String str2) {
        if (TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) {
            // Tags get the "ZaldeNia" prefix unless they equal it exactly. For example, "Net"
            // becomes "ZaldeNiaNet".
            if (!"ZaldeNia".equals(str)) {
                str = "ZaldeNia" + str;
            }
            Log.d(str, "===>" + str2);
        }
    }
}
