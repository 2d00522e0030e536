/*
 * Collects the game's log directory into a zip, uploads it with device and crash details as a
 * multipart POST, then closes the activity. onCreate reads the upload URL and the game document
 * name from the launching Intent. getZip then zips the files under <doc>Resource/log into
 * <doc>Resource/log.zip on the UI thread. A zip that succeeds is passed to postZip on a new
 * thread, and a zip that fails just finishes the activity. A server reply of "1" empties the log
 * directory on the UI thread before finishing; any other outcome finishes and keeps the logs.
 */
package com.ucweb.db.xlib.ui.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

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

public class ErrorReportActivity extends BaseActivity{
	/**
	 * Base directory for every path used here, built in onCreate as the document name followed by
	 * "Resource/".
	 */
	String gameDocDirStr;
	String uploadUrl;
	StringBuilder reportContent;
	
	final String LOG_DIR = "log";
	final String LOG_ZIP = "log.zip";
	final String CRASH_MSG_TXT = "crash_msg.txt";
	
	private ProgressDialog progressDialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("ErrorActivity", "ErrorActivity::onCreate...");
		uploadUrl = getIntent().getStringExtra("UPLOAD_LOG_FILE_URL");
		String docName = getIntent().getStringExtra("GAME_DOC_NAME");
		gameDocDirStr = docName + "Resource/";

		Log.v("ErrorActivity", uploadUrl);
		Log.v("ErrorActivity", gameDocDirStr);
		
		super.onCreate(savedInstanceState);

		// An IOException that escapes getZip finishes the activity at once; errors during zipping
		// are caught inside getZip itself.
		try {
			getZip();
		} catch (IOException e) {
			errorAlert();
			
			e.printStackTrace();
		}
	}

	private void getZip() throws IOException {
		Log.e("ErrorActivity", "getZip");
		showLoading("正在收集错误日志.....");
		final String logDirPath = gameDocDirStr + LOG_DIR;
		Log.e("ErrorActivity", "ziping");
		ArrayList<File> list = FileTools.refreshFileList(logDirPath);
		Log.e("ErrorActivity", "list size " + list.size());
		final File logZip = new File(gameDocDirStr + LOG_ZIP);
		// Set only when zipFiles returns without throwing; the exists check below also catches a
		// zip that was never written.
		boolean isOk = false;
		try {			
			
			Log.e("ErrorActivity", "zipFile" + logDirPath + ".zip");			
			 ZipUtils.zipFiles(list, logZip);				
			isOk = true;
		} catch (Exception e) {
			isOk = false;
			e.printStackTrace();
		}

		Log.e("ErrorActivity", "isOk=" + isOk + "logZip.exists() = "
				+ logZip.exists());
		if (isOk && logZip.exists()) {
			Log.e("ErrorActivity", "ziping");
			// The upload runs off the UI thread, so getZip returns right after starting it and
			// leaves the activity open.
			new Thread() {
				@Override
				public void run() {
					postZip(logZip, logDirPath);
				}
			}.start();

		} else {
			finish();
		}
	}

	private boolean postZip(File logZip, final String logDirPathInner) {
		String url = uploadUrl;
		System.out.println("url = " + url);
		boolean isOk = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		// Connect and read timeouts are both 2000 ms, so a slow server quickly ends up in the
		// catch as a failed upload.
		HttpConnectionParams.setConnectionTimeout(params, 2000);
		HttpConnectionParams.setSoTimeout(params, 2000);
		HttpPost httpPost = new HttpPost(url);

		File crash_msg = new File(gameDocDirStr + CRASH_MSG_TXT);
		try {
			MultipartEntity multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			FileBody logZipBody = new FileBody(logZip);

			multiEntity.addPart("REPORT_FILE", logZipBody);
			// Strips every whitespace character from the model name, e.g. "Pixel 7 Pro" becomes
			// "Pixel7Pro".
			multiEntity
					.addPart("mobile", new StringBody(Build.MODEL.replaceAll(
							"\\s*", "")));
			
			// Falls back to 0 when the connection-type lookup throws, so the report is still sent.
			int net_type = 0;
			try{
				net_type = NetTools.getNetConnectionType(this);
			}catch(Exception e){
				e.printStackTrace();
			}
			multiEntity.addPart("net", new StringBody(net_type + ""));
			multiEntity.addPart("app_v", new StringBody(getVersionName()));
			multiEntity.addPart("os_v", new StringBody(GameBridge
					.getOSVersion()));
			multiEntity.addPart("cpu_api", new StringBody(GameBridge
					.getCPUAPI()));

			// Each stays "-1" when crash_msg.txt is absent or doesn't parse to an object. If it
			// parses but lacks pp, lib_v or res1_v, getString throws and the upload is abandoned
			// through the catch below.
			String passPort = "-1";
			String libVersion = "-1";
			String resVersion = "-1";
			if (crash_msg.exists()) {
				JSONObject jo = JsonTools
						.inputStream2Json(new FileInputStream(crash_msg));
				if (jo != null) {
					passPort = jo.getString("pp");
					libVersion = jo.getString("lib_v");
					resVersion = jo.getString("res1_v");
				}
			}

			multiEntity.addPart("passport", new StringBody(passPort));
			multiEntity.addPart("lib_v", new StringBody(libVersion));
			multiEntity.addPart("res_v", new StringBody(resVersion));

			httpPost.setEntity(multiEntity);
			BasicResponseHandler responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws for status 300 or
			// above, which also counts as a failure.
			String responseBody = httpClient.execute(httpPost, responseHandler);
			responseBody = new String(responseBody.getBytes(), "UTF-8");

			DBLog.e(responseBody);
			// Only a body of exactly "1" counts as success. The zip is deleted here, and
			// delLogDir, which also finishes the activity, is run on the UI thread.
			if (responseBody.equals("1")) {
				isOk = true;
				logZip.delete();
				runOnUiThread(new Runnable() {				
				
					@Override
					public void run() {
						delLogDir(logDirPathInner);
												
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			// Runs on the upload thread whether or not the post succeeded. The zip is removed here
			// only when there is no crash_msg.txt. The logs are cleared only after a successful
			// upload (on the UI thread above); a failed one keeps them and just finishes.
			if(!crash_msg.exists()){
				logZip.delete();
			}
			if(!isOk){
				errorAlert();
			}
		}
		// Reached after both success and failure, because every exception is caught above.
		httpClient.getConnectionManager().shutdown();
		return isOk;
	}

	/**
	 * Deletes the log directory and recreates it empty, unless it holds ignore.tag, in which case
	 * every log stays. Either way the activity finishes afterwards.
	 */
	private void delLogDir(String logDirPathInner) {
		File logDir = new File(logDirPathInner);
		File ignore = new File(logDirPathInner + File.separator+"ignore.tag");
		if(logDir.exists() && (!ignore.exists())){
			FileTools.delete(logDir);
			logDir.mkdirs();
		}
		hideLoading();
		errorAlert();
	}
	
	@Override
	public String getVersionName(){
		String version = "0";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	

	
	/**
	 * Only finishes the activity; it is called from both the UI thread and the upload thread.
	 */
	private void errorAlert() {
		finish();
	}
	
	public void showLoading(String msg) {
	}

	public void hideLoading() {
	}

}
