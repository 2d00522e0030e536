// Stand-in: com.doraemon.util (an outside utility library, not served); the language an activity shows.
package com.doraemon.util.language;

import android.app.Activity;

import java.util.Locale;

public class LanguageUtil {
    private static final LanguageUtil INSTANCE = new LanguageUtil();

    public static LanguageUtil getInstance() {
        return INSTANCE;
    }

    public Locale getCurrentLanguage(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0);
    }
}
