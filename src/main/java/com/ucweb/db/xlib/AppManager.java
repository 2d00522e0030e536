package com.ucweb.db.xlib;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.ResourceUtils;
import com.ucweb.db.xlib.bean.MessageSender;
import com.ucweb.db.xlib.bean.PlatformInfo;
import com.ucweb.db.xlib.bean.SettingInfo;
import com.ucweb.db.xlib.impl.DBSDKImpl;
import com.ucweb.db.xlib.tools.DBLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity的管理类, 保存相关activity集合
 */
public class AppManager {

	/**
	 * 唯一实例
	 */
	private static AppManager app;

	/**
	 * 补丁类型
	 */
	private int patchType = 1;

	/**
	 * 是否打印日志
	 */
	private boolean isPrintLog = true;

	/**
	 * activity集合
	 */
	private List<Activity> activityList;

	/**
	 * 当前的activity
	 */
	private Activity curActivity;

	/**
	 * 记录一下启动时间
	 */
	private long startTimeStamp;

	/**
	 * 设置信息
	 */
	private SettingInfo settingInfo;

	/**
	 * 平台信息
	 */
	private PlatformInfo PlatformInfo;

	/**
	 * 登录信息
	 */
	private String loginMsg;

	/**
	 * sdk初始化状态标志位
	 */
	private int SDKInitState;

	/**
	 * 给游戏发送消息
	 */
	private MessageSender messageSender;

	/**
	 * 是否多点触摸
	 */
	private boolean isMultiTouch;

	/**
	 * so库版本
	 */
	private String soLibVersion;

	/**
	 * java库版本
	 */
	private String xLibVersion;

	/**
	 * 游戏标识参数
	 */
	private String gameMark = "&game_mark=mori";

	/**
	 * 游戏标识
	 */
	private String gameMarkStr = "tank";

	/**
	 * 游戏activitys Class
	 */
	private Class<?> gameActivityClass;

	/**
	 * 初始化activity
	 */
	private Class<?> initActivityClass;

	/**
	 * sdk插件
	 */
	private DBSDKImpl mPlugin;

	/**
	 * 包资源路径
	 */
	private String packageResourcePath;

	/**
	 * baseversion.json string
	 */
	private String baseVersionJsonStr;

	/**
	 * exversion.json string
	 */
	private String exVersionJsonStr;

	/**
	 * sdk用户id
	 */
	private long sdkID;

	/**
	 * sdk登录的标识
	 */
	private String sdkUserID;

	/**
	 * 构造函数
	 */
	public AppManager() {
		this.sdkID = 0;
		this.sdkUserID = "";
		this.packageResourcePath = null;
		this.startTimeStamp = 0;
		this.patchType = 1;
		this.isPrintLog = true;
		this.gameActivityClass = null;
		this.initActivityClass = null;
		this.xLibVersion = "3.5.0";
		this.soLibVersion = "0.0.0";
		this.baseVersionJsonStr = null;
		this.exVersionJsonStr = null;
		this.gameMark = "&game_mark=mori";
		this.gameMarkStr = "tank";
		this.isMultiTouch = true;
		// Created here and never replaced, so exitApp can iterate it without a null check.
		this.activityList = new LinkedList<Activity>();
		this.curActivity = null;
		this.settingInfo = null;
		this.PlatformInfo = null;
		this.loginMsg = "";
		this.SDKInitState = Constants.SDK_NO_INIT;
		this.mPlugin = null;
	}

	/**
	 * 单例
	 */
	public static AppManager getAppManager() {
		// Created on the first call and kept for the life of the process. The constructor is
		// public, so other instances can still be made, and those do not share this state.
		if (app == null) {
			app = new AppManager();
		}
		return app;
	}

	/**
	 * 结束所有activity
	 */
	public void exitApp() {
		System.out
				.println("----------------------------------------------------------");
		// Activities that are already finishing are skipped, so finish() is requested at most once
		// per activity here.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// finish() only asks each activity to close. Killing the process right after ends the app
		// without waiting for those activities to be destroyed.
		int app_pid = android.os.Process.myPid();
		// A pid of 0 is never passed to killProcess.
		if (app_pid != 0) {
			android.os.Process.killProcess(app_pid);
		}
	}

	/**
	 * @return baseVersionJsonStr
	 */
	public String getBaseVersionJsonStr() {
		return baseVersionJsonStr;
	}

	/**
	 * @return 游戏标识参数
	 */
	public String getCSGameMark() {
		return gameMark;
	}

	/**
	 * @return 当前的activity
	 */
	public Activity getCurActivity() {
		return curActivity;
	}

	/**
	 * @return exVersionJsonStr
	 */
	public String getExVersionJsonStr() {
		return exVersionJsonStr;
	}

	/**
	 * @return 游戏activitys Class
	 */
	public Class<?> getGameActivityClass() {
		return gameActivityClass;
	}

	/**
	 * @return 游戏标识
	 */
	public String getGameMarkStr() {
		return gameMarkStr;
	}

	/**
	 * @return 初始化activity
	 */
	public Class<?> getInitActivityClass() {
		return initActivityClass;
	}

	/**
	 * @return 登录信息
	 */
	public String getLoginMsg() {
		return loginMsg;
	}

	/**
	 * @return MessageSender
	 */
	public MessageSender getMessageSender() {
		return messageSender;
	}

	/**
	 * @return 包资源路径
	 */
	public String getPackageResourcePath() {
		return packageResourcePath;
	}

	/**
	 * @return 补丁类型
	 */
	public int getPatchType() {
		return patchType;
	}

	/**
	 * @return 平台信息
	 */
	public PlatformInfo getPlatformInfo() {
		return PlatformInfo;
	}

	/**
	 * @return sdk初始化状态标志位
	 */
	public int getSDKInitState() {
		return SDKInitState;
	}

	/**
	 * @return sdk插件
	 */
	public DBSDKImpl getSDKPlugin() {
		return mPlugin;
	}

	/**
	 * @return sdkID
	 */
	public long getSdkID() {
		return sdkID;
	}

	/**
	 * @return sdkUserID
	 */
	public String getSdkUserID() {
		return sdkUserID;
	}

	/**
	 * @return settingInfo
	 */
	public SettingInfo getSettingInfo() {
		// Never returns null. After setSettingInfo(null), the next call makes a new default
		// SettingInfo.
		if (settingInfo == null) {
			settingInfo = new SettingInfo();
		}
		return settingInfo;
	}

	/**
	 * @return so库版本
	 */
	public String getSoLibVersion() {
		return soLibVersion;
	}

	/**
	 * @return 记录一下启动时间
	 */
	public long getStartTimeStamp() {
		return startTimeStamp;
	}

	/**
	 * @return java库版本
	 */
	public String getXLibVersion() {
		return xLibVersion;
	}

	/**
	 * 
	 * @Title: initPlugin
	 * @Description: 初始化sdk插件
	 * @return: void
	 */
	public void initPlugin() {
		// setSDKPlugin must be called first. Otherwise this only logs an error and does nothing.
		if (this.mPlugin != null) {
			this.mPlugin.initPlugin();
		} else {
			DBLog.e("this.mPlugin = null");
		}
	}

	/**
	 * @return 是否多点触摸
	 */
	public boolean isMultiTouch() {
		return isMultiTouch;
	}

	/**
	 * @return 是否打印日志
	 */
	public boolean isPrintLog() {
		return isPrintLog;
	}

	/**
	 * 
	 * @Title: sendMsg2Game
	 * @Description: 发消息给游戏
	 * @param subject 消息类型
	 * @param message 参数
	 * @param msg 消息内容
	 * @return: void
	 */
	public void sendMsg2Game(String subject, String message, String msg) {
		// With no sender set, the message is dropped without notice.
		if (this.messageSender != null) {
			this.messageSender.send(subject, message, msg);
		}
	}

	/**
	 * @param baseVersionJsonStr baseVersionJsonStr
	 */
	public void setBaseVersionJsonStr(String baseVersionJsonStr) {
		this.baseVersionJsonStr = baseVersionJsonStr;
	}

	/**
	 * @param cSGameMark 游戏标识
	 */
	public void setCSGameMark(String cSGameMark) {
		// Keeps both mark fields in step. For example, "tank" gives gameMarkStr "tank" and
		// gameMark "&game_mark=tank". setGameMarkStr changes only the plain field, so the two can
		// differ after it is called.
		gameMarkStr = cSGameMark;
		gameMark = "&game_mark=" + cSGameMark;
	}

	/**
	 * @param curActivity 当前的activity
	 */
	public void setCurActivity(Activity curActivity) {
		this.curActivity = curActivity;
		// Mirrors the activity into ResourceUtils' static field so the expansion downloader code
		// uses the same activity.
		ResourceUtils.CurActivity = curActivity;
	}

	/**
	 * @param exVersionJsonStr exVersionJsonStr
	 */
	public void setExVersionJsonStr(String exVersionJsonStr) {
		this.exVersionJsonStr = exVersionJsonStr;
	}

	/**
	 * @param gameActivityClass 游戏activitys Class
	 */
	public void setGameActivityClass(Class<?> gameActivityClass) {
		this.gameActivityClass = gameActivityClass;
	}

	/**
	 * @param gameMarkStr 游戏标识
	 */
	public void setGameMarkStr(String gameMarkStr) {
		this.gameMarkStr = gameMarkStr;
	}

	/**
	 * @param initActivityClass 初始化activity
	 */
	public void setInitActivityClass(Class<?> initActivityClass) {
		this.initActivityClass = initActivityClass;
	}

	/**
	 * @param loginMsg 登录信息
	 */
	public void setLoginMsg(String loginMsg) {
		// Null, empty and unparsable input all store "", so getLoginMsg never returns null. Text
		// that is not a JSON object, such as an array, also fails to parse and stores "".
		if (loginMsg == null) {
			this.loginMsg = "";
		} else {
			if ("".equals(loginMsg)) {
				this.loginMsg = "";
			} else {
				try {
					JSONObject obj = new JSONObject(loginMsg);
					// Adds or overwrites "os" with "2". For example, {"uid":"7"} becomes
					// {"uid":"7","os":"2"}, though JSONObject does not promise key order.
					obj.put(Constants.OS, Constants.OS_FLAG);
					this.loginMsg = obj.toString();
				} catch (JSONException e1) {
					this.loginMsg = "";
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param msend MessageSender
	 */
	public void setMessageSender(MessageSender msend) {
		this.messageSender = msend;
	}

	/**
	 * @param isMultiTouch 是否多点触摸
	 */
	public void setMultiTouch(boolean isMultiTouch) {
		this.isMultiTouch = isMultiTouch;
	}

	/**
	 * @param packageResourcePath 包资源路径
	 */
	public void setPackageResourcePath(String packageResourcePath) {
		this.packageResourcePath = packageResourcePath;
	}

	/**
	 * @param patchType 补丁类型
	 */
	public void setPatchType(int patchType) {
		this.patchType = patchType;
	}

	/**
	 * @param platformInfo 平台信息
	 */
	public void setPlatformInfo(PlatformInfo platformInfo) {
		PlatformInfo = platformInfo;
	}

	/**
	 * @param isPrintLog 是否打印日志
	 */
	public void setPrintLog(boolean isPrintLog) {
		this.isPrintLog = isPrintLog;
	}

	/**
	 * @param SDKInitState sdk初始化状态标志位
	 */
	public void setSDKInitState(int SDKInitState) {
		this.SDKInitState = SDKInitState;
	}

	/**
	 * @param mPlugin sdk插件
	 */
	public void setSDKPlugin(DBSDKImpl mPlugin) {
		this.mPlugin = mPlugin;
	}

	/**
	 * @param sdkID sdk用户id
	 */
	public void setSdkID(long sdkID) {
		this.sdkID = sdkID;
	}

	/**
	 * @param sdkUserID sdk登录的标识
	 */
	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	/**
	 * @param settingInfo 设置信息
	 */
	public void setSettingInfo(SettingInfo settingInfo) {
		this.settingInfo = settingInfo;
	}

	/**
	 * @param soLibVersion so库版本
	 */
	public void setSoLibVersion(String soLibVersion) {
		this.soLibVersion = soLibVersion;
	}

	/**
	 * @param startTimeStamp 记录一下启动时间
	 */
	public void setStartTimeStamp(long startTimeStamp) {
		this.startTimeStamp = startTimeStamp;
	}

	/**
	 * @param url 检查更新的url
	 */
	public void setUpdateRequestUrl(String url) {
		// Replaces the process-wide template held in Constants. The new value should keep the
		// %1$s..%6$s placeholders the default uses, if the same format arguments are applied.
		Constants.UPDATE_REQUEST_URL = url;
	}

	/**
	 * @param xLibVersion java库版本
	 */
	public void setXLibVersion(String xLibVersion) {
		this.xLibVersion = xLibVersion;
	}
}
