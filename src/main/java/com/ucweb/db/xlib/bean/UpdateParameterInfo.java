/*
 * Builds and sends an update-check request that describes this device, app build and local
 * resource versions. The constructor gathers everything once: platform, version and model come
 * from AppManager, and the device mark comes from the phone bridge. It then fills resVersionList
 * with the base version.json version, followed by one entry per extension asset. getUpdateCheckUrl
 * turns these fields into a query string, and doRequest adds the last login server id and fires an
 * asynchronous HTTP GET. Reading the version files also caches their raw JSON text in AppManager
 * as a side effect.
 */
package com.ucweb.db.xlib.bean;

import android.app.Activity;
import android.net.Uri;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.JsonTools;
import com.ucweb.db.xlib.tools.network.NetTools;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParameterInfo {
	public  String platform="android_";
	public  String appVersion; //渠道版本
	public  String mobile; //手机型号
	public  String cpu="armeabi-v7a";
	public  String libVersion="0.0.0";
	public  String marked;
	/**
	 * Set once when the object is created, so every URL built from the same instance carries the
	 * same time_stamp value.
	 */
	public  long timeStamp= System.currentTimeMillis();
	public  List<String> resVersionList=new ArrayList<String>();
	public  List<ExtendAssetsVersionInfo> extendAssetsList=new ArrayList<ExtendAssetsVersionInfo>();
	public  int lastLoginServerID=0;

   public UpdateParameterInfo(){
	   AppManager manager=AppManager.getAppManager();
	   platform=platform+manager.getPlatformInfo().getName();
	   appVersion=manager.getPlatformInfo().getVersion();
	   mobile=manager.getSettingInfo().getMODEL();
	   marked=GameBridge.getPhoneIMEI();
		// Falls back to the MAC address when the IMEI is null, empty, or equal to either of the
		// two listed values.
		if(marked==null || marked.equals("") || marked.equals("000000000000000") || marked.equals("110")){
			marked=GameBridge.getPhoneMAC();
		}
	   initResVersionList();
	   libVersion=manager.getSoLibVersion();
	   
    }
   
   
   /**
    * Loads extension versions from the resource-directory file first. If that leaves the list
    * empty (missing file, parse error or empty array), the finally block reads the same file name
    * from assets or OBB instead. If the first read adds some entries and then throws, the list is
    * not empty, so the fallback is skipped. In the fallback only JSONException is caught, so any
    * other exception there escapes to the constructor.
    */
   private void initExtentAssetsList(){
	   JSONArray ex_version=null;
	   String exVersionStr = AppManager.getAppManager().getSettingInfo()
				.getGameResDir()+Constants.EX_JSON_FILE_NAME;
		try {
			if(new File(exVersionStr).exists()){
				ex_version = JsonTools.inputStream2JsonArray(new FileInputStream(
						exVersionStr));
				// Only the resource-directory copy is cached in AppManager; the fallback copy is
				// not.
				AppManager.getAppManager().setExVersionJsonStr(
						ex_version.toString());
				for (int i = 0; i < ex_version.length(); i++) {
					 extendAssetsList.add(new ExtendAssetsVersionInfo(ex_version.getJSONObject(i)));
				}
			     // The order comes from ExtendAssetsVersionInfo's natural ordering, which fixes
			     // the order of the res_v parameters sent later.
			     Collections.sort(extendAssetsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(extendAssetsList.size()<1){
				Activity activity = AppManager.getAppManager().getCurActivity();
				try {
					ex_version = JsonTools.inputStream2JsonArray(FileTools.getInputStreamInAssetsOrObb(Constants.EX_JSON_FILE_NAME,
							activity));
					for (int i = 0; i < ex_version.length(); i++) {
						 extendAssetsList.add(new ExtendAssetsVersionInfo(ex_version.getJSONObject(i)));
					}
				     Collections.sort(extendAssetsList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
   }
   
	/**
	 * The base version is always added first, so resVersionList index 0 is the base and the sorted
	 * extension versions follow.
	 */
	private void initResVersionList() {
		resVersionList.add(readVersionJson("version.json"));
		initExtentAssetsList();
		String v="";
		for (int i = 0; i < extendAssetsList.size(); i++) {
			 ExtendAssetsVersionInfo  exVersion=extendAssetsList.get(i);
			 DBLog.i(exVersion.target+"--- > "+exVersion.version+"@"+exVersion.index);
			 resVersionList.add(v+extendAssetsList.get(i).version);
		}
	}
   
	/**
	 * Returns "0" when the file is missing or unreadable or has no "version" key, because every
	 * exception is swallowed. For example, {"version":"1.2.3"} yields "1.2.3".
	 */
	private String readVersionJson(String versionFile) {
		String version = "0";
		String  versionStr = AppManager.getAppManager().getSettingInfo()
				.getGameResDir() + versionFile;
		JSONObject version_json = null;
		try {
			version_json = JsonTools.inputStream2Json(new FileInputStream(
					versionStr));
			AppManager.getAppManager().setBaseVersionJsonStr(
					version_json.toString());
			version = version_json.getString("version");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
   
	/**
	 * lastLoginServerID is read at call time and defaults to 0, so set it before calling; the
	 * response arrives through the callback.
	 */
	public void doRequest(NetCallbackListener<String> callback) {
		String url=getUpdateCheckUrl();
		url=url+"&server_id="+lastLoginServerID;
		NetTools.defaultHttpGetAsy(url, callback);
	}
	
	/**
	 * 构造http请求参数
	 */
	public String getUpdateCheckUrl(){
		AppManager manager= AppManager.getAppManager();
		// Only mobile is URL-encoded here; the other five values go into the format string
		// unchanged, in this order.
		String url=String.format(Constants.UPDATE_REQUEST_URL, platform,appVersion,Uri.encode(mobile),libVersion,marked,cpu);
		  url= manager.getSettingInfo().getControlHostUrl()+url;
         // The game mark is appended as-is; no separator is added here.
         url=url+manager.getCSGameMark();
         url=url+"&device_mark="+GameBridge.getDBMachineId();
         url=url+"&brand="+Uri.encode(GameBridge.getBrand());
         url=url+"&net="+ NetTools.getNetConnectionType();
         url=url+"&time_stamp="+timeStamp;
         // For example, with resVersionList ["5","2","1"] this appends "&res_v=5&res_v=2&res_v=1".
         if(manager.getSettingInfo().isNeedResCheck()){
	         String vParam="";
			 for (int i = 0; i < resVersionList.size(); i++) {
				 vParam=vParam+"&res_v="+resVersionList.get(i);
			 }
			 url=url+vParam;
         }
         return url;
	}
	
}
