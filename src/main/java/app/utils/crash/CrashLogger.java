/*
 * Keeps one shared logger that turns each failed call or reported error into its own text file in
 * the crash folder. Each file holds a timestamp line, then the request URL, then a stack trace or
 * message. Both public methods go through one synchronized writer, and a folder that can't be made
 * or a failed write drops the record instead of throwing.
 */
package app.utils.crash;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes failed interface calls to the log folder, one file each, for LogUploader to send.
 */
public class CrashLogger {
    private static CrashLogger instance;

    public static synchronized CrashLogger getInstance() {
        if (instance == null) {
            instance = new CrashLogger();
        }
        return instance;
    }

    /**
     * A null throwable still writes a file, with the URL and an empty trace.
     */
    public void saveInterfaceLog(Throwable e, String url) {
        StringWriter trace = new StringWriter();
        if (e != null) {
            e.printStackTrace(new PrintWriter(trace));
        }
        write("interface", url + "\n" + trace);
    }

    public void reportError(String message, String url) {
        write("error", url + "\n" + message);
    }

    private synchronized void write(String kind, String text) {
        File dir = new File(CrashDirectory.getCrashDirectory());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        // The last three digits of nanoTime (0 to 999) keep apart two files written in the same
        // millisecond, which would otherwise get the same name.
        File file = new File(dir, kind + "-" + time + "-" + System.nanoTime() % 1000 + ".log");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(time + "\n" + text);
        } catch (IOException io) {
            Log.w("CrashLogger", io);
        }
    }
}
