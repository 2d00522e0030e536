/*
 * Static file helpers built on java.io and Android storage. Methods that write files create
 * missing parent directories first. Failures are logged through DBLog and reported as null, false
 * or listener.onError instead of being thrown. Asset copying reads through
 * getInputStreamInAssetsOrObb, which falls back from the APK assets to the main expansion OBB zip,
 * and then streams through the shared copy loop, which reports progress for each 8 KB chunk.
 */
package com.ucweb.db.xlib.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.google.android.vending.expansion.downloader.Helpers;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.CopyFileListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件工具：读写、拷贝、md5、空间、assets/obb 读取
 */
public class FileTools {

	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 存储剩余空间(M)
	 */
	public static int getAvailaleSize() {
		StatFs stat = new StatFs(getExternalStorageDirectory());
		// Whole megabytes, rounded down: 5,767,168 available bytes divided by 1024 twice gives 5,
		// with 5.5 truncated.
		return (int) (stat.getAvailableBytes() / 1024 / 1024);
	}

	/**
	 * 文件不存在或读取失败返回null
	 */
	public static String readStringFromFile(File file) {
		// A directory or a missing path returns null without logging.
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out, null);
				// Decoded as UTF-8, matching the encoding writeString2File uses.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			DBLog.e("readStringFromFile " + file + ": " + e.getMessage());
			return null;
		}
	}

	public static boolean writeString2File(String content, File file) {
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// false means truncate: any existing content is replaced.
			OutputStream out = new FileOutputStream(file, false);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			DBLog.e("writeString2File " + file + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * 文件md5(小写16进制)，文件不存在返回null
	 */
	public static String getFileMD5(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				// Streams in 8 KB chunks so large files are never held in memory whole.
				while ((len = in.read(buf)) != -1) {
					digest.update(buf, 0, len);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each byte is masked to 0..255 and padded to two hex digits, so a non-null result
				// is always 32 characters; byte -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			DBLog.e("getFileMD5 " + path + ": " + e.getMessage());
			return null;
		}
	}

	public static boolean copyFile(File src, File dst, boolean overwrite) {
		// Returns false without logging when src is not a regular file, or when dst exists and
		// overwrite is false.
		if (!src.isFile() || (dst.exists() && !overwrite)) {
			return false;
		}
		try {
			File parent = dst.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst, false);
			try {
				copy(in, out, null);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			DBLog.e("copyFile " + src + " -> " + dst + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * 把assets(或obb)中的文件拷贝到targetPath
	 */
	public static void copyFile(String assetName, Context context, String targetPath, CopyFileListener<String> listener) {
		InputStream in = getInputStreamInAssetsOrObb(assetName, context);
		if (in == null) {
			// A missing source reports only onError; neither onCreate nor onFinish fires.
			listener.onError(assetName + " not found");
			return;
		}
		// Fires before the target is opened, so an I/O failure after this point ends with onError
		// instead of onFinish.
		listener.onCreate(0, assetName);
		try {
			File target = new File(targetPath);
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(target, false);
			try {
				// update receives each chunk's own length, not a running total; callers sum the
				// values for progress.
				copy(in, out, listener);
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			listener.onError(e.getMessage());
			return;
		}
		listener.onFinish(targetPath);
	}

	/**
	 * 先读assets，没有再读主obb(zip)中的同名文件，都没有返回null
	 */
	public static InputStream getInputStreamInAssetsOrObb(String name, Context context) {
		try {
			// Assets take precedence; an OBB entry with the same name is read only when opening
			// the asset throws.
			return context.getAssets().open(name);
		} catch (IOException e) {
			DBLog.v(name + " not in assets");
		}
		try {
			// The main (not patch) OBB file name is derived from the app's version code, so the
			// OBB must match the installed version.
			File obb = new File(Helpers.generateSaveFileName(context,
					Helpers.getExpansionAPKFileName(context, true, (int) GameBridge.getVersionCode())));
			if (obb.isFile()) {
				ZipFile zip = new ZipFile(obb);
				ZipEntry entry = zip.getEntry(name);
				if (entry != null) {
					return zip.getInputStream(entry);
				}
				// With no matching entry, the zip is closed and the method falls through to null.
				zip.close();
			}
		} catch (IOException e) {
			DBLog.e("getInputStreamInAssetsOrObb " + name + ": " + e.getMessage());
		}
		return null;
	}

	public static boolean existsFileInAssest(AssetManager assets, String name) {
		try {
			// Opens the stream and closes it at once; any IOException, not-found included, counts
			// as absent.
			assets.open(name).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 4字节大端转int
	 */
	public static int byteArrayToInt(byte[] b) {
		// Reads the first four bytes, most significant first, and masks each so its sign bits
		// don't spread: {0x00,0x00,0x01,0x02} gives 258. Fewer than four bytes throws.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/**
	 * 目录下(含子目录)的所有文件
	 */
	public static ArrayList<File> refreshFileList(String dirPath) {
		ArrayList<File> list = new ArrayList<File>();
		// listFiles returns null for a missing path or a non-directory, which yields an empty
		// list.
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Only files are collected; the subdirectories themselves are never added.
					list.addAll(refreshFileList(f.getAbsolutePath()));
				} else {
					list.add(f);
				}
			}
		}
		return list;
	}

	public static void delete(File file) {
		// Children go first because File.delete fails on a non-empty directory; for a plain file
		// listFiles is null, so only the file itself is deleted. Delete results are ignored.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	private static void copy(InputStream in, OutputStream out, CopyFileListener<String> listener) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
			if (listener != null) {
				listener.update(len, "");
			}
		}
	}
}
