package com.dalrerio.mixsdk.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Looks resources up by name in the app's package, written as in code: "R.type.name".
 */
public class ResourceHelper {

    public static int getIdentifier(Context context, String resName) {
        String[] parts = resName.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static View getView(Activity activity, String resName) {
        return activity.findViewById(getIdentifier(activity, resName));
    }

    public static String getString(Context context, String resName) {
        return context.getString(getIdentifier(context, resName));
    }
}
