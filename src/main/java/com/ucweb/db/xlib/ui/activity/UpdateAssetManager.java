/*
 * Checks the server for asset updates, downloads each listed package in turn, verifies the MD5 of
 * every downloaded file, then installs them and saves the new version records.
 * doCheckUpdateResqust fills downloadList and resets the shared counters. startDownLoad and
 * AssetsDownloadTaskListener.finishDownload then walk downLoadIndex forward until it reaches the
 * list size. doInstallAction walks the same index back down to -1. Every outcome goes to the
 * activity as a Message posted to its UpdateAssetHandler, including from the timer thread and the
 * MD5 thread. A separate Timer posts a counter that rises once per second, capped at 99.
 */
package com.ucweb.db.xlib.ui.activity;

import android.os.Message;
import android.util.Log;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bean.DownloadInfo;
import com.ucweb.db.xlib.bean.ExtendAssetsVersionInfo;
import com.ucweb.db.xlib.bean.UpdateParameterInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.handler.UpdateAssetHandler;
import com.ucweb.db.xlib.impl.CopyFileListener;
import com.ucweb.db.xlib.impl.DBCallbackListener;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.Installer;
import com.ucweb.db.xlib.tools.Log2CS;
import com.ucweb.db.xlib.tools.ZipTools;
import com.ucweb.db.xlib.tools.network.DownloadTask;
import com.ucweb.db.xlib.tools.network.DownloadTaskListener;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.notification.DBNotificationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过向服务器发送请求获得更新信息，获得所需下载的更新包列表。然后进行批量下载。
 */
public class UpdateAssetManager {

	/**
	 * Static, so one running task is shared by all instances. It is cancelled before a new check
	 * or a new download starts.
	 */
	public static DownloadTask downloadTask = null;
	private UpdateParameterInfo updateParameterInfo = null;

	private List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();// 待下载列表
	/**
	 * The download walk moves this forward. doInstallAction then moves it backward, so it still
	 * has to equal the list size when installing begins.
	 */
	private int downLoadIndex = 0;// 下载列表的游标
	private long allDownLoadSize = 0;// 待下载的总文件大小
	private long allDownloadedSize = 0;// 已经完成下载的总文件大小（注意：不包含当前下载文件的大小）
	private float percent = 0.0f;// 当前总下载进度
	
	/**
	 * Set true as soon as startDownLoad runs, even if the index is out of range. Set false only
	 * after the last file finishes, and not on a download error.
	 */
	private boolean isDownloading = false;
	
	private Timer autoTimer;
	private AutoAddTimerTask autoTimerTask;
	/**
	 * Rises from 0 to at most 99 on the timer thread, and becomes 100 when cancelAutoAdd stops a
	 * running task.
	 */
	public int autoSecondAdd = 0;//增长比例
	
	/**
	 * Reuses one Timer and replaces any scheduled task, so calling this twice never leaves two
	 * tasks running. The first tick comes after one second and then repeats every second.
	 */
	public void startAutoAdd(){
		if (autoTimer == null) {
			autoTimer = new Timer();
		}
		if (autoTimerTask != null) {
			autoTimerTask.cancel();
			autoTimerTask = null;
		}
		autoSecondAdd = 0;
		autoTimerTask = new AutoAddTimerTask();
		autoTimer.schedule(autoTimerTask, 1000, 1000);		
	}
	
	/**
	 * If no Timer exists this does nothing. Otherwise the Timer itself is cancelled and cleared,
	 * so the next startAutoAdd creates a fresh one.
	 */
	public void cancelAutoAdd(){
		if (autoTimer == null) {
			return;
		}
		if (autoTimerTask != null) {
			autoTimerTask.cancel();
			autoTimerTask = null;
			autoSecondAdd = 100;
		}
		autoTimer.cancel();
		autoTimer = null;
	}
	
	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}
	
	public boolean isDownloading() {
		return isDownloading;
	}
	
	public class AutoAddTimerTask extends TimerTask {
		@Override
		public void run() {
			// Capped at 99, so only cancelAutoAdd can push the value to 100.
			if (autoSecondAdd < 99) {
				autoSecondAdd = autoSecondAdd + 1;
			}
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_INSTALL_ING_AUTO_ADD;
			msg.obj = autoSecondAdd;
			initActivity.getUpdateAssetHandler().sendMessage(msg);	
		}
	}
	
	// 下载任务的回调，处理进度、完成和错误。
	public class AssetsDownloadTaskListener implements DownloadTaskListener {

		@Override
		public void preDownload() {

		}

		@Override
		public void updateProcess(DownloadTask task) {
			// The arithmetic is done in long and only then stored as a float, so the result is a
			// whole percent. For example, 100 bytes finished, 50 in the current task and 200 in
			// total gives (150*100)/200 = 75.
			float percentNow = ((allDownloadedSize + task.getDownloadSize()) * 100 / allDownLoadSize);// 当前进度
			// Since percentNow is always whole, this test passes on any rise of one point or more.
			// That limits how often the UI, the notification and the speed message are updated.
			if (percentNow - percent > 0.9) {// 至少要增长0.9%才通知UI层更新
				percent = percentNow;
				notifiUI(percent);

				String title = AppManager.getAppManager().getSettingInfo().getNotifyTitle();
				DBNotificationManager.getNotificationManager().setProgressNotification(percent, title);
				Message msg = new Message();
				msg.what = UpdateAssetHandler.UPDATE_SHOW_NET_SPEED;
				msg.obj = task.getDownloadSpeed();
				initActivity.getUpdateAssetHandler().sendMessage(msg);
			}
		}

		/**
		 * 当所有更新资源下载完毕，检测一次md5
		 */
		@Override
		public void finishDownload(DownloadTask task) {
			if (downLoadIndex >= 0 && downLoadIndex < downloadList.size()) {
				// Adds the size declared in the list entry, not the bytes actually written, so the
				// overall percent is based on the server's sizes.
				allDownloadedSize = allDownloadedSize + downloadList.get(downLoadIndex).size;
			}
			float percentNow = allDownloadedSize * 100 / allDownLoadSize;// 当前进度
			notifiUI(percentNow);
			downLoadIndex++;
			// Each finished file starts the next one from this callback, so downloads run strictly
			// one at a time in list order.
			if (downLoadIndex < downloadList.size()) {
				startDownLoad();
			} else {
				isDownloading = false;
				// 下载完毕的通知清除
				DBNotificationManager.getNotificationManager().clearNotification();
				// Runs only after the last entry finishes. At that point downLoadIndex equals the
				// list size, which doInstallAction depends on.
				checkMd5ForDownloaded();
			}
		}

		private void checkMd5ForDownloaded() {
			// Hashing every file runs on its own thread, and the result goes back to the UI only
			// through the handler.
			new Thread() {
				public void run() {
					List<DownloadInfo> errorList = new ArrayList<DownloadInfo>();
					System.out.println("downloadList.size() = " + downloadList.size());
					for (int i = 0; i < downloadList.size(); i++) {
						File f = getDownloadTempFile(downloadList.get(i).getDlFileName());
						// A listed file that is missing from disk is skipped. It counts neither as
						// an error nor as a success.
						if (f.exists()) {
							String md5 = FileTools.getFileMD5(f.getAbsolutePath()).toLowerCase(Locale.ENGLISH);
							// A file whose hash does not match is deleted right away, so a retry
							// has to download it again. Any single mismatch reports the whole
							// batch as failed.
							if (!md5.equalsIgnoreCase(downloadList.get(i).md5)) {
								errorList.add(downloadList.get(i));
								f.delete();
							} else {
								downloadList.get(i).sendActionLog2CS(Log2CS.END_DOWNLOAD_RES);
							}
						}
					}

					if (errorList.size() > 0) {
						Message msg = new Message();
						msg.what = UpdateAssetHandler.UPDATE_DOWNLOADED_MD5_ERROR;
						initActivity.getUpdateAssetHandler().sendMessage(msg);
					} else {
						// 所有的都下载成功了
						endDownload();
					}
					super.run();
				}
			}.start();
		}

		private void endDownload() {
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_INSTALL_START;
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}

		@Override
		public void errorDownload(int errorCode, DownloadTask task) {
			String errorStr = Constants.NET_DOWNLOAD_ERROR_CODE_UNKONW;
			System.out.println("errorDownload = " + errorCode);
			switch (errorCode) {
			case DownloadTask.ERROR_NO_SPACE:
				// 下载需要增加的空间
				long needCapacity = getDownLoadSize() - getDownLoadedFileSize() - FileTools.getAvailaleSize() * 1024L * 1024;
				errorStr = String.format(Constants.INIT_NEED_MORE_SPACE, needCapacity / 1024 / 1024);
				// The amount already downloaded is added to the text only when some bytes are on
				// disk.
				if (getDownLoadedFileSize() > 0) {
					errorStr += "\n(" + String.format(Constants.NET_DOWNLOAD_DOWNLOADED_SIZE, NetTools.size(getDownLoadedFileSize())) + ")";
				}

				break;
			case DownloadTask.ERROR_CONNECT:
				errorStr = Constants.NET_DOWNLOAD_ERROR_CODE_BREAK;
				break;
			case DownloadTask.ERROR_BREAK:
				errorStr = Constants.NET_DOWNLOAD_ERROR_CODE_BREAK;
				if (task.isOnline()) {
					errorStr = Constants.NET_DOWNLOAD_ERROR_CODE_BREAK;
				}
				break;
			default:
				break;
			}
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_DOWNLOAD_ERROR;
			msg.obj = errorStr;
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}
	}

	public void startDownLoad() {
		isDownloading = true;
		// Reaching here with an index outside the list calls the native reboot instead of
		// downloading. An empty list, for example, goes this way.
		if (downLoadIndex < 0 || downLoadIndex >= downloadList.size()) {
			GameBridge.dbRebootJNI();
			return;
		}

		DownloadInfo dl = downloadList.get(downLoadIndex);
		String url = dl.url;
		try {

			String dlFolderPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
			String dlFileName = dl.getDlFileName();
			if (downloadTask != null) {
				// Any earlier task is cancelled first, so two tasks never write at once.
				downloadTask.cancel(true);
			}
			// Each task gets its own listener, but every listener updates the same counters of
			// this manager.
			downloadTask = new DownloadTask(initActivity, url, dlFolderPath, dlFileName, new AssetsDownloadTaskListener());
			downloadTask.execute();
			
			dl.sendActionLog2CS(Log2CS.START_DOWNLOAD_RES);

		} catch (Exception e) {
			// A failure while building or starting the task is only printed, so no error message
			// reaches the handler.
			e.printStackTrace();
		}
	}

	private File getDownloadTempFile(String fileName) {
		String dlFolderPath = AppManager.getAppManager().getSettingInfo().getGameResDir();

		return new File(dlFolderPath, fileName);
	}

	/**
	 * Deletes every file ending in ".tmp" in the resource directory. listFiles returns null when
	 * that path is not a readable directory, and then nothing is deleted.
	 */
	public void cleanDLTempFile() {
		String dlFolderPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
		File[] files = new File(dlFolderPath).listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().endsWith(".tmp")) {
				files[i].delete();
			}
		}
	}

	private InitActivity initActivity;

	/**
	 * Creates the resource directory if needed. It then reads the last login server ID from the
	 * first four bytes of login.data, and the ID stays 0 when that file is missing, empty or
	 * unreadable.
	 */
	public UpdateAssetManager(InitActivity activity) {

		initActivity = activity;
		File f = new File(AppManager.getAppManager().getSettingInfo().getGameResDir());
		if (!f.exists()) {
			f.mkdirs();
		}

		updateParameterInfo = new UpdateParameterInfo();
		updateParameterInfo.lastLoginServerID = 0;

		// The file name is appended straight to the directory string, with no separator added.
		String assetsFile = AppManager.getAppManager().getSettingInfo().getGameResDir() + "login.data";

		File loginFile = new File(assetsFile);
		if (loginFile.exists()) {
			try (InputStream inputStream = new FileInputStream(loginFile)) {
				byte[] buffer = new byte[4];
				if (inputStream.read(buffer) != -1) {
					updateParameterInfo.lastLoginServerID = FileTools.byteArrayToInt(buffer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.v("UpdateAssetManager", "lastLoginServerID: " + updateParameterInfo.lastLoginServerID);
	}

	/**
	 * 具体触发更新请求，当start更新的时候，就进行更新请求。
	 */
	public void doCheckUpdateResqust() {
		// Stops any running download before asking the server again, because onFinish replaces the
		// list and the counters that download updates.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		NetTools.sendPlayerFollowRecord2ControlServer("\u68c0\u67e5App\u66f4\u65b0\u5f00\u59cb");
		NetTools.sendPlayerFollowRecord2ControlServer("\u5b89\u5353\u4ee3\u7801\u548c\u914d\u7f6e\u8868\u66f4\u65b0\u5f00\u59cb");
		updateParameterInfo.doRequest(new NetCallbackListener<String>() {
			@Override
			public void onError(String errorInfo) {
				sendMsg(errorInfo);
				NetTools.sendPlayerFollowRecord2ControlServer("\u68c0\u67e5App\u66f4\u65b0\u5931\u8d25", errorInfo);
				NetTools.sendPlayerFollowRecord2ControlServer("\u5b89\u5353\u4ee3\u7801\u548c\u914d\u7f6e\u8868\u66f4\u65b0\u5931\u8d25", errorInfo);
			}

			@Override
			public void onFinish(String json) {
				// A new list and zeroed counters ensure progress from an earlier check never mixes
				// with the new one.
				downloadList = new ArrayList<DownloadInfo>();
				downLoadIndex = 0;
				allDownLoadSize = 0;
				allDownloadedSize = 0;
				percent = 0.0f;

				try {
					// getString and getJSONArray throw when "args", "device_mark" or "update_cfg"
					// is missing. The catch below then reports it as a check error with the text
					// "json".
					JSONObject jsonObject = new JSONObject(json).getJSONObject("args");
					String dbMachineId = jsonObject.getString("device_mark");
					if (dbMachineId != null && !dbMachineId.equals(GameBridge.getDBMachineId())) {
						GameBridge.updateDBMachineId(dbMachineId);
					}

					JSONArray jsonArray = jsonObject.getJSONArray("update_cfg");
					if (jsonArray.length() > 0) {// 如果需要更新资源
						for (int i = 0; i < jsonArray.length(); i++) {
							DownloadInfo download = new DownloadInfo(jsonArray.getJSONObject(i));
							downloadList.add(download);
						}
						// Sorted in the order DownloadInfo's compareTo defines. Downloads run in
						// that order, and installs run in the reverse order.
						Collections.sort(downloadList);
						// Saved once here. The progress math later divides by this value.
						allDownLoadSize = getDownLoadSize(); // 总共需要下载的大小
						Message msg = new Message();
						msg.what = UpdateAssetHandler.UPDATE_FOUND_UPDATE;
						initActivity.getUpdateAssetHandler().sendMessage(msg);
					} else {
						// 没有需要下载的文件了
						Message msg = new Message();
						msg.what = UpdateAssetHandler.UPDATE_NO_UPDATE;
						initActivity.getUpdateAssetHandler().sendMessage(msg);
					}
					NetTools.sendPlayerFollowRecord2ControlServer("\u68c0\u67e5App\u66f4\u65b0\u6210\u529f");
					NetTools.sendPlayerFollowRecord2ControlServer("\u5b89\u5353\u4ee3\u7801\u548c\u914d\u7f6e\u8868\u66f4\u65b0\u6210\u529f");
				} catch (JSONException e) {
					e.printStackTrace();
					sendMsg("json");
					NetTools.sendPlayerFollowRecord2ControlServer("\u68c0\u67e5App\u66f4\u65b0\u5931\u8d25", e.getMessage());
					NetTools.sendPlayerFollowRecord2ControlServer("\u5b89\u5353\u4ee3\u7801\u548c\u914d\u7f6e\u8868\u66f4\u65b0\u5931\u8d25", e.getMessage());
				}
			}

			private void sendMsg(String errorInfo) {
				Message msg = new Message();
				msg.what = UpdateAssetHandler.UPDATE_CHECK_ERROR;
				msg.obj = errorInfo;
				initActivity.getUpdateAssetHandler().sendMessage(msg);
			}

			@Override
			public void onCreate(String url) {
			}
		});
	}

	public long getDownLoadSize() {
		long size = 0;
		for (int i = 0; i < downloadList.size(); i++) {
			size += downloadList.get(i).size;
		}
		return size;
	}

	/**
	 * Counts the bytes of the listed files that exist on disk now, whether complete or partial.
	 */
	public long getDownLoadedFileSize() {
		long size = 0;
		for (int i = 0; i < downloadList.size(); i++) {
			File f = getDownloadTempFile(downloadList.get(i).getDlFileName());
			if (f.exists()) {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 安装资源包
	 */
	public void doInstallAction() {
		// Walks backward. After a full download the index equals the list size, so with three
		// entries the installs run at 2, 1 and 0, and then -1 posts install success.
		downLoadIndex--;
		// Clamps an index that is past the end, so the last entry is installed first.
		if (downLoadIndex >= downloadList.size()) {
			downLoadIndex = downloadList.size() - 1;
		}
		if (downLoadIndex >= 0) {
			final DownloadInfo dlInfo = downloadList.get(downLoadIndex);
			dlInfo.sendActionLog2CS(Log2CS.START_PATCH);
			if (dlInfo.isRes()) {
				// On success this saves the version and calls itself again to install the next
				// lower entry. Any failure stops the chain and posts an install error.
				Installer.installRes(dlInfo, getUpdateParameterInfo().extendAssetsList, new DBCallbackListener<String>() {
					@Override
					public void callBack(int errorCode, String notifyStr) {
						if (errorCode == Installer.INATSLL_SUCCESS) {
							saveUpdatedVersion(dlInfo);
							doInstallAction();
						} else {
							if (errorCode == Installer.INATSLL_OLD_FILE_MD5_ERROR) {
								dlInfo.version = "0";
								saveUpdatedVersion(dlInfo);// 重置version文件，恢复错误状态
							}
							String error = Constants.INSTALL_ERROR_RES;
							if (errorCode == Installer.INATSLL_NO_SDCARD_SIZE) {
								error = String.format(Constants.INIT_NEED_MORE_SPACE, notifyStr);
							}

							Message msg = new Message();
							msg.what = UpdateAssetHandler.UPDATE_INSTALL_ERROR;
							msg.obj = error;
							initActivity.getUpdateAssetHandler().sendMessage(msg);
						}
					}
				});
			} else if (dlInfo.isSO()) {
				AppManager appManager = AppManager.getAppManager();
				// A library package is unzipped into the SD card library directory. onCreate
				// clears the old library file and its version.json before the files are written.
				ZipTools.upZipFile(new File(appManager.getSettingInfo().getGameResDir() + dlInfo.getDlFileName()), appManager.getSettingInfo().getSoDirPathAtSDcard(), new CopyFileListener<String>() {

					@Override
					public void onCreate(int filesize, String fileName) {
						// 删除无用的SO文件
						AppManager appManager = AppManager.getAppManager();
						String soDirPath = appManager.getSettingInfo().getSoDirPathAtSDcard() + File.separator;
						File dirF = new File(soDirPath);
						// If the path exists but is not a directory, it is deleted and recreated
						// as a directory.
						if (!dirF.isDirectory()) {
							dirF.delete();
							dirF.mkdir();
						}

						File logSoF = new File(soDirPath + appManager.getSettingInfo().getSoFileName());
						if (logSoF.exists()) {
							logSoF.delete();
						}

						File versionSoF = new File(soDirPath + "version.json");
						if (versionSoF.exists()) {
							versionSoF.delete();
						}

					}

					@Override
					public void onError(String errorInfo) {
						Message msg = new Message();
						msg.what = UpdateAssetHandler.UPDATE_INSTALL_ERROR;
						msg.obj = Constants.INSTALL_ERROR_LIB;
						initActivity.getUpdateAssetHandler().sendMessage(msg);
					}

					@Override
					public void onFinish(String filePath) {
						String libVersion = Installer.synLib();
						// synLib returning "0.0.0" counts as a failed library install. Any other
						// value lets the chain go on to the next entry.
						if ("0.0.0".equals(libVersion)) {
							Message msg = new Message();
							msg.what = UpdateAssetHandler.UPDATE_INSTALL_ERROR;
							msg.obj = Constants.INSTALL_ERROR_LIB_INSTALL;
							initActivity.getUpdateAssetHandler().sendMessage(msg);
						} else {
							saveUpdatedVersion(dlInfo);
							doInstallAction();
						}
					}

					@Override
					public void update(long readSize, String message) {
					}
				});
			} else if (dlInfo.isApp()) {
				// After the app installer is started, doInstallAction is not called again, so
				// neither a success nor an error message is posted for this entry.
				Installer.installApp(dlInfo);
			}
		} else {
			Message msg = new Message();
			msg.what = UpdateAssetHandler.UPDATE_INSTALL_SUCCESS;
			initActivity.getUpdateAssetHandler().sendMessage(msg);
		}
	}

	/**
	 * 通知UI层更新
	 * 
	 * @param percentNow
	 */
	private void notifiUI(float percentNow) {
		Message msg = new Message();
		msg.what = UpdateAssetHandler.UPDATE_DOWNLOAD_ING;
		msg.obj = percentNow;
		initActivity.getUpdateAssetHandler().sendMessage(msg);
	}

	/**
	 * The END_PATCH log is always sent, but only resource entries write a version file. Library
	 * and app entries write nothing here.
	 */
	public void saveUpdatedVersion(DownloadInfo dlInfo) {

		dlInfo.sendActionLog2CS(Log2CS.END_PATCH);

		JSONObject json = new JSONObject();
		if (dlInfo.isRes()) {
			// Order 1 is the base package. Its size, target MD5, version and the Adler-32 of the
			// resource pack go to version.json, and the same string is cached in AppManager.
			if (dlInfo.getOrder() == 1) {
				try {
					json.put("size", "" + dlInfo.size);
					json.put("md5", "" + dlInfo.targetMd5);
					json.put("version", "" + dlInfo.version);

					String crc = "" + GameBridge.getZipAdler32(AppManager.getAppManager().getSettingInfo().getGameResDir() + AppManager.getAppManager().getSettingInfo().getResPackName());
					json.put("adler32", crc);

					String fileName = AppManager.getAppManager().getSettingInfo().getGameResDir() + "version.json";
					File f = new File(fileName);
					AppManager.getAppManager().setBaseVersionJsonStr(json.toString());
					FileTools.writeString2File(json.toString(), f);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				List<ExtendAssetsVersionInfo> extendAssetsList = getUpdateParameterInfo().extendAssetsList;
				// Order 2 and above map to the extended list at order minus 2. For example, order
				// 3 updates index 1. Then the whole list is rewritten to the extended version file
				// and cached.
				ExtendAssetsVersionInfo extendTemp = extendAssetsList.get(dlInfo.getOrder() - 2);
				if (extendTemp != null) {
					extendTemp.version = Integer.parseInt(dlInfo.version);
					extendTemp.size = dlInfo.size;
					extendTemp.md5 = dlInfo.md5;
				}

				JSONArray array = new JSONArray();
				for (int i = 0; i < extendAssetsList.size(); i++) {
					array.put(extendAssetsList.get(i).toJsonObject());
				}

				String fileName = AppManager.getAppManager().getSettingInfo().getGameResDir() + Constants.EX_JSON_FILE_NAME;
				File f = new File(fileName);
				AppManager.getAppManager().setExVersionJsonStr(array.toString());
				FileTools.writeString2File(array.toString(), f);

			}
		}
	}

	public List<DownloadInfo> getDownloadList() {
		return downloadList;
	}

	public String getNewResVersion() {
		// The first entry of resVersionList is the default. If several "res1" entries are listed,
		// the version of the last one in list order wins.
		String newResVersion = updateParameterInfo.resVersionList.get(0);
		for (int i = 0; i < downloadList.size(); i++) {
			DownloadInfo download = downloadList.get(i);
			if (download.type.equals("res1")) {
				newResVersion = download.version;
			}
		}
		return newResVersion;
	}

	public UpdateParameterInfo getUpdateParameterInfo() {
		return updateParameterInfo;
	}

	public String getNewAppVersion() {
		// The installed platform version is the default. If several "app" entries are listed, the
		// last one in list order replaces it.
		String newAppVersion = AppManager.getAppManager().getPlatformInfo().getVersion();
		for (int i = 0; i < downloadList.size(); i++) {
			DownloadInfo download = downloadList.get(i);
			if (download.type.equals("app")) {
				newAppVersion = download.version;
			}
		}
		return newAppVersion;
	}

	public void showParameterInfo() {
		Message msg = new Message();
		msg.what = UpdateAssetHandler.UPDATE_SHOW_LOCAL_VERSION_INFO;
		initActivity.getUpdateAssetHandler().sendMessage(msg);
	}

}
