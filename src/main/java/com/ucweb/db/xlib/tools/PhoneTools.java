/*
 * Reads device facts (free memory, Wi-Fi MAC, model, current locale) and switches the app's
 * display locale. Every call takes its Context from AppManager's current activity, so an activity
 * must be current. setLocaleLanguage updates the live Resources configuration and also stores the
 * tag under "lan" in the "lan_setting" preferences. getLocaleLanguage returns the same underscore
 * form, such as "en_US", that setLocaleLanguage accepts.
 */
package com.ucweb.db.xlib.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.ucweb.db.xlib.AppManager;

import java.util.Locale;

public class PhoneTools {
	public static float getAvailMemory() {
		ActivityManager ami = (ActivityManager) AppManager.getAppManager().getCurActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ami.getMemoryInfo(mi);
		// availMem is a byte count held in a long and widened to float, so very large values lose
		// low-order precision.
		return mi.availMem;
	}

	public static String getLocalMacAddress() {
		// Stays "0" when there is no WifiManager or no connection info; otherwise it is whatever
		// getMacAddress returns.
		String macAddress = "0";
		WifiManager wifiManager = (WifiManager) AppManager.getAppManager().getCurActivity().getSystemService(
				Context.WIFI_SERVICE);
		if(wifiManager!=null){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo!=null){
				macAddress = wifiInfo.getMacAddress();
			}
			
		}
		return macAddress;
	}

	public static String getLocaleLanguage() {
		String lan = "";
		try{
			Resources resources = AppManager.getAppManager().getCurActivity().getResources();
			// From API 24 the configuration holds a locale list, and only its first, preferred
			// entry is used.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
				lan = resources.getConfiguration().getLocales().get(0).toString();
			}else lan = resources.getConfiguration().locale.toString();
			
		}catch(Exception e){
			// On any failure the empty string set above is returned.
			e.printStackTrace();
		}
		
		Log.v("PhoneTools", "getLocaleLanguage: "+lan);
		return lan;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 设置APP内部显示语言方法
	 */
	public static void setLocaleLanguage(String lan){
		try{
			Log.v("PhoneTools", "setLocaleLanguage: "+lan);
			Resources resources = AppManager.getAppManager().getCurActivity().getResources();
			Configuration config = new Configuration(resources.getConfiguration());
			// The Locale.toString form "zh_CN" becomes the BCP 47 tag "zh-CN" that forLanguageTag
			// parses.
			config.locale = Locale.forLanguageTag(lan.replace('_', '-'));
			resources.updateConfiguration(config, resources.getDisplayMetrics());

			SharedPreferences settings = AppManager.getAppManager().getCurActivity()
                    .getSharedPreferences("lan_setting", Context.MODE_PRIVATE);   
            SharedPreferences.Editor editor = settings.edit();   
            editor.putString("lan", lan);  
            // commit writes synchronously, so the choice is on disk when this returns.
            editor.commit(); 

		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
