/*
 * Downloads one URL into a file on a new thread started by execute, resuming from the file's
 * current length with an HTTP Range request. The worker calls the listener in order: preDownload,
 * then updateProcess after every chunk, then at most one of errorDownload or finishDownload. A
 * cancel that stops the read loop ends with neither. downloadSize and downloadSpeed are written by
 * the worker and read through the getters.
 */
package com.ucweb.db.xlib.tools.network;

import android.content.Context;

import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载一个文件到 dirPath/fileName，在工作线程上回调 DownloadTaskListener
 */
public class DownloadTask {
	public static final int ERROR_NO_SPACE = 1;
	public static final int ERROR_CONNECT = 2;
	public static final int ERROR_BREAK = 3;

	private final Context context;
	private final String url;
	private final File file;
	private final DownloadTaskListener listener;
	/**
	 * volatile because cancel runs on a caller's thread while the worker reads the flag before
	 * each chunk.
	 */
	private volatile boolean cancelled = false;
	private long downloadSize = 0;// 本文件已下载字节数(含续传前的部分)
	private long downloadSpeed = 0;// KB/s

	public DownloadTask(Context context, String url, String dirPath, String fileName, DownloadTaskListener listener) {
		this.context = context;
		this.url = url;
		this.file = new File(dirPath, fileName);
		this.listener = listener;
	}

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				download();
			}
		}.start();
	}

	/**
	 * The argument is ignored. The worker stops before its next read and keeps the partial file,
	 * so a later task on the same path resumes from it.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public boolean isOnline() {
		return NetTools.isNetAvailable(context);
	}

	private void download() {
		listener.preDownload();
		// An existing partial file sets the resume offset.
		long start = file.exists() ? file.length() : 0;
		downloadSize = start;
		HttpURLConnection conn;
		InputStream in;
		long total;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (start > 0) {
				// Requests the bytes from the offset onward; a 3000-byte partial file sends
				// bytes=3000-.
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// A 200 reply means the whole body came back, either because the Range was ignored or
			// because none was sent, so the file is rewritten from byte 0. A 206 keeps the offset,
			// and any other status fails as a connection error.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;// 服务器不支持续传，从头下载
				downloadSize = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				DBLog.e("DownloadTask " + url + " http " + code);
				listener.errorDownload(ERROR_CONNECT, this);
				return;
			}
			// Content length counts only the remaining bytes, so the offset is added back: offset
			// 3000 plus 7000 remaining gives total 10000. An unknown length is -1.
			total = start + conn.getContentLength();
			in = conn.getInputStream();
		} catch (IOException e) {
			DBLog.e("DownloadTask connect " + url + ": " + e.getMessage());
			listener.errorDownload(ERROR_CONNECT, this);
			return;
		}
		// Compares the remaining whole megabytes with free external storage; 120 MB remaining
		// needs at least 121 MB free, because equality also fails.
		if ((total - start) / 1024 / 1024 >= FileTools.getAvailaleSize()) {
			listener.errorDownload(ERROR_NO_SPACE, this);
			return;
		}
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Appends only when resuming and truncates otherwise, which is why start is reset to 0
			// on a 200 reply.
			FileOutputStream out = new FileOutputStream(file, start > 0);
			try {
				byte[] buf = new byte[16 * 1024];
				long time = System.currentTimeMillis();
				long bytes = 0;
				int len;
				while (!cancelled && (len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					downloadSize += len;
					bytes += len;
					long now = System.currentTimeMillis();
					if (now - time >= 500) {
						// Bytes over a window of at least 500 ms, converted to KB/s: 300,000 bytes
						// in 600 ms gives 300000*1000/1024/600 = 488.
						downloadSpeed = bytes * 1000 / 1024 / (now - time);
						time = now;
						bytes = 0;
					}
					// Called for every chunk, not only when the speed changes.
					listener.updateProcess(this);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			DBLog.e("DownloadTask read " + url + ": " + e.getMessage());
			listener.errorDownload(ERROR_BREAK, this);
			return;
		}
		// A cancelled task ends silently, with no final callback.
		if (cancelled) {
			return;
		}
		// A stream that ended early, such as 9000 of 10000 bytes, is reported as a break; an
		// unknown length (total of 0 or less) skips this check.
		if (total > 0 && downloadSize < total) {
			listener.errorDownload(ERROR_BREAK, this);
			return;
		}
		listener.finishDownload(this);
	}
}
