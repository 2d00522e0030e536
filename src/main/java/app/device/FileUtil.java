/*
 * Raw byte I/O on files: it writes to the app's external cache or to a folder under external
 * storage, reads a whole file into memory, and deletes by path. Both write paths go through one
 * private helper that prints IOExceptions instead of throwing, so callers get no sign that a write
 * failed.
 */
package app.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static void saveToExternalCache(byte[] data, String name, Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available; then nothing is
        // written.
        if (dir != null) {
            write(new File(dir, name), data);
        }
    }

    public static void saveToExternalDir(Context context, byte[] data, String dir, String name) {
        File folder = new File(getExternalStoragePath(), dir);
        // An existing directory is reused; otherwise mkdirs creates every missing parent, and if
        // it returns false the write is skipped.
        if (folder.isDirectory() || folder.mkdirs()) {
            write(new File(folder, name), data);
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFile(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized once from the file's length when the stream opens, and the cast
            // to int sets how many bytes it can hold.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // read returns -1 at end of stream; breaking then returns the buffer with the
                // bytes read so far and zeros after them.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static void write(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
