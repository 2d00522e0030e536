/*
 * Every callback runs on DownloadTask's worker thread, so UI updates inside them need posting to
 * the main thread.
 */
package com.ucweb.db.xlib.tools.network;

/**
 * 下载任务回调；errorDownload 的 errorCode：1 空间不足，2 连接失败，3 下载中断
 */
public interface DownloadTaskListener {
	public void preDownload();

	public void updateProcess(DownloadTask task);

	public void finishDownload(DownloadTask task);

	public void errorDownload(int errorCode, DownloadTask task);
}
