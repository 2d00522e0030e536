/*
 * Keeps a per-id "shown" flag in the private "showtips" preferences file.
 */
package app.tips;

import android.content.Context;
import android.content.SharedPreferences;

public class TipsPrefs {

    public Context context;

    public TipsPrefs(Context context) {
        this.context = context;
    }

    public boolean isShown(int id) {
        SharedPreferences preferences = context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        // The key is "id" plus the number, so 7 gives "id7"; unknown ids read false.
        return preferences.getBoolean("id" + id, false);
    }

    public void markShown(int id) {
        SharedPreferences preferences = context.getSharedPreferences("showtips", Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putBoolean("id" + id, true).apply();
    }
}
