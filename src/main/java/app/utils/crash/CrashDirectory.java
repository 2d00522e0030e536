package app.utils.crash;

import com.zaldenia.sdk.SPGameSdk;

import java.io.File;

public class CrashDirectory {
    /**
     * The folder of the logs waiting for upload, in the app's private files.
     */
    public static String getCrashDirectory() {
        return SPGameSdk.GAME_SDK.getApplication().getFilesDir().getPath() + File.separator + "sp_crash";
    }
}
