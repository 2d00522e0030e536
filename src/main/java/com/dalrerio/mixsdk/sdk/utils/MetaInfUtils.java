package com.dalrerio.mixsdk.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel marks that packaging writes into the APK as empty META-INF entries:
 * META-INF/eagle_extchannel_&lt;id&gt; and META-INF/eagle_subchannel_&lt;id&gt;.
 */
public class MetaInfUtils {
    private static MetaInfUtils instance;

    public static MetaInfUtils getInstance() {
        if (instance == null) {
            instance = new MetaInfUtils();
        }
        return instance;
    }

    /**
     * "" when the APK has no mark.
     */
    public String readExtChannelID(Context context) {
        return readMark(context, "META-INF/eagle_extchannel_");
    }

    /**
     * 0 when the APK has no mark.
     */
    public int readSubChannelID(Context context) {
        String id = readMark(context, "META-INF/eagle_subchannel_");
        return id.isEmpty() ? 0 : Integer.parseInt(id);
    }

    private String readMark(Context context, String prefix) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    return name.substring(prefix.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
