package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

public class PrefsHelper {
    public static PrefsHelper instance;

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static PrefsHelper getInstance() {
        PrefsHelper prefsHelper;
        synchronized (PrefsHelper.class) {
            if (instance == null) {
                instance = new PrefsHelper();
            }
            prefsHelper = instance;
        }
        return prefsHelper;
    }

    /**
     * Mode 0 is private. Values of any type other than the five listed, including null, are
     * skipped, but the empty edit is still applied.
     */
    public void putValue(String str, String str2, Object obj, Context context) {
        SharedPreferences.Editor edit;
        SharedPreferences sharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            edit = sharedPreferences.edit();
            if (edit != null) {
                if (obj instanceof String) {
                    edit.putString(str2, (String) obj);
                } else if (obj instanceof Integer) {
                    edit.putInt(str2, ((Integer) obj).intValue());
                } else if (obj instanceof Long) {
                    edit.putLong(str2, ((Long) obj).longValue());
                } else if (obj instanceof Float) {
                    edit.putFloat(str2, ((Float) obj).floatValue());
                } else if (obj instanceof Boolean) {
                    edit.putBoolean(str2, ((Boolean) obj).booleanValue());
                }
                // apply() writes to disk asynchronously, while the new value is visible at once to
                // reads of the same preferences. Below API 16 the write is synchronous.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    edit.apply();
                } else {
                    edit.commit();
                }
            }
        }
    }

    /**
     * Returns 0 when the file name or key is empty and when the key is absent, so a stored 0
     * cannot be told apart from absence.
     */
    public int getInt(String str, String str2, Context context) {
        int i = 0;
        if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(str2))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                i = sharedPreferences.getInt(str2, 0);
            }
        }
        return i;
    }

    public Long getLong(String str, String str2, Context context) {
        Long valueOf = Long.valueOf(0);
        if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(str2))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                valueOf = Long.valueOf(sharedPreferences.getLong(str2, 0));
            }
        }
        return valueOf;
    }

    /**
     * Unlike getInt, there is no empty-name check here. A missing key yields "".
     */
    public String getString(String str, String str2, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
        return sharedPreferences != null ? sharedPreferences.getString(str2, "") : "";
    }

    /**
     * A missing key yields "0". Only a null preferences object yields "".
     */
    public String getStringDefaultZero(String str, String str2, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
        return sharedPreferences != null ? sharedPreferences.getString(str2, "0") : "";
    }

    public String getStringOrEmpty(String str, String str2, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
        return sharedPreferences != null ? sharedPreferences.getString(str2, "") : "";
    }

    /**
     * These three have no null guard and use false, 0.0f, or the full map as defaults.
     */
    public Boolean getBoolean(String str, String str2, Context context) {
        return Boolean.valueOf(context.getSharedPreferences(str, Context.MODE_PRIVATE).getBoolean(str2, false));
    }

    public Float getFloat(String str, String str2, Context context) {
        return Float.valueOf(context.getSharedPreferences(str, Context.MODE_PRIVATE).getFloat(str2, 0.0f));
    }

    public Map<String, Object> getAll(String str, Context context) {
        return (Map<String, Object>) context.getSharedPreferences(str, Context.MODE_PRIVATE).getAll();
    }

    public void clearPrefs(String str, Context context) {
        // commit() clears the whole file synchronously and blocks until it is written.
        context.getSharedPreferences(str, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
