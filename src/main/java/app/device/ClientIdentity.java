/*
 * Gives the client a random id that survives restarts. Constructing AppContextInit reads the id
 * from the client_identity preferences, creates and stores a UUID when none is there, and
 * publishes the object as the static instance. get and getUid see it only after a constructor has
 * run; until then both return null.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The client's own identity: a random id made on first start and kept in the app's preferences.
 */
public class ClientIdentity {
    private static final String FILE = "client_identity";
    private static final String KEY = "uid";

    public static class AppContextInit {
        private static AppContextInit instance;
        private final String uid;

        public AppContextInit(Context context) {
            String stored = PrefsHelper.getInstance().getStringOrEmpty(FILE, KEY, context);
            // TextUtils.isEmpty covers both null and "", so an id cleared to empty is regenerated.
            if (TextUtils.isEmpty(stored)) {
                stored = UUID.randomUUID().toString();
                saveUid(context, stored);
            }
            uid = stored;
            // A later construction replaces the static instance, so the newest object is the one
            // get returns.
            instance = this;
        }

        public static AppContextInit get() {
            return instance;
        }

        public static Object getUid() {
            return instance == null ? null : instance.uid;
        }

        public static void saveUid(Context context, String uid) {
            PrefsHelper.getInstance().putValue(FILE, KEY, uid, context);
        }

        @Override
        public String toString() {
            return uid;
        }
    }
}
