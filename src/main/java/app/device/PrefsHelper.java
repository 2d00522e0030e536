/*
 * Wraps Android SharedPreferences behind a lazily created process-wide singleton, with one method
 * to write a typed value and several to read one back. Each call opens the named preferences file
 * in private mode. Reads fall back to a fixed default (0, "", "0", false or 0.0f) when the key is
 * absent. Only getInt and getLong also check the file name and key for emptiness first.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class PrefsHelper {
    public static PrefsHelper instance;

    public static PrefsHelper getInstance() {
        PrefsHelper prefsHelper;
        synchronized (PrefsHelper.class) {
            // The check and creation happen inside the class lock, so concurrent first calls still
            // share one instance.
            if (instance == null) {
                instance = new PrefsHelper();
            }
            prefsHelper = instance;
        }
        return prefsHelper;
    }

    public void putValue(String fileName, String key, Object value, Context context) {
        SharedPreferences.Editor edit;
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            edit = sharedPreferences.edit();
            if (edit != null) {
                // Only String, Integer, Long, Float and Boolean are stored; any other type, or
                // null, writes nothing, yet the empty edit is still applied.
                if (value instanceof String) {
                    edit.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    edit.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    edit.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Float) {
                    edit.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Boolean) {
                    edit.putBoolean(key, ((Boolean) value).booleanValue());
                }
                // apply writes to disk asynchronously while the in-memory value updates at once;
                // commit, used on releases before Jelly Bean, blocks until written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    edit.apply();
                } else {
                    edit.commit();
                }
            }
        }
    }

    public int getInt(String fileName, String key, Context context) {
        int i = 0;
        // An empty or null file name or key returns 0 without touching preferences.
        if (!(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                i = sharedPreferences.getInt(key, 0);
            }
        }
        return i;
    }

    public Long getLong(String fileName, String key, Context context) {
        Long value = Long.valueOf(0);
        if (!(TextUtils.isEmpty(fileName) || TextUtils.isEmpty(key))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                value = Long.valueOf(sharedPreferences.getLong(key, 0));
            }
        }
        return value;
    }

    public String getString(String fileName, String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences != null ? sharedPreferences.getString(key, "") : "";
    }

    public String getStringDefaultZero(String fileName, String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Unlike getString, a missing key yields "0"; the "" branch applies only when no
        // preferences object is returned.
        return sharedPreferences != null ? sharedPreferences.getString(key, "0") : "";
    }

    public String getStringOrEmpty(String fileName, String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences != null ? sharedPreferences.getString(key, "") : "";
    }

    public Boolean getBoolean(String fileName, String key, Context context) {
        return Boolean.valueOf(context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false));
    }

    public Float getFloat(String fileName, String key, Context context) {
        return Float.valueOf(context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getFloat(key, 0.0f));
    }

    public Map<String, Object> getAll(String fileName, Context context) {
        // The unchecked cast only relabels the map's generic type; values keep their stored types.
        return (Map<String, Object>) context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    public void clearPrefs(String fileName, Context context) {
        // commit is synchronous, so the file is already cleared when this returns.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
