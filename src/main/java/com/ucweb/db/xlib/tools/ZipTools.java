/*
 * Extracts a zip archive into a folder while reporting progress to a CopyFileListener, and
 * compresses one file into a single-entry zip. upZipFile walks the entries in archive order,
 * checks that each resolved path stays under the target folder, maps file entries to disk paths
 * with getRealFileName and copies their bytes. The listener gets onCreate first, update after each
 * file, and then onFinish on success or onError on failure.
 */
package com.ucweb.db.xlib.tools;

import com.ucweb.db.xlib.impl.CopyFileListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipTools {

	public static File getRealFileName(String baseDir, String absFileName) {
		// Splits on '/' only, the separator zip entries use; every segment but the last is a
		// folder and is created if missing.
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				try {
					// Re-encodes the segment's characters as ISO-8859-1 bytes and decodes those
					// bytes as GB2312, so a name whose GB2312 bytes were read as ISO-8859-1
					// characters gets its characters back.
					substr = new String(substr.getBytes("8859_1"), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ret = new File(ret, substr);
			}
			if (!ret.exists())
				ret.mkdirs();
			substr = dirs[dirs.length - 1];
			try {
				substr = new String(substr.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = new File(ret, substr);
			return ret;
		} else {
			// A name without '/' goes directly into baseDir with no charset conversion.
			ret = new File(ret, absFileName);
		}
		return ret;
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Canonical paths resolve ".." and symlinks, and the trailing separator keeps /data/out
		// from matching /data/outside.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	public static String parse(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}
	
	public static void upZipFile(File file, String folderPath, CopyFileListener<String> fcl) {
		ZipFile zfile = null;
		OutputStream os = null;
		float location = 0;
		// The total is the archive's byte length, which update later compares against a running
		// sum of compressed entry sizes.
		fcl.onCreate((int) (float) file.length(), "");
		try {
			zfile = new ZipFile(file);
			File baseDir = new File(new File(folderPath), "");
			Enumeration zList = zfile.entries();
			ZipEntry ze = null;
			byte[] buf = new byte[1024];
			while (zList.hasMoreElements()) {
				ze = (ZipEntry) zList.nextElement();
				if (ze.isDirectory()) {
					// mkdir creates one level only, so a directory entry's parent folders must
					// already exist or come from earlier entries.
					String dirstr = folderPath + File.separator + ze.getName();
					File f = new File(dirstr);
					if (!isInsideDir(baseDir, f)) {
						throw new IOException("Zip entry outside target directory: " + ze.getName());
					}
					f.mkdir();
					continue;
				}

				// The check runs twice: first on the raw entry name, then on the path after
				// getRealFileName has converted its segments, because that conversion can change
				// the name.
				if (!isInsideDir(baseDir, new File(baseDir, ze.getName()))) {
					throw new IOException("Zip entry outside target directory: " + ze.getName());
				}
				os = null;
				File realFile = getRealFileName(folderPath, ze.getName());
				if (!isInsideDir(baseDir, realFile)) {
					throw new IOException("Zip entry outside target directory: " + ze.getName());
				}
				// An existing file is deleted and rewritten, so extraction overwrites.
				if (realFile.exists())
					realFile.delete();
				os = new BufferedOutputStream(new FileOutputStream(realFile));
				InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
				int readLen = 0;
				while ((readLen = is.read(buf, 0, 1024)) != -1) {
					os.write(buf, 0, readLen);
				}
				is.close();
				os.close();

				// Progress grows by compressed size, so it nears file.length() but stays below it
				// by the archive's headers.
				location = location + ze.getCompressedSize();
				int curlenght = (int) location;
				fcl.update(curlenght, "");
			}
			zfile.close();
			fcl.onFinish("");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Closing the ZipFile also closes the entry stream it handed out.
				if (os != null) os.close();
				if (zfile != null) zfile.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			fcl.onError("");
		}

	}

	/**
	 * filePath is read as one regular file and stored as a single entry named after it.
	 */
	public static boolean zipCompress(String filePath, String zipPath)
			throws IOException {
		boolean flag = false;
		File zipFile = new File(zipPath);
		if (!zipFile.exists()) {
			// createNewFile may throw an IOException that reaches the caller; FileOutputStream
			// below truncates the file either way.
			zipFile.createNewFile();
		}
		ZipOutputStream zo = null;
		BufferedInputStream bi = null;
		try {
			BufferedOutputStream bo = new BufferedOutputStream(
					new FileOutputStream(zipPath));
			zo = new ZipOutputStream(bo);
			File file = new File(filePath);
			String zipName = file.getName();
			zo.putNextEntry(new ZipEntry(zipName));
			bi = new BufferedInputStream(
					new FileInputStream(filePath));
			byte[] buffer = new byte[1024];
			int size = 0;
			while ((size = bi.read(buffer, 0, 1024)) != -1) {
				zo.write(buffer, 0, size);
			}
			bi.close();
			zo.closeEntry();
			zo.flush();
			zo.close();
			flag = true;
		} catch (IOException e) {
			try {
				if (bi != null) bi.close();
				if (zo != null) zo.close();
			} catch (IOException ce) {
			}
		}
		// Returns false when any IOException occurs while writing, and leaves the partly written
		// zip on disk.
		return flag;

	}

}
