/*
 * Finds crash dumps left in the game resource log directory, zips that directory and uploads the
 * archive with device and version details as a multipart POST. autoCheck runs the steps in order.
 * checkLogDir looks for dump files. doZipLogDir packs every listed file into log.zip inside the
 * same directory. doUploadCrashZip posts the archive and, when the server reports success, deletes
 * the zip and clears the directory. Every path derives from AppManager's game resource directory,
 * so that setting must be ready before any call. The upload runs on the calling thread and blocks
 * on network I/O.
 */
package com.ucweb.db.xlib.exception;

import android.os.Build;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.JsonTools;
import com.ucweb.db.xlib.tools.ZipUtils;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class CrashReportManager {
	
	/**
	 * Shared instance created lazily by getManager; the public constructor can still create
	 * others.
	 */
	static CrashReportManager crashReportManager;

    /**
     * The archive is written inside the log directory it packs.
     */
    public final String  LOG_ZIP="log.zip";
    public static final String  CRASH_MSG_TXT="crash_msg.txt";
    public static final String  LOG_DIR="log";
    
	/**
	 * Leaves the directory untouched when it contains ignore.tag, so that marker keeps the logs
	 * even after a successful upload. Otherwise the directory is recreated empty so later writers
	 * still find it.
	 */
	private void delLogDir(String dir){
		File logDir=new File(dir);
		File tag=new File(dir+File.separator+"ignore.tag");
		if(logDir.exists() && !tag.exists()){
			FileTools.delete(logDir);
			logDir.mkdirs();
			logDir.mkdir();
		}
	}
	public CrashReportManager(){
	}
	
	public static CrashReportManager getManager(){
		if(null == crashReportManager){
			crashReportManager = new CrashReportManager();
		}
		return crashReportManager;
	}
	
	/**
	 * Every outcome is only logged; the caller gets no result.
	 */
	public void autoCheck(BaseActivity context){
		if(this.checkLogDir()){
			DBLog.v(" crash happend last time ");
			String zipPath = this.doZipLogDir();
			if(null != zipPath){
				DBLog.v("zip success");
				boolean uploaded = doUploadCrashZip(context,zipPath);
				DBLog.v("upload zip " + uploaded);
			}else{
				DBLog.v("zip faile");
			}
		}else{
			DBLog.v("no crash");
		}
	}
	
	/**
	 * A name ending in "dmp" counts, with or without a dot before it, so both the ".log.jdmp"
	 * traces written by DBUncaughtException and ".dmp" files match. A missing log directory gives
	 * null and so false.
	 */
	public boolean checkLogDir(){
		File[] logs = this.getLogFiles();
		boolean existCrash = false;
		if(null != logs){
			for(int i = 0;i < logs.length;i++){
				if(logs[i].getName().endsWith("dmp")){
					existCrash = true;
				}
			}
		}else{
			return existCrash;
		}
		return existCrash;
	}
	
	public boolean doUploadCrashZip(BaseActivity context,String zipPath){
		
		File zipFile = new File(zipPath);
		boolean result = false;
		String  	url = AppManager.getAppManager().getSettingInfo().getUpLoadFileUrl();
		System.out.println("url = " + url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		// Connect and read timeouts are both 5000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpPost httpPost = new HttpPost(url);
		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("REPORT_FILE", new FileBody(zipFile));
			// All whitespace is stripped, so "Pixel 5" is sent as "Pixel5".
			reqEntity.addPart("mobile", new StringBody(Build.MODEL.replaceAll("\\s*","")));
			
			int net;
			try {
				// If the lookup throws, 0 is sent as the network type.
				net = NetTools.getNetConnectionType(context);
			} catch (Exception e) {
				e.printStackTrace();
				net = 0;
			}
			reqEntity.addPart("net",new StringBody(net+""));
			reqEntity.addPart("os", new StringBody("android"));
			reqEntity.addPart("imei", new StringBody(GameBridge.getPhoneIMEI()));
			reqEntity.addPart("imsi", new StringBody(GameBridge.getPhoneIMSI()));
			reqEntity.addPart("brand", new StringBody(GameBridge.getBrand()));
			reqEntity.addPart("app_v", new StringBody(context.getVersionName()));
			reqEntity.addPart("os_v", new StringBody(GameBridge.getOSVersion()));
			reqEntity.addPart("cpu_t", new StringBody(GameBridge.getCPUAPI()));
			reqEntity.addPart("device_id", new StringBody(GameBridge.getAndroidId()));
			reqEntity.addPart("device_mark", new StringBody(GameBridge.getDBMachineId()));
			reqEntity.addPart("ram", new StringBody(""+GameBridge.getTotalMemory()));
			reqEntity.addPart("rom", new StringBody(""+GameBridge.getTotalSDcardBlockSize()));
			// A missing version file just omits its field. An exception inside the inner try drops
			// only that field; an exception from reading the file goes to the outer catch and
			// aborts the upload.
			File base_version_file = new File(AppManager.getAppManager().getSettingInfo().getGameResDir()+"version.json");
			if(base_version_file.exists()){
				JSONObject baseJo = JsonTools.inputStream2Json(new FileInputStream(base_version_file));
				try {
					String base_version = baseJo.getString("version");
					reqEntity.addPart("res_v", new StringBody(base_version));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			File lib_version_file = new File(AppManager.getAppManager().getSettingInfo().getGameResDir()+"libs"+File.separator+"version.json");
			if(lib_version_file.exists()){
				JSONObject libJo = JsonTools.inputStream2Json(new FileInputStream(lib_version_file));
				try {
					String lib_version = libJo.getString("version");
					reqEntity.addPart("lib_v", new StringBody(lib_version));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			File crashClientLastRunTimeFile=new File(AppManager.getAppManager().getSettingInfo().getGameResDir()+ Constants.FILE_NAME_CRASH_CLIENT_TIME);
			File startClientFileTime=new File(AppManager.getAppManager().getSettingInfo().getGameResDir()+ Constants.FILE_NAME_START_CLIENT_TIME);
			File clientAliveFile=new File(AppManager.getAppManager().getSettingInfo().getGameResDir()+ LOG_DIR+File.separator+ Constants.FILE_NAME_CLIENT_ALIVE_TIME);
			// An alive-time file exists only if an earlier attempt wrote it. In that case the
			// crash and start time files were already deleted, so the stored value is reused.
			if(clientAliveFile.exists()){
				try {
					long alive=Long.parseLong(FileTools.readStringFromFile(clientAliveFile));
					reqEntity.addPart("act_time", new StringBody(alive+""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				if(crashClientLastRunTimeFile.exists() && startClientFileTime.exists()){
					try {
						long crashLastRunTime=Long.parseLong(FileTools.readStringFromFile(crashClientLastRunTimeFile));
						long startRunTime=Long.parseLong(FileTools.readStringFromFile(startClientFileTime));
						// Milliseconds become seconds. For example, start 1,000,000 and crash
						// 1,125,500 give 125. A result of zero or less sends nothing and keeps
						// both time files.
						long  aliveTime=(crashLastRunTime-startRunTime)/1000;
						if(aliveTime >0 ){
						    reqEntity.addPart("act_time", new StringBody(aliveTime+""));
						    // Stored in the log directory so a retried upload can still send
						    // act_time. Clearing the directory after success removes it, unless
						    // ignore.tag is present.
						    FileTools.writeString2File(aliveTime+"", clientAliveFile);
						    //删除 客户端启动，崩溃时间
						    crashClientLastRunTimeFile.delete();
							startClientFileTime.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			
			httpPost.setEntity(reqEntity);
			BasicResponseHandler res = new BasicResponseHandler();
			// BasicResponseHandler throws for status codes of 300 or above, which lands in the
			// outer catch and leaves result false.
			String response = new String(httpClient.execute(httpPost,res).getBytes(),"UTF-8");
			DBLog.e(response);
			if(!response.equals("")){
				JSONObject json = new JSONObject(response);
				// Only a "result" value of "1" counts as success. A missing key defaults to "0",
				// and a body that is not JSON throws into the catch.
				String code = json.optString("result","0");
				if(null != code && "1".equals(code)){
					result = true;
				}
			}
			if(result == true){
				zipFile.delete();
				String gameResPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
				this.delLogDir(gameResPath+LOG_DIR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success and after any caught exception, releasing the client's connections.
		httpClient.getConnectionManager().shutdown();
		return result;
	}
	
	/**
	 * The old log.zip is deleted first so it is not packed into the new one. Returns the absolute
	 * path, or null when the directory is missing or zipping throws an IOException.
	 */
	public String doZipLogDir() {
		String path = null;
		String gameResPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
		File zipFile = new File(gameResPath + CrashReportManager.LOG_DIR +File.separator + LOG_ZIP);
		if (zipFile.exists()) {
			zipFile.delete();
		}
		File[] list = this.getLogFiles();
		if(null != list){
			ArrayList<File> copyList = new ArrayList<File>();
			Collections.addAll(copyList,list);
			try {
				ZipUtils.zipFiles(copyList, zipFile);
				path = zipFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	/**
	 * Returns null when the path is missing (and creates the directory) or is not a directory. So
	 * on a fresh install the first call both sets up the directory and reports no files.
	 */
	public File[] getLogFiles() {
		String gameResPath = AppManager.getAppManager().getSettingInfo().getGameResDir();
		String logPath = gameResPath + CrashReportManager.LOG_DIR;
		File logDir = new File(logPath);
		if (logDir.exists()) {
			if (logDir.isDirectory()) {
				return logDir.listFiles();
			}
		}else{
			logDir.mkdirs();
			logDir.mkdir();
		}
		return null;
	}
	
}
