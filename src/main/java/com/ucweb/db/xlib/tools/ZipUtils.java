/*
 * Writes the given files into one zip, naming each entry by the file's base name only. Two files
 * with the same name in different folders therefore clash, and the second putNextEntry throws a
 * ZipException.
 */
package com.ucweb.db.xlib.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把多个文件压缩进一个zip（只取文件名，不带目录）
 */
public class ZipUtils {

	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		// An existing zipFile is overwritten.
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buf = new byte[8192];
			for (File f : files) {
				zos.putNextEntry(new ZipEntry(f.getName()));
				InputStream in = new FileInputStream(f);
				try {
					int len;
					while ((len = in.read(buf)) != -1) {
						zos.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
		} finally {
			// Closing writes the zip's central directory; without it the archive cannot be read.
			zos.close();
		}
	}
}
