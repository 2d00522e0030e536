/*
 * Sends one statistics event, identified by a type code and carrying version and resource-type
 * details, to a log URL taken from the settings. The URL template is filled with device and
 * platform data and sent by an asynchronous HTTP GET, and a failed request is resent from the
 * error callback until the attempt limit is reached.
 */
package com.ucweb.db.xlib.tools;

import android.net.Uri;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bean.PlatformInfo;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.network.NetTools;

public class Log2CS {
	public static final int BEGINE_UNZIP = 1001;
	public static final int END_UNZIP = 1002;
	public static final int START_DOWNLOAD_FULL = 1003;
	public static final int END_DOWNLOAD_FULL = 1004;
	public static final int START_UNZIP_FULL = 1005;
	public static final int END_UNZIP_FULL = 1006;
	public static final int START_DOWNLOAD_RES = 1007;
	public static final int END_DOWNLOAD_RES = 1008;
	public static final int START_PATCH = 1009;
	public static final int END_PATCH = 1010;
	
	public static final int FAIL_MAX_COUNT = 3;
	
	/**
	 * Counts failed requests for this instance, so one Log2CS object makes at most FAIL_MAX_COUNT
	 * attempts in total.
	 */
	private int failCount = 0;
	private int typeCode = 0;
	private String fromVersion = "0";
	private String toVersioin = "0";
	private String resType = "res1";
	public Log2CS(int typeCode, String fromVersion, String toVersioin, String resType){
		this.typeCode = typeCode;
		this.fromVersion = fromVersion;
		this.toVersioin = toVersioin;
		this.resType = resType;
	}
	
	public void sendLog(){
		try {
			AppManager appManager = AppManager.getAppManager();
			PlatformInfo  platformInfo = appManager.getPlatformInfo();
			SettingInfo  settingInfo = appManager.getSettingInfo();
			// The template from getLog2CSUrl is filled in this argument order, so its placeholders
			// must match it; the model name is URL-encoded because it can contain spaces.
			String logUrl = String.format(AppManager.getAppManager().getSettingInfo().getLog2CSUrl()
                    ,typeCode+""
                    ,Uri.encode(settingInfo.getMODEL())
                    ,platformInfo.getName()
                    ,fromVersion
                    ,toVersioin
                    ,"android"
                    ,GameBridge.getOSVersion()
                    ,NetTools.getNetConnectionType()
                    ,GameBridge.getDBMachineId()
                    ,resType
                    );
            // The game mark is appended after formatting, so it is not subject to the template's
            // placeholders.
            String url = logUrl + appManager.getCSGameMark();
			DBLog.i(url);
			NetTools.defaultHttpGetAsy(url, new NetCallbackListener<String>() {
				@Override
				public void onCreate(String msg) {

				}

				@Override
				public void onError(String error) {
					DBLog.e("sendLog onError");
					failCount++;
					// With FAIL_MAX_COUNT 3, the first and second failures (count 1 and 2) each
					// resend, and the third failure (count 3) stops, so there are three requests
					// at most.
					if (failCount < FAIL_MAX_COUNT) {
						sendLog();
					}
				}

				@Override
				public void onFinish(String msg) {
					DBLog.e("sendLog finish");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
