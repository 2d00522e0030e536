/*
 * Prepares the game's resource directory by checking versions and copying bundled files out of the
 * assets or OBB, and reports each stage through the owning InitActivity's handler. checkVersionAsy
 * runs on a worker thread, compares the bundled version.json with the one in the resource
 * directory, and posts whether an update is needed. startCopy loads the file list named in the app
 * settings and reads a packed-file count from dl_res.data. It then starts a chain where each file
 * is copied on its own thread and the next copy is launched from the previous copy's callback.
 * Copied .bin files are unpacked into separate files. fileIndex, errorCount and the progress
 * counters are updated by each thread of the chain in turn.
 */
package com.ucweb.db.xlib.ui.activity;

import android.content.res.AssetManager;
import android.os.Message;
import android.widget.Toast;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bean.VersionJson;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.handler.InitAssetHandler;
import com.ucweb.db.xlib.impl.CopyFileListener;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.JsonTools;
import com.ucweb.db.xlib.tools.Log2CS;
import com.ucweb.db.xlib.tools.network.NetTools;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化资源工具
 */
public class InitAssetManager {
	/**
	 * Resource version found in the resource directory; 0 when its version.json is missing or
	 * unreadable. Also reported in the start and end logs.
	 */
	private int versionInSD = 0;
	/**
	 * Filled by initVersionJson and null until checkVersionAsy's worker has run, so the disk-space
	 * methods and startCopy need that to have happened first.
	 */
	private VersionJson versionJson = null;
	private ArrayList<String> assetsFilesList = new ArrayList<String>();
	/**
	 * Index in assetsFilesList of the entry being copied; only the copy callbacks advance it, and
	 * nothing here resets it.
	 */
	private int fileIndex = 0;
	/**
	 * Running byte total taken from the copy listener's update calls.
	 */
	public long copySize = 0;
	private InitActivity activity;
    /**
     * Counted across the whole run, not per file, so all files share a single budget of 15
     * retries.
     */
    private int errorCount = 0;
    /**
     * Progress denominator: 1, plus one per file-list entry, plus the count read from dl_res.data.
     * For example, 10 entries and a count of 200 give 211.
     */
    private int copyFilesNum = 1; // 拷贝和解压中的文件个数
    private int copyFilesIndex = 0; // 拷贝和解压中的文件index
	
	public InitAssetManager(InitActivity activity) {
		this.activity = activity;
	}

	public void checkVersionAsy() {
		new Thread() {
			@Override
			public void run() {
				
				initVersionJson();
				versionInSD = getResVersionInSDCard();
				// An update is requested only when the bundled version is strictly higher. Equal
				// values such as 12 and 12 skip the copy, while a missing local file (0) loses to
				// any positive bundled version.
				boolean needUpdateRes = versionJson.version > versionInSD;
				DBLog.e("versionInAssets = " + versionJson.version
						+ "versionInSD = " + versionInSD);
				Message msg = new Message();
				msg.what = InitAssetHandler.INIT_DONE_CHECKED_ASSETS_VERSION;
				// needUpdateRes is boxed as a Boolean in msg.obj for the handler to read.
				msg.obj = needUpdateRes;
				activity.getInitAssetHandler().sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 初始化versionJson结构，并返回部分数据
	 */
	private int initVersionJson() {
		int versionInAssets = 0;
		// Version and size keep these zero defaults when the file is missing, a field is empty, or
		// parsing throws. A bundled version of 0 can't exceed a missing local version (also 0), so
		// no copy is requested.
		versionJson = new VersionJson(0, 0);
		String versionFileName = "version.json";
		if (FileTools.existsFileInAssest(activity.getAssets(), versionFileName)) {
			try {
				JSONObject jo = JsonTools.inputStream2Json(FileTools
						.getInputStreamInAssetsOrObb(versionFileName, activity));
				if (jo != null) {
					String tmpStr = jo.getString("version");
					if (tmpStr != null && !"".equals(tmpStr)) {
						versionInAssets = Integer.parseInt(tmpStr);
					}
					tmpStr = jo.getString("size");
					if (tmpStr != null && !"".equals(tmpStr)) {
						versionJson.size = Long.parseLong(tmpStr);
					}
					// Stored only after both fields are read. If "size" is absent, getString
					// throws first and version stays 0, even though the returned value was already
					// parsed.
					versionJson.version = versionInAssets;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DBLog.e("initVersionJson JSONException, " + e.getMessage());
			}

		} else {
			DBLog.e("initVersionJson error, " + versionFileName
					+ " not exist in assest");
		}

		return versionInAssets;
	}
	

	/**
	 * 从assest读取assetsFilesList列表
	 */
	private void initAssetsFilesList() {
		try {
			// Both the list file's name and the array key come from the app settings; entries are
			// appended in array order, which is also the copy order.
			JSONObject jo = JsonTools
					.inputStream2Json(FileTools.getInputStreamInAssetsOrObb(
							AppManager.getAppManager().getSettingInfo()
									.getFileListName(), AppManager
									.getAppManager().getCurActivity()));
			if (jo != null) {
				try {
					JSONArray ja = jo.getJSONArray(AppManager
							.getAppManager().getSettingInfo()
							.getFileListNameMember());
					int len = ja.length();
					for (int i = 0; i < len; i++) {
						DBLog.v(Integer.toString(i));
						assetsFilesList.add(ja
								.getString(i));
					}
					// Adds one progress unit per list entry, whether it turns out to be a file or
					// a directory.
					copyFilesNum += assetsFilesList.size();
					DBLog.e("initAssetsFilesList copyFilesNum: " + copyFilesNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 返回SD卡中的资源版本
	 */
	private int getResVersionInSDCard() {

		int result = 0;

		String assPath = AppManager.getAppManager().getSettingInfo()
				.getGameResDir()
				+ "version.json";
		File versionFile = new File(assPath);
		if (versionFile.exists()) {
			JSONObject jo;
			try {
				jo = JsonTools
						.inputStream2Json(new FileInputStream(versionFile));
				if (jo != null) {
					String tmpStr = jo.getString("version");
					// An empty version string returns 0 straight away, the same result as a
					// missing file.
					if (tmpStr == null || "".equals(tmpStr)) {
						return 0;
					}
					result = Integer.parseInt(tmpStr);
				}
			} catch (IOException e) {
				e.printStackTrace();
				DBLog.e("getResVersionInSDCard IOException, "
						+ e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
				DBLog.e("getResVersionInSDCard JSONException, "
						+ e.getMessage());
			}
		} else {
			DBLog.e("getResVersionInSDCard error, " + assPath
					+ " not exist in assest");
		}

		return result;
	}
	/**
	 * 计算(本地存储)空间是否足够,reserve要过滤考虑的地方
	 */
	public boolean isDiskSpaceEnough() {
		int reserve = 100;// M
		// versionJson.size is in bytes and is cut to whole megabytes by integer division before
		// the 100 M reserve is added. For example, 524,288,000 bytes gives 500, so more than 600
		// must be available.
		return FileTools.getAvailaleSize() > (int) (versionJson.size / 1024
				/ 1024 + reserve);
	}
	/**
	 * 返回(本地存储)还需空间
	 */
	public int getDiskSpaceNeed() {
		// Counts the same 100 M reserve as isDiskSpaceEnough.
		return (int) (versionJson.size / 1024 / 1024 + 100) - FileTools
				.getAvailaleSize();
	}

	/**
	 * 返回版本信息
	 */
	public VersionJson getVersionJson() {
		return versionJson;
	}
	/**
	 * Builds the start-up request parameters from device, network and platform details. Every
	 * value is a string, with numeric values such as net, ram and rom converted by concatenation.
	 * platVer is sent as app_ver.
	 */
	public HashMap<String, String> getStartClientParam(String platVer) {
		HashMap<String, String> reqParamsDic = new HashMap<String, String>();
		reqParamsDic.put("os", "android");
		reqParamsDic.put("os_ver", GameBridge.getOSVersion());
		reqParamsDic.put("imei", GameBridge.getPhoneIMEI());
		reqParamsDic.put("mac", GameBridge.getPhoneMAC());
		reqParamsDic.put("imsi", GameBridge.getPhoneIMSI());
		reqParamsDic.put("brand", GameBridge.getBrand());
		reqParamsDic.put("mobile", GameBridge.getPhoneModelJNI());
		reqParamsDic.put("app_ver", platVer);
		reqParamsDic.put("cpu_t", GameBridge.getCPUAPI());
		reqParamsDic.put("net", GameBridge.getNetTypeJNI() + "");
		reqParamsDic.put("device_mark", GameBridge.getDBMachineId());
		reqParamsDic.put("device_id", GameBridge.getAndroidId());
		reqParamsDic.put("provider", AppManager.getAppManager()
				.getPlatformInfo().getName());
		reqParamsDic
				.put("game_mark", AppManager.getAppManager().getGameMarkStr());
		reqParamsDic.put("ram", GameBridge.getTotalMemory() + "");
		reqParamsDic.put("rom", GameBridge.getTotalSDcardBlockSize() + "");

		return reqParamsDic;
	}
	
	/**
	 * 拷贝资源，开子线程，完成或失败时通过handler发出消息
	 */
	public void startCopy() {
	    new Log2CS(Log2CS.BEGINE_UNZIP, versionInSD + "", versionJson.version + "", "res1").sendLog();
	    
	    // Resets only the progress counters, so the percentage for this run starts from zero;
	    // fileIndex keeps its value.
	    copyFilesNum = 1;
	    copyFilesIndex = 0;
		makeSureDirs();
		initAssetsFilesList();
		// Reads the first 4 bytes of dl_res.data as a count, converted by
		// FileTools.byteArrayToInt, and adds it to the denominator. An empty stream or an
		// IOException leaves that count out.
		try (InputStream dataIS = FileTools.getInputStreamInAssetsOrObb("dl_res.data", activity)) {
		    byte[] countBytes = new byte[4];
		    if (dataIS.read(countBytes) != -1) {
		        int fileCount = FileTools.byteArrayToInt(countBytes);
		        copyFilesNum += fileCount;
	            DBLog.e("startCopy copyFilesNum: " + copyFilesNum);
		    }
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		NetTools.sendPlayerFollowRecord2ControlServer("拷贝资源文件开始");
		
		// Starts the chain at the current fileIndex and returns at once. The list must hold an
		// entry at that index, because get throws past its end.
		copyAssets2SD(assetsFilesList.get(fileIndex));
	}

	/**
	 * 拷贝assets目录资源时确保目录存在
	 */
	private void makeSureDirs() {
		String assPath = AppManager.getAppManager().getSettingInfo()
				.getGameResDir();
		String nomediaPath = AppManager.getAppManager().getSettingInfo()
				.getGameResDir()
				+ ".nomedia";
		File nomediaFile = new File(nomediaPath);
		File assFile = new File(assPath);
		if (!assFile.exists()) {
			assFile.mkdirs();
		}
		if (!nomediaFile.exists()) {
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				DBLog.e("创建nomediaFile失败");
			}
		}

	}

	/**
	 * 拷贝文件
	 * 
	 * @param fileName
	 */
	private void copyAssets2SD(final String fileName) {
		// Each call does its work on a fresh thread; the next entry is started only from this
		// copy's callbacks or from the directory branch below.
		new Thread() {
			@Override
			public void run() {
				AssetManager assets = activity.getAssets();
				
				String targetLoc = AppManager.getAppManager().getSettingInfo()
						.getGameResDir()
						+ fileName;
				// 这里的在asset里面是res文件下的相对目录位置，并非文件
				if (FileTools.existsFileInAssest(assets, fileName)) {
					try {
						FileTools
								.copyFile(
										fileName,activity,targetLoc,new CopyFileListener<String>() {

											@Override
											public void onCreate(int status,
													String parameter) {

											}

											@Override
											public void onError(
													String errorMessage) {
											    // errorCount grows across all files. Errors 1 to 15
											    // retry the same entry, since fileIndex isn't
											    // advanced on error, and show a toast with the
											    // count. The 16th error posts INIT_COPY_ERROR and
											    // ends the chain.
											    errorCount++;
											    if (errorCount <= 15) {
		                                            copyAssets2SD(assetsFilesList.get(fileIndex));
		                                            activity.runOnUiThread(new Runnable() {
		                                                @Override
		                                                public void run() {
		                                                    String text = String.format(Constants.INIT_ERROR_RETRY, errorCount);
		                                                    Toast.makeText(activity.getApplicationContext(), text , Toast.LENGTH_SHORT).show();
		                                                  }
		                                                });
											    }else{
											    	Message msg = new Message();
		                                            msg.what = InitAssetHandler.INIT_COPY_ERROR;
		                                            activity.getInitAssetHandler().sendMessage(msg);
		                                            NetTools.sendPlayerFollowRecord2ControlServer("拷贝资源文件失败",errorMessage);
											    }
											}


											@Override
											public void onFinish(String savePath) {
											    // Progress is counted before the .bin check, so a
											    // copied archive counts once for itself and then
											    // once for each unpacked entry.
											    updateCopyAndUnzipProgress();
												DBLog.e(fileIndex + "");
												fileIndex++;
												DBLog.e("Copy file finished: "
														+ fileName);
												boolean isSuc = true;
												// .bin files are unpacked synchronously on this copy
												// thread. The chain continues only if unpacking
												// succeeds; otherwise INIT_UNZIP_ERROR ends it.
												if(fileName.endsWith(".bin")) {
												    isSuc = unZipBinFile2SD(fileName);
												}
												if (isSuc) {
												    if (fileIndex<assetsFilesList.size()) {
	                                                    copyAssets2SD(assetsFilesList.get(fileIndex));
	                                                }else {
	                                                    finishCopyCallBack();
	                                                }
												}else {
												    Message msg = new Message();
	                                                msg.what = InitAssetHandler.INIT_UNZIP_ERROR;
	                                                activity.getInitAssetHandler().sendMessage(msg);
	                                                NetTools.sendPlayerFollowRecord2ControlServer("拷贝资源文件失败","解压bin文件异常");
												}
											}

											@Override
											public void update(long count,
													String parameter) {
												// Accumulates the byte counts reported during the
												// copy.
												copySize += count;
											}
										});
					} catch (Exception e) {
						// An exception thrown by copyFile itself ends the chain at once with
						// INIT_COPY_ERROR and doesn't use the retry budget.
						e.printStackTrace();
						Message msg = new Message();
						msg.what = InitAssetHandler.INIT_COPY_ERROR;
						 activity.getInitAssetHandler().sendMessage(msg);
					}
				} else {
					DBLog.e(" a empty dir" + fileIndex);
					// mkdir creates only one level, so a directory entry's parent has to exist
					// already, e.g. from an earlier entry.
					File targetFile = new File(targetLoc);
					if (!targetFile.exists()) {
						targetFile.mkdir();
					}
					// Directory entries advance fileIndex without a progress update, so they never
					// add to copyFilesIndex.
					fileIndex++;
					if (fileIndex<assetsFilesList.size()) {
                        copyAssets2SD(assetsFilesList.get(fileIndex));
                    }else {
                        finishCopyCallBack();
                    }
				}

			}
		}.start();
	}
	/**
     * 解压数据包，包结构（数据大小，数据文件名，数据文件数据）
     * <TABLE>
     * <tr><td> 1个字节，文件名字节数组的长度（文件名最大支持255个字）</td></tr>
     * <tr><td> 文件名字节数组的长度个字节，文件名(数组)</td></tr>
     * <tr><td> 4个字节，数据的长度限制（只支持到2G的数据）</td></tr>
     * <tr><td> 数据的长度限制（2G），数据包内容</td></tr>
     * </TABLE>
     */
    private boolean unZipBinFile2SD(String fileName) {
        // Returns true once the archive has been read to its end. A missing .bin or any failed
        // entry returns false, and only a fully read archive is deleted.
        boolean isOk = true;
        String filePath = AppManager.getAppManager().getSettingInfo().getGameResDir()
                + fileName;
        File binFile = new File(filePath);
        if (!binFile.exists()) {
            return false;
        }
        InputStream ins = null;
        FileOutputStream fos = null;
        try {
            ins = new FileInputStream(binFile);

            // Initial name buffer, replaced by one of exactly the header's length whenever the two
            // differ, so new String gets only name bytes.
            byte[] fileNameBytes = new byte[40];
            final int BUFSIZE = 128*1024;
            int byteCount;
            byte[] buf = new byte[BUFSIZE];
            int fileLen;
            byte[] fileLenBytes = new byte[4];

        int index = 0;
            // Each pass reads one header and that entry's data, for as long as the stream reports
            // bytes left.
            while (ins.available() > 0) {
                // The single-byte read returns the name length as 0 to 255.
                byteCount = ins.read();
                if (byteCount == -1) {
                    break;
                }
                if (index == 0) DBLog.e("unZipBinFile2SD fileNameBytesLen: " + byteCount);

                if (fileNameBytes.length != byteCount) {
                    fileNameBytes = new byte[byteCount];
                }
                byteCount = ins.read(fileNameBytes);
                if (byteCount == -1) {
                    break;
                }

                // Name bytes are decoded with the platform default charset and used as a path
                // relative to the resource directory.
                String destFileName = new String(fileNameBytes);
                if (index == 0) DBLog.e("unZipBinFile2SD destFileName: " + destFileName);

                byteCount = ins.read(fileLenBytes);
                if (byteCount == -1) {
                    break;
                }
                if (index == 0) {
                    for (int i = 0; i < fileLenBytes.length; i++) {
                        DBLog.e("fileLenBytes "+i+": " + fileLenBytes[i]);
                    }
                }
                // A data length of 0 skips the copy loop and leaves an empty output file.
                fileLen = FileTools.byteArrayToInt(fileLenBytes);
                if (index == 0) DBLog.e("unZipBinFile2SD fileLen: " + fileLen);


                String destPath = AppManager.getAppManager().getSettingInfo().getGameResDir() + destFileName;
                File destFile = new File(destPath);
                // Overwrites any existing file. A missing parent directory makes the constructor
                // throw, which fails the whole unpack.
                fos = new FileOutputStream(destFile, false);
                int chunkSize = 0;
                while (fileLen > 0) {
                    // Reads at most 128 KB at a time and never past the entry's end. A
                    // 300,000-byte entry reads 131,072 + 131,072 + 37,856 bytes when each read
                    // fills its request.
                    chunkSize = BUFSIZE > fileLen? fileLen : BUFSIZE;
                    byteCount = ins.read(buf, 0, chunkSize);
                    // Reaching end of file before the declared length is used up fails the whole
                    // unpack.
                    if(byteCount == -1){
                      throw new EOFException();
                    }
                    fos.write(buf, 0, byteCount);
                    fileLen = fileLen-byteCount;
                }
                fos.close();
                // index only limits the detailed header logging to the first entry.
                index++;
                updateCopyAndUnzipProgress();
            }
            ins.close();
            // Deleted only after every entry has been written.
            binFile.delete();
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
            // On failure both streams are closed here, while the partly written entry and the .bin
            // stay on disk.
            try {
                if (fos != null) fos.close();
                if (ins != null) ins.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return isOk;
    }
	
	/**
	 * 拷贝完成
	 */
	private void finishCopyCallBack() {
		// Runs on the last copy thread: logs the end of unpacking, posts INIT_COPY_SUCCESS to the
		// activity's handler and records the event.
		new Log2CS(Log2CS.END_UNZIP, versionInSD + "", versionJson.version + "", "res1").sendLog();
		Message msg = new Message();
		msg.what = InitAssetHandler.INIT_COPY_SUCCESS;
		 activity.getInitAssetHandler().sendMessage(msg);
		 NetTools.sendPlayerFollowRecord2ControlServer("拷贝资源文件成功");
		 NetTools.cloudLadderEventWithAction(120);
	}
	
	void updateCopyAndUnzipProgress(){
	    copyFilesIndex++;
	    // The percentage is copyFilesIndex over copyFilesNum, and any value above 99 is shown as
	    // 100. With 211 units, 105 gives 49.76 (shown as 49) and 210 gives 99.5 (shown as 100).
	    double progressPercent = copyFilesIndex * 100 / (double) copyFilesNum;
	    progressPercent = progressPercent > 99 ? 100 : progressPercent;
	    // Posts two messages: the integer percent, then a status string such as the prefix
	    // followed by "49%(105/211)...".
	    Message msg = new Message();
        msg.what = InitAssetHandler.INIT_COPY_ING_UPDATE;
        msg.obj = (int)progressPercent;
        activity.getInitAssetHandler().sendMessage(msg);
        
        msg = new Message();
        msg.what = InitAssetHandler.INIT_UPDATE_MSG_TEXT;
        msg.obj = Constants.INIT_INT_FIRST_START_COPY + (int) progressPercent + "%(" + copyFilesIndex + "/" + copyFilesNum + ")...";
        activity.getInitAssetHandler().sendMessage(msg);
	}
}
