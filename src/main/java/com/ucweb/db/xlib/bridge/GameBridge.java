/*
 * Gives the native game layer one set of static entry points into the Java side. It reads
 * platform, settings and login data from the AppManager singleton, sends SDK requests to the
 * plugin that shareDBSDKPlugin returns, and reads device facts from Android system services and
 * from files under /proc and /sys. The class holds no state of its own. The current Activity and
 * the registered plugin both live in AppManager and are looked up again on every call. Methods
 * that post work with runOnUiThread need AppManager to hold a current Activity before they are
 * called. Most getters catch their exceptions and return a fixed default such as "", 0 or "0"
 * instead of failing.
 */
package com.ucweb.db.xlib.bridge;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.bean.PayInfo;
import com.ucweb.db.xlib.bean.UpdateParameterInfo;
import com.ucweb.db.xlib.impl.AbstractPlugin;
import com.ucweb.db.xlib.impl.DBSDKImpl;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.NotchTools;
import com.ucweb.db.xlib.tools.PhoneTools;
import com.ucweb.db.xlib.tools.network.NetTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏与SDK的接口类，所有接口为public static方式，供native层以静态方式调用
 */
public class GameBridge
{
    /** log TAG */
    public static final String          TAG              = "GameBridge";
    
    /**
     * 获取SDK的名称
     * 
     * @return 返回SDK名称
     */
    public static String getSDKNameJNI()
    {
        // Reads the name from the platform info held by AppManager on each call, so it reflects
        // whatever platform info AppManager holds at that moment.
        return AppManager.getAppManager().getPlatformInfo().getName();
    }
    
    /**
     * 获取SDK的类型
     * 
     * @return 返回SDK的类型
     */
    public static int getSDKTypeJNI()
    {
        return AppManager.getAppManager().getPlatformInfo().getSdkType();
    }
    
    /**
     * 获取包版本号名称
     * 
     * @return 返回包版本号名称 如：1.1.2
     */
    public static String getAppVersionJNI()
    {
        return AppManager.getAppManager().getPlatformInfo().getVersion();
    }
    
    /**
     * 获得原始的渠道号
     * 
     * @return 返回原始渠道号，失败返回0
     */
    public static int getCurrChannel()
    {
        // Stays 0 when no plugin is registered or when the plugin throws, so callers cannot tell a
        // real channel 0 from a failure. shareDBSDKPlugin is called twice, and each call reads
        // AppManager again.
        int result = 0;
        
        try
        {
            if (shareDBSDKPlugin() != null)
            {
                result = shareDBSDKPlugin().getCurrChannel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取子渠道，用于CP细分渠道区分
     */
    public static int getSubChannel()
    {
        // Uses the same lookup-and-guard pattern as getCurrChannel: 0 when there is no plugin or
        // the plugin throws.
        int result = 0;

        try
        {
            if (shareDBSDKPlugin() != null)
            {
                result = shareDBSDKPlugin().getSubChannel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取渠道的额外信息，用于CP定义
     */
    public static String getExtChannel()
    {
        // Defaults to the empty string when no plugin is registered or the plugin call throws.
        String result = "";

        try
        {
            if (shareDBSDKPlugin() != null)
            {
                result = shareDBSDKPlugin().getExtChannel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 获取SDK登录私有的appID
     * 
     * @return 返回 appID的具体数值。
     */
    public static int getAppID()
    {
        // Stays 0 when the plugin is missing or getAppID throws; any exception is only printed.
        int result = 0;
        
        try
        {
            if (shareDBSDKPlugin() != null)
            {
                result = shareDBSDKPlugin().getAppID();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 通知native层SDK初始化完成
     */
    public static native void dbInitSDKFinished();
    
    /** 是否使用灰度服务器 */
    public static boolean isSupportGrayServer()
    {
        // Returns a constant, so gray-server support does not depend on the plugin, the settings
        // or the device.
        return true;
    }
    
    /**
     * SDK接口类，将游戏的请求转给SDK；action为web时直接打开网页
     * 
     * @param actionJson 包含action（方法名称）和parameter（参数）的json字符串
     */
    public static void doAction2SDKJNI(String actionJson)
    {
        // Both keys are read with getString, so a missing "action" or "parameter" throws
        // JSONException. That exception is printed and nothing is forwarded. Only JSONException is
        // caught here, so failures while opening the web page propagate to the caller.
        try
        {
            JSONObject actionJsonObj = new JSONObject(actionJson);
            
            String action = actionJsonObj.getString("action");
            String parameter = actionJsonObj.getString("parameter");
            
            // The "web" action is handled here and never reaches the plugin. For example,
            // {"action":"web","parameter":X} parses X as a URI and starts an ACTION_VIEW intent
            // from the current Activity.
            if (action.equals("web"))
            {
                
                Uri uri = Uri.parse(parameter);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                Activity currAct = AppManager.getAppManager().getCurActivity();
                currAct.startActivity(it);
            }
            else if (shareDBSDKPlugin() != null)
            {
                shareDBSDKPlugin().doActionFromGame(action, parameter);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * SDK接口，获取用户登录的信息值
     * 
     * @return 用户登录信息的json字符串
     */
    public static native String dbGetUserInfo();
    
    /**
     * SDK接口，获取SDK的设备ID
     */
    public static String getSDKDeviceID()
    {
        // Defaults to "" if the plugin is missing or getDeviceID throws, so "" also means the ID
        // is unavailable.
        String SDKDeviceID = "";
        
        try
        {
            if (shareDBSDKPlugin() != null)
            {
                SDKDeviceID = shareDBSDKPlugin().getDeviceID();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return SDKDeviceID;
    }
    
    /**
     * SDK接口，在UI线程中初始化SDK
     */
    public static void dbGotoInitSDKJNI()
    {
        // initSDK is posted to the UI thread, so this method returns before initialization has
        // run. The plugin is looked up inside run, at execution time, not when the request was
        // posted.
        Log.v(TAG, "dbGotoInitSDKJNI");
        Activity gameActivity = shareGameActivity();
        
        gameActivity.runOnUiThread(new Runnable() {
            
            // Runs on the main thread. shareDBSDKPlugin is not null-checked here, so a plugin must
            // be registered by the time this executes.
            public void run()
            {
                shareDBSDKPlugin().initSDK();
            }
        });
    }
    
    /**
     * SDK接口，登录SDK
     */
    public static void dbGotoLoginJNI()
    {
        Log.v(TAG, "dbGotoLoginJNI");
        // Posts the plugin's default login to the UI thread; the call returns to native code
        // immediately.
        Activity gameActivity = shareGameActivity();
        
        gameActivity.runOnUiThread(new Runnable() {
            
            public void run()
            {
                shareDBSDKPlugin().gotoLogin();
            }
        });
    }
    
    /**
     * Posts a login that names a method. The plugin is cast to AbstractPlugin inside the Runnable,
     * so the registered plugin must extend AbstractPlugin or the cast fails on the UI thread.
     */
    public static void dbGotoLoginJNI(final String method)
    {
        Log.v(TAG, "dbGotoLoginJNI in " + method);
        Activity gameActivity = shareGameActivity();

        gameActivity.runOnUiThread(new Runnable() {

            public void run()
            {
                ((AbstractPlugin)shareDBSDKPlugin()).gotoLoginWithSDK(method);
            }
        });
    }

    /**
     * SDK接口，支付
     */
    public static void dbGotoPayJNI(String payInfoJson)
    {
        Log.v(TAG, "dbGotoPayJNI");
        
        // The JSON is parsed into a PayInfo on the calling thread before posting, so only the
        // parsed object is captured by the Runnable; it is declared final so the anonymous class
        // can capture it.
        final PayInfo payInfo = new PayInfo(payInfoJson);
        Activity gameActivity = shareGameActivity();
        
        gameActivity.runOnUiThread(new Runnable() {
            
            public void run()
            {
                shareDBSDKPlugin().gotoPay(payInfo);
            }
        });
    }
    
    /**
     * SDK接口，获取SDK初始化状态
     */
    public static int dbGetInitSDKState()
    {
        // Returns AppManager's stored init-state code unchanged; this class does not interpret the
        // values.
        return AppManager.getAppManager().getSDKInitState();
    }
    
    /**
     * SDK接口，退出SDK
     */
    public static void dbGotoExitSDKJNI()
    {
        // Posts exitSDK to the UI thread; what exiting does is up to the plugin.
        Activity gameActivity = shareGameActivity();
        
        gameActivity.runOnUiThread(new Runnable() {
            
            public void run()
            {
                shareDBSDKPlugin().exitSDK();
            }
        });
    }
    
    /**
     * SDK接口，登录三方的用户中心
     */
    public static void dbGotoHomeJNI()
    {
        Log.v(TAG, "dbGotoHomeJNI");
        // Posts gotoHome to the UI thread in the same way as login, using the plugin registered at
        // run time.
        Activity gameActivity = shareGameActivity();
        
        gameActivity.runOnUiThread(new Runnable() {
            
            public void run()
            {
                shareDBSDKPlugin().gotoHome();
            }
        });
    }
    
    /**
     * 游戏接口，获取三方SDK的账户id
     * 
     * @return 返回三方SDK的账户id
     */
    public static String getSdkUserID()
    {
        // Reads the account id cached in AppManager rather than asking the plugin, unlike
        // getOutSdkUserID below.
        return AppManager.getAppManager().getSdkUserID();
    }
    
    /**
     * 游戏接口，获取外部SDK的用户id
     * 
     * @return 返回外部SDK的用户id
     */
    public static String getOutSdkUserID()
    {
        // Asks the plugin directly; "" when there is no plugin or the call throws.
        String result = "";
        
        try
        {
            if (shareDBSDKPlugin() != null)
            {
                result = shareDBSDKPlugin().getOutSdkUserID();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 游戏接口，获取 三方sdk的SDK类型
     * 
     * @return 返回 三方sdk的SDK类型
     */
    public static long getSdkID()
    {
        // Returned as a long, so native callers must read a 64-bit value here, unlike
        // getSDKTypeJNI, which returns an int.
        return AppManager.getAppManager().getSdkID();
    }
    
    /**
     * 游戏接口，获取 第三方sdk 的SDK版本
     * 
     * @return 返回 版本名称 如：3.1.1
     */
    public static String getSDKVersionName()
    {
        // Defaults to "" when the plugin is absent or throws.
        String result = "";
        
        try
        {
            if (shareDBSDKPlugin() != null)
            {
                result = shareDBSDKPlugin().getSDKVersionName();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 游戏接口，获得 起始时间戳
     * 
     * @return 起始时间戳
     */
    public static long getStartTimeStamp()
    {
        // Reads the start timestamp stored in AppManager; this class never sets it.
        return AppManager.getAppManager().getStartTimeStamp();
    }
    
    /**
     * 游戏接口，获取 登录sdk返回的json字符串 ；
     * 
     * @return 返回 登录信息
     */
    public static String getLoginMsgJNI()
    {
        // Returns whatever setLoginMsgJNI last stored in AppManager, or anything else AppManager
        // set there.
        return AppManager.getAppManager().getLoginMsg();
    }
    
    /**
     * 游戏接口，设置 登录sdk返回的json字符串 ；
     */
    public static void setLoginMsgJNI(String loginMsg)
    {
        // Stores the string in AppManager, so a later getLoginMsgJNI returns it.
        AppManager.getAppManager().setLoginMsg(loginMsg);
    }
    
    /**
     * 游戏接口，设置 语言类型参数
     * 
     * @param language 语言(zh_CN,en_GB,zh_TW)
     */
    public static void setLocaleLanguage(String language)
    {
        // PhoneTools is updated outside the try, so an exception there propagates and the plugin
        // language is never set. A failure inside the plugin is caught after PhoneTools has
        // already changed.
        PhoneTools.setLocaleLanguage(language);
        try
        {
            if (shareDBSDKPlugin() != null)
            {
                shareDBSDKPlugin().setSDKLanguage(language);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 游戏接口，获取 语言（zh_CN,en_GB,zh_TW）
     * 
     * @return 多语言类型
     */
    public static String getLocaleLanguage()
    {
        // Returns the language PhoneTools holds, for example one stored by setLocaleLanguage.
        return PhoneTools.getLocaleLanguage();
    }
    
    /**
     * 游戏接口，native的thin工具
     * 
     * @param filePath 需要thin的文件
     */
    public static native int dbThin(String filePath);
    
    /**
     * 游戏接口，native的append工具
     * 
     * @param oldFilePath 原文件
     * @param patchFilePath patch
     */
    public static native int dbAppendPatch(String oldFilePath, String patchFilePath);
    
    /**
     * 游戏接口，native的patch工具
     * 
     * @param oldFilePath 原文件
     * @param newFilePath 新文件
     * @param patchFilePath patch包
     */
    public static native int dbInstallPatch(String oldFilePath, String newFilePath, String patchFilePath);
    
    /**
     * 游戏接口，按json参数（oldFilePath、newFilePath、patchFilePath）安装patch
     * 
     * @return native的返回值，异常返回-1
     */
    public static int installPatch(String patchJson)
    {
        // For example, {"oldFilePath":"a","newFilePath":"b","patchFilePath":"c"} calls
        // dbInstallPatch("a","b","c") and passes back its code. A missing key, bad JSON or a Java
        // exception from the native call all give -1.
        int result;
        try
        {
            JSONObject patchJsonObj = new JSONObject(patchJson);
            result = dbInstallPatch(patchJsonObj.getString("oldFilePath"), patchJsonObj.getString("newFilePath"),
                    patchJsonObj.getString("patchFilePath"));
        }
        catch (Exception e)
        {
            DBLog.e("intall patch error");
            e.printStackTrace();
            result = -1;
        }
        return result;
    }
    
    /**
     * 游戏接口，计算文件的adler32校验值
     * 
     * @param filePath 需要处理的文件路径
     * @return 返回 校验值字符串，文件不存在返回""
     */
    public static String getZipAdler32(String filePath)
    {
        // Stays "" when the file is missing or reading fails, so "" means no checksum rather than
        // a value.
        String result = "";
        try
        {
            File zipFile = new File(filePath);
            
            if (zipFile.exists())
            {
                
                // Try-with-resources closes the stream even when a read throws. CheckedInputStream
                // feeds every byte it reads into the Adler32.
                try (CheckedInputStream checksum = new CheckedInputStream(new FileInputStream(filePath), new Adler32()))
                {
                    // Reads in chunks of 102400 bytes. Chunk size does not change the checksum; it
                    // only sets how many bytes each read pulls in.
                    byte[] buf = new byte[1024 * 100];
                    
                    // The loop only drains the stream. read returns -1 at end of file, and the
                    // checksum is updated as a side effect. For an empty file, the first read
                    // returns -1, so the result is Adler32's initial value, 1.
                    while (checksum.read(buf) >= 0)
                    {
                        
                    }
                    // The checksum is an unsigned 32-bit value held in a long, turned into a
                    // decimal string.
                    result = checksum.getChecksum().getValue() + "";
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 游戏接口，获取 内存剩余大小
     */
    public static float getAvailMemoryJNI()
    {
        // Passes through PhoneTools' float value; the unit is set by PhoneTools.
        return PhoneTools.getAvailMemory();
    }
    
    /**
     * 游戏接口，获取 存储容量剩余大小
     */
    public static int getStorageFreeSizeJNI()
    {
        // Passes through FileTools' int value; the unit is set by FileTools.
        return FileTools.getAvailaleSize();
    }
    
    /**
     * 游戏接口，获取 更新检测URL
     * 
     * @return 更新检测URL
     */
    public static String getUpdateCheckUrl()
    {
        // Builds a new UpdateParameterInfo on every call, so the URL reflects whatever that object
        // derives at call time.
        UpdateParameterInfo updateParameterInfo = new UpdateParameterInfo();
        
        return updateParameterInfo.getUpdateCheckUrl();
    }
    
    /**
     * 游戏接口，获取 基础版本信息
     * 
     * @return 基础版本信息，json格式
     */
    public static String getBaseVersionJsonStr()
    {
        // Returns the base version JSON string held by AppManager; this class does not parse it.
        return AppManager.getAppManager().getBaseVersionJsonStr();
    }
    
    /**
     * 游戏接口，获取 扩展版本信息
     * 
     * @return 扩展版本信息，json格式
     */
    public static String getExVersionJsonStr()
    {
        // Like getBaseVersionJsonStr, returns the extended version JSON held by AppManager
        // unchanged.
        return AppManager.getAppManager().getExVersionJsonStr();
    }
    
    /**
     * 游戏接口，获取 sd的目录
     * 
     * @return sd的根目录
     */
    public static String getSDPathJNI()
    {
        // Returns FileTools' path string; getDBMachineId also builds one of its ID file paths from
        // it.
        return FileTools.getExternalStorageDirectory();
    }
    
    /**
     * 游戏接口，获取 io工作的根目录
     */
    public static String getGameResPathJNI()
    {
        // Comes from AppManager's setting info; doNativeCrash4JNI writes its timestamp file under
        // this path.
        return AppManager.getAppManager().getSettingInfo().getGameResDir();
    }
    
    /**
     * 游戏接口，获取 io工作的lib目录
     */
    public static String getGameLibPathJNI()
    {
        // Reads the lib directory from the same setting info as the other game paths.
        return AppManager.getAppManager().getSettingInfo().getGameLibDir();
    }
    
    /**
     * 游戏接口，获取 默认的用户存储目录
     */
    public static String getGameDocPathJNI()
    {
        // getDBMachineId's default location (type 3) and updateDBMachineId both build their paths
        // from this value.
        return AppManager.getAppManager().getSettingInfo().getGameDir();
    }
    
    /**
     * 游戏接口，获取 应用私有files目录
     */
    public static String getAppDataPath()
    {
        // Not wrapped in a try, so if AppManager holds no current Activity the exception reaches
        // the caller. getDBMachineId depends on this for its type 2 path.
        return AppManager.getAppManager().getCurActivity().getApplicationContext().getFilesDir().getAbsolutePath();
    }
    
    /**
     * 游戏接口，获取 application中meta-data的整型值
     * 
     * @param name meta-data名称
     * @return 值的字符串，异常返回""
     */
    public static String getApplicationMetaData(String name)
    {
        // The value is read with getInt and a default of 0. A missing key gives "0", and a null
        // metaData bundle throws, which is caught and returns "".
        String value = "";
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            ApplicationInfo appInfo = curActivity.getPackageManager()
                    .getApplicationInfo(curActivity.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(name, 0) + "";
            Log.i(TAG, "getApplicationMetaData name:" + name + ", value:" + value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * 游戏接口，获取 设备机器id
     */
    public static String getDBMachineId()
    {
        // Defaults to type 3, the ID file in the game document directory.
        return getDBMachineId(3);
    }
    
    /**
     * 游戏接口，获取 保存在不同位置的设备机器id
     * 
     * @param type 1 sd卡Android目录 2 应用私有目录 3 游戏文档目录
     * @return 机器id，文件为空返回"null"
     */
    public static String getDBMachineId(int type)
    {
        // All three ID files are read on every call, whatever type is requested. For example, type
        // 1 with an empty or missing SD file returns the text "null", and an unknown type such as
        // 4 returns "".
        String machineId = "";
        String dbId = AppManager.getAppManager().getSettingInfo().getDbId();
        // The private files directory, then a separator, then the dbId file name from settings.
        String appDataIdPath = getAppDataPath() + File.separatorChar + dbId;
        // The ID file sits in the "Android" folder directly under the external storage root.
        String sdIdPath = FileTools.getExternalStorageDirectory() + File.separatorChar + "Android"
                + File.separatorChar + dbId;
        String docIdPath = getGameDocPathJNI() + File.separatorChar + dbId;
        String appDataId = FileTools.readStringFromFile(new File(appDataIdPath));
        String sdId = FileTools.readStringFromFile(new File(sdIdPath));
        String docId = FileTools.readStringFromFile(new File(docIdPath));
        // Types 1 to 3 pick one source each; an empty or null read becomes the literal "null" so
        // callers can tell "no ID stored" apart from an unknown type.
        switch (type)
        {
            case 1:
                machineId = sdId != null && !"".equals(sdId) ? sdId : "null";
                break;
            case 2:
                machineId = appDataId != null && !"".equals(appDataId) ? appDataId : "null";
                break;
            case 3:
                machineId = docId != null && !"".equals(docId) ? docId : "null";
                break;
            // An unknown type leaves machineId as "", which differs from the "null" text the known
            // types return for a missing ID.
            default:
                break;
        }
        return machineId;
    }
    
    /**
     * 游戏接口，写入设备机器id，最多尝试10次直到读回的值一致
     * 
     * @return 是否写入成功
     */
    public static boolean updateDBMachineId(String machineId)
    {
        // Writes only to the document-directory location. The path here is the doc path string
        // followed directly by dbId.
        String dbId = AppManager.getAppManager().getSettingInfo().getDbId();
        String idPath = getGameDocPathJNI() + dbId;
        boolean success = false;
        // Tries at most 10 write-then-read cycles and stops at the first read-back that matches.
        // After 10 mismatches it returns false. A null machineId throws at equals.
        for (int i = 0; !success && i < 10; i++)
        {
            File idFile = new File(idPath);
            FileTools.writeString2File(machineId, idFile);
            if (machineId.equals(FileTools.readStringFromFile(idFile)))
            {
                success = true;
            }
        }
        return success;
    }
    
    /**
     * 游戏接口，获取 本机mac地址
     */
    public static String getLocalMacAddressJNI()
    {
        // Returns PhoneTools' MAC string; it is separate from getPhoneMAC below, which picks its
        // own source by API level.
        return PhoneTools.getLocalMacAddress();
    }
    
    /**
     * 游戏接口，获取 手机型号
     * 
     * @return 手机型号，如：HTC
     */
    public static String getPhoneModelJNI()
    {
        // Reads the model from setting info, not straight from Build.
        return AppManager.getAppManager().getSettingInfo().getMODEL();
    }
    
    /**
     * 游戏接口，获取 手机品牌
     */
    public static String getBrand()
    {
        // The pattern \s* also matches the empty string, but only whitespace is removed. For
        // example, "Ab Cd" becomes "AbCd".
        String brand = Build.BRAND.replaceAll("\\s*", "");
        return brand == null ? "unknow" : brand;
    }
    
    /**
     * 游戏接口，获取 手机厂商
     */
    public static String getManufacturer()
    {
        // Removes whitespace in the same way as getBrand.
        String manufacturer = Build.MANUFACTURER.replaceAll("\\s*", "");
        return manufacturer == null ? "unknow" : manufacturer;
    }
    
    /**
     * 游戏接口，获取 移动设备的IMEI信息
     * 
     * @return 设备IMEI，无权限或获取不到返回""，异常返回"110"
     */
    public static String getPhoneIMEI()
    {
        // Three kinds of result: the device ID, "" when there is no Activity, no permission, no
        // TelephonyManager or a null ID, and "110" when any exception is raised, such as a
        // SecurityException from the system.
        String IMEI = "";
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            
            // getDeviceId needs READ_PHONE_STATE, so it is only called after the runtime
            // permission check passes.
            if (curActivity != null && ActivityCompat.checkSelfPermission(curActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                TelephonyManager telephonyManager = (TelephonyManager)curActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                {
                    IMEI = telephonyManager.getDeviceId();
                }
            }
            
            if (IMEI == null)
            {
                IMEI = "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            IMEI = "110";
        }
        return IMEI;
    }
    
    /**
     * 游戏接口，获取 移动设备的IMSI号
     * 
     * @return 移动设备的IMSI号
     */
    public static String getPhoneIMSI()
    {
        // Every failure ends as "": a missing permission, an exception and a null subscriber ID
        // alike. This differs from getPhoneIMEI, which returns "110" on exception.
        String IMSI = "";
        Activity curActivity = AppManager.getAppManager().getCurActivity();
        try
        {
            // With a null Activity, the permission check itself throws before the later null check
            // is reached. That exception is caught and leaves "".
            if (ActivityCompat.checkSelfPermission(curActivity,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                return "";
            }
            
            if (curActivity != null)
            {
                TelephonyManager telephonyManager = (TelephonyManager)curActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                {
                    IMSI = telephonyManager.getSubscriberId();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // getSubscriberId may return null, so null is turned into "" to keep the no-null contract.
        if (IMSI == null)
        {
            IMSI = "";
        }
        
        return IMSI;
    }
    
    /**
     * 游戏接口，获取 设备IMEI，获取不到时取wifi的Mac地址
     * 
     * @return 设备IMEI或Mac地址
     */
    public static String getTelephonyIMEI()
    {
        // A non-empty result from getPhoneIMEI, including its "110" error marker, is returned as
        // is. Only "" falls through to the Wi-Fi MAC lookup.
        String macAddress = "";
        
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            // getPhoneIMEI never returns null: it gives "", an ID, or "110"; "" falls back to the MAC.
            macAddress = getPhoneIMEI();
            
            if (TextUtils.isEmpty(macAddress))
            {
                macAddress = "";
                
                if (curActivity != null)
                {
                    // The MAC comes from the current Wi-Fi connection info. If WifiInfo has no
                    // address, it is turned into "" at the end.
                    WifiManager wifiManager = (WifiManager)curActivity.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null)
                    {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo != null)
                        {
                            macAddress = wifiInfo.getMacAddress();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An exception anywhere in the lookup gives "110", matching getPhoneIMEI's error
            // marker.
            macAddress = "110";
        }
        
        if (macAddress == null)
        {
            macAddress = "";
        }
        
        return macAddress;
    }
    
    /**
     * 游戏接口，获取 移动设备ID，即设备IMEI
     * 
     * @return Android 移动设备IMEI
     */
    public static String getAndroidId()
    {
        // The value comes from getPhoneIMEI, not from the system's Android ID setting, so it can
        // be the device ID, "" or "110".
        String androidId = "";
        try
        {
            androidId = getPhoneIMEI();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (androidId == null)
        {
            androidId = "";
        }
        return androidId;
    }
    
    /**
     * 游戏接口，获取 获取设备mac地址
     * 
     * @param context Context
     * @return 设备mac地址
     */
    private static String getMacDefault(Context context)
    {
        // Returns the fixed default string for a null context or a missing WifiManager, null when
        // there is no connection info, and the upper-cased address otherwise. An exception keeps
        // whatever mac held at that moment.
        String mac = "02:00:00:00:00:00";
        if (context == null)
        {
            return mac;
        }
        
        try
        {
            // The application context is used so that the WifiManager lookup is not tied to the
            // passed Activity.
            WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null)
            {
                return mac;
            }
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null)
            {
                return null;
            }
            mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac))
            {
                // Locale.ENGLISH keeps upper-casing from following locale-specific rules, so hex
                // letters a–f always become A–F.
                mac = mac.toUpperCase(Locale.ENGLISH);
            }
        }
        catch (Exception e)
        {
        }
        return mac;
    }
    
    /**
     * 游戏接口，从系统文件读取wlan0的mac地址
     * 
     * @return 设备mac地址
     */
    private static String getMacFromFile()
    {
        // Only the first line of the sysfs file is used. An IOException keeps the default string,
        // and an empty file makes readLine return null, which getPhoneMAC turns into "".
        BufferedReader br = null;
        String mac = "02:00:00:00:00:00";
        try
        {
            br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            mac = br.readLine();
            br.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return mac;
    }
    
    /**
     * 游戏接口，从wlan0网络接口获取 mac地址
     * 
     * @return mac地址
     */
    private static String getMacFromHardware()
    {
        // Only the first interface named wlan0, ignoring case, decides the result. It gives ""
        // when that interface has no hardware address and the default string when no wlan0 exists
        // or enumeration throws.
        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all)
            {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                {
                    return "";
                }
                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes)
                {
                    // Each byte becomes two uppercase hex digits and a colon. Negative bytes print
                    // as unsigned, so {0x0A, -1} builds "0A:FF:".
                    macText.append(String.format("%02X:", b));
                }
                if (macText.length() > 0)
                {
                    // Removes the trailing colon, so "0A:FF:" becomes "0A:FF". The length check
                    // skips this step for a zero-length address.
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
    
    /**
     * 游戏接口，获取 设备mac地址
     * 
     * @return 设备mac地址
     */
    public static String getPhoneMAC()
    {
        // The source depends on API level: WifiManager below M, the sysfs file from M up to but
        // not including N, and network interfaces from N on. A null from any of them becomes "".
        String mac = "02:00:00:00:00:00";
        Activity curActivity = AppManager.getAppManager().getCurActivity();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            mac = getMacDefault(curActivity);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            mac = getMacFromFile();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            mac = getMacFromHardware();
        }
        if (mac == null)
        {
            mac = "";
        }
        
        return mac;
    }
    
    /**
     * 游戏接口，获取 当前手机系统版本号
     * 
     * @return 系统版本号
     */
    public static String getOSVersion()
    {
        // Build.VERSION.RELEASE is concatenated with "", so even a null release yields a non-null
        // string.
        String os = "unknow";
        try
        {
            os = Build.VERSION.RELEASE + "";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            DBLog.e("getOSVersion Error");
        }
        return os;
    }
    
    /**
     * 游戏接口，获取 当前时区偏移的小时数
     * 
     * @return 例如 "+8"、"-5"、"0"，异常返回""
     */
    public static String getTimeZone()
    {
        // ZONE_OFFSET is the raw offset in milliseconds and leaves out daylight saving. Integer
        // division truncates toward zero, so +5:30 (19800000 ms) gives "+5" and -3:30 gives "-3".
        String time_zone = "";
        try
        {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int timeZoneInt = cal.get(Calendar.ZONE_OFFSET);
            timeZoneInt = timeZoneInt / 60 / 60 / 1000;
            if (timeZoneInt > 0)
            {
                // The sign is written by hand, and Math.abs drops the minus from the number so it
                // is not printed twice.
                time_zone = "+" + Math.abs(timeZoneInt);
            }
            else if (timeZoneInt < 0)
            {
                time_zone = "-" + Math.abs(timeZoneInt);
            }
            else
            {
                time_zone = "0";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return time_zone;
    }
    
    /**
     * 游戏接口，获取 wifi连接的本机ip地址
     * 
     * @return ip地址字符串，异常返回""
     */
    public static String getLocalIpAddress()
    {
        // A missing Activity or WifiManager throws inside the try and leaves "".
        String ipString = "";
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            WifiInfo wifiInfo = ((WifiManager)curActivity.getSystemService(Activity.WIFI_SERVICE)).getConnectionInfo();
            int ipInt = wifiInfo.getIpAddress();
            
            ipString = (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "."
                    + (ipInt >> 24 & 0xFF);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ipString;
    }
    
    /**
     * 游戏接口，获取 当前连接的wifi名称
     */
    public static String getWifiName()
    {
        // A null Activity or WifiManager throws and is caught, leaving "".
        String wifiName = "";
        try
        {
            WifiInfo wifiInfo = ((WifiManager)AppManager.getAppManager().getCurActivity()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // The SSID is returned exactly as WifiInfo reports it; nothing is stripped or
            // reformatted.
            wifiName = wifiInfo != null ? wifiInfo.getSSID() : "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return wifiName;
    }
    
    /**
     * 游戏接口，获取 系统字型库，以"|"分隔的字体文件路径
     */
    public static String getSystemTTFs()
    {
        // Every entry is followed by "|", including the last. For example, a.ttf and b.ttf give
        // "/system/fonts/a.ttf|/system/fonts/b.ttf|". An unreadable directory lists as null and
        // gives "".
        String fontPaths = "";
        try
        {
            String fontDir = "";
            fontDir += File.separatorChar;
            fontDir += "system";
            fontDir += File.separatorChar;
            fontDir += "fonts";
            
            File fontPathFile = new File(fontDir);
            String[] fileStringList = fontPathFile.list();
            if (fileStringList != null)
            {
                for (int index = 0; index < fileStringList.length; index++)
                {
                    // Entries are joined in the order File.list returns them; subdirectories are
                    // included as plain paths.
                    fontPaths += fontDir + File.separatorChar + fileStringList[index];
                    fontPaths += "|";
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return fontPaths;
    }
    
    /**
     * 游戏接口，获取 系统SD卡总空间大小
     */
    public static String getTotalSDcardBlockSize()
    {
        // Block size and block count are widened to long before multiplying, so large volumes do
        // not overflow int. Formatter gives a text size, and any exception, such as a missing
        // Activity, keeps "0".
        String SDcardTotalSize = "0";
        Activity curActivity = AppManager.getAppManager().getCurActivity();
        try
        {
            
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            long total = blockCount * blockSize;
            SDcardTotalSize = Formatter.formatFileSize(curActivity.getBaseContext(), total);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (SDcardTotalSize == null)
        {
            SDcardTotalSize = "0";
        }
        
        return SDcardTotalSize;
    }
    
    /**
     * 游戏接口，获取 系统总内存大小
     */
    public static String getTotalMemory()
    {
        // Parses only the first line of /proc/meminfo, for example "MemTotal: 3857916 kB". Token 1
        // is kilobytes, and multiplying by 1024 gives 3950505984 bytes before formatting.
        String memory = "0";
        Activity curActivity = AppManager.getAppManager().getCurActivity();
        try
        {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // This relies on the first line holding the total; a different first line still parses
            // token 1, or throws and leaves "0".
            long totalMemory = Long.parseLong(br.readLine().split("\\s+")[1]) * 1024;
            br.close();
            
            memory = Formatter.formatFileSize(curActivity.getBaseContext(), totalMemory);
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (memory == null)
        {
            memory = "0";
        }
        
        return memory;
    }
    
    /**
     * 游戏接口，获取 系统总内存大小, 返回 MB
     */
    public static int getTotalMemoryByMB()
    {
        AppManager.getAppManager().getCurActivity();
        // Keeps the value in kilobytes, so dividing by 1024 gives whole megabytes, rounded down.
        // For example, 3857916 kB gives 3767, and any read failure gives 0.
        long memSize = 0;
        try
        {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fileReader, 8192);
            memSize = Long.parseLong(br.readLine().split("\\s+")[1]);
            br.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return (int)(memSize / 1024);
    }
    
    /**
     * 游戏接口，获取 电池电量（0~1）
     */
    public static float getBattery()
    {
        // Capacity is a percentage scaled to 0–1. For example, 57 gives 0.57f. Below Lollipop,
        // with no Activity, or on exception the result is 0.0f.
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            if (curActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                BatteryManager batteryManager = (BatteryManager)curActivity.getSystemService(Context.BATTERY_SERVICE);
                return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) / 100.0f;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0.0f;
    }
    
    /**
     * 游戏接口，获取 系统OS版本号
     */
    public static int getAPILevel()
    {
        // Returns the numeric API level, which native code can compare directly.
        return Build.VERSION.SDK_INT;
    }
    
    /**
     * 游戏接口，获取 系统OS的CPU对应API
     */
    public static String getCPUAPI()
    {
        // Build.CPU_ABI gives only the primary ABI string. The catch sets "unknow" if reading it
        // throws.
        String CPU_API;
        
        try
        {
            CPU_API = Build.CPU_ABI;
        }
        catch (Exception e)
        {
            CPU_API = "unknow";
            e.printStackTrace();
        }
        
        return CPU_API;
    }
    
    /**
     * 游戏接口，获取 系统运行的进程信息
     */
    public static String getRunningTasks()
    {
        // Returns process names as a JSON array, for example ["p1","p2"]. On failure it returns
        // "{}", an object literal, so callers must accept both shapes.
        String psString = "";
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            ActivityManager am = (ActivityManager)curActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appGroup = am.getRunningAppProcesses();
            JSONArray allProcessList = new JSONArray();
            
            for (int index = 0; index < appGroup.size(); index++)
            {
                allProcessList.put(appGroup.get(index).processName);
            }
            
            psString = allProcessList.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            psString = "{}";
        }
        return psString;
    }
    
    /**
     * 游戏接口，获取 应用的版本号
     * 
     * @return 版本号，异常返回0
     */
    public static long getVersionCode()
    {
        // From P on, the long version code is used. Earlier releases widen the int versionCode.
        // Any failure returns 0.
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            PackageInfo packageInfo = curActivity.getPackageManager().getPackageInfo(curActivity.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                return packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0L;
        }
    }
    
    /**
     * 游戏接口，获取 应用的版本名称
     * 
     * @return 版本名称，异常返回null
     */
    public static String getVersionName()
    {
        // Returns null on failure, unlike most getters here, which return "".
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();
            return curActivity.getPackageManager().getPackageInfo(curActivity.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 游戏接口，获取 屏幕高度（像素）
     */
    public static int getWindowHeigh()
    {
        // Uses the default display's metrics; the catch returns 0 when no Activity or
        // WindowManager is available.
        try
        {
            WindowManager windowManager = (WindowManager)AppManager.getAppManager().getCurActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }
    
    /**
     * 游戏接口，获取 屏幕宽度（像素）
     */
    public static int getWindowWidth()
    {
        // Same lookup as getWindowHeigh, returning the width instead; 0 on failure.
        try
        {
            WindowManager windowManager = (WindowManager)AppManager.getAppManager().getCurActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }
    
    /**
     * 游戏接口，获取 应用资源路径
     */
    public static String getPackageResourcePath()
    {
        // Returns AppManager's resource path directly, without an Activity lookup.
        return AppManager.getAppManager().getPackageResourcePath();
    }
    
    /**
     * 游戏接口，获取 系统pakacge code名称
     */
    public static native String getPackageCodePath(String packageName, String soPath);
    
    /**
     * 游戏接口，设置 虚拟键盘绑定函数
     */
    public static native void dbShowSoftInputHandler();
    
    /**
     * 游戏接口，设置 虚拟键盘绑定函数
     */
    public static native void dbHideSoftInputHandler();
    
    /**
     * 游戏接口，获取 网络类型
     * 
     * @return 返回当前网络类型，异常返回1
     */
    public static int getNetTypeJNI()
    {
        // Defaults to 1 if NetTools throws; the meaning of each number is set by NetTools.
        int type = 1;
        try
        {
            type = NetTools.getNetConnectionType(AppManager.getAppManager().getCurActivity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return type;
    }
    
    /**
     * 游戏接口，获取 程序对应Activity对象
     */
    public static Activity shareGameActivity()
    {
        // instanceof is false for null, so this returns null when AppManager has no current
        // Activity. The UI-thread methods call runOnUiThread on the result without a check.
        Activity activity = null;
        
        Activity curActivity = AppManager.getAppManager().getCurActivity();
        
        if (curActivity instanceof Activity)
        {
            activity = curActivity;
        }
        
        return activity;
    }
    
    /**
     * 游戏接口，获取 程序的 sdk标准插件接口类
     */
    public static DBSDKImpl shareDBSDKPlugin()
    {
        // The result is the registered plugin, or null when none is registered. Each call reads
        // AppManager again, so two calls in a row can differ if registration changes in between.
        DBSDKImpl sdkPlugin = null;
        
        DBSDKImpl registeredPlugin = AppManager.getAppManager().getSDKPlugin();
        
        if (registeredPlugin != null && registeredPlugin instanceof DBSDKImpl)
        {
            sdkPlugin = registeredPlugin;
        }
        
        return sdkPlugin;
    }
    
    /**
     * Forwards the event string to the plugin unchanged; a missing plugin or a thrown exception
     * ends the call quietly.
     */
    public static void cloudLadderEventWithAction(String event)
    {
        try
        {
            if (shareDBSDKPlugin() != null)
            {
                
                shareDBSDKPlugin().cloudLadderEventWithAction(event);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 游戏接口，返回键点击时交给SDK插件处理
     */
    public static void doBackBtnAction()
    {
        // Not wrapped in a try, so an exception from the plugin's back handler reaches the caller.
        if (shareDBSDKPlugin() != null)
        {
            shareDBSDKPlugin().backMenuBtnAction();
        }
    }
    
    /**
     * 游戏接口，是否需要响应返回键
     * 
     * @return true 当前平台需要相应返回键 false 不回应返回键
     */
    public static boolean isNeedBackBtnAction()
    {
        // A per-platform flag from platform info, which native code can check before calling
        // doBackBtnAction.
        return AppManager.getAppManager().getPlatformInfo().isNeedBackKey();
    }
    
    
    /**
     * 游戏接口，native发送式震动
     * 
     * @param lenth 震动时长（ms）
     */
    public static void vibrate(int lenth)
    {
        // The int duration is widened to the long that vibrate takes. Nothing is caught here, so a
        // missing Activity fails in the caller. Android requires the VIBRATE permission for this
        // call.
        Vibrator vibrator = (Vibrator)AppManager.getAppManager().getCurActivity().
                getSystemService(Context.VIBRATOR_SERVICE);
        
        vibrator.vibrate(lenth);
    }
    
    /**
     * 游戏接口，获取 是否root 1 root 0 不root
     * 
     * @return int 是否root 1 root 0 不root
     */
    public static int isRoot()
    {
        // Checks only two fixed su paths; either one existing gives 1. An exception while
        // checking, such as a SecurityException, gives 0.
        try
        {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists()))
            {
                return 0;
            }
            
            return 1;
        }
        catch (Exception e)
        {
        }
        
        return 0;
    }
    
    /**
     * 游戏接口，按完整路径载入so库
     */
    public static void loadSOLib(String libName)
    {
        // System.load needs a full file path, unlike System.loadLibrary. Native methods declared
        // here resolve only after their library is loaded.
        System.load(libName);
    }
    
    public static void startInitActivity(boolean needFinish)
    {
        // Does nothing when AppManager has no init activity class.
        Class<?> initActivity = AppManager.getAppManager().getInitActivityClass();
        
        if (initActivity != null)
        {
            Intent intent = new Intent();
            Activity act = AppManager.getAppManager().getCurActivity();
            intent.setClass(AppManager.getAppManager().getCurActivity(), initActivity);
            
            // The new Activity is started before the current one finishes, so the task is never
            // left without a foreground Activity.
            act.startActivity(intent);
            
            if (needFinish)
            {
                act.finish();
            }
        }
    }
    
    /**
     * 游戏接口，获取 android杀死正在运行的应用
     */
    public static void killAllRunningApp()
    {
        // Skips this app's own pid and any process name containing "com.android.system". For every
        // other process, it asks the system to kill each package listed in pkgList. Android
        // requires KILL_BACKGROUND_PROCESSES for this.
        Activity curAct = AppManager.getAppManager().getCurActivity();
        if (curAct != null)
        {
            ActivityManager activityManager = (ActivityManager)curAct.getSystemService(Context.ACTIVITY_SERVICE);
            
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos)
            {
                String packages = "";
                if (appProcessInfo.processName.contains("com.android.system") || appProcessInfo.pid == android.os.Process.myPid())
                {
                    continue;
                }
                for (String pkg : appProcessInfo.pkgList)
                {
                    activityManager.killBackgroundProcesses(pkg);
                    // packages only collects package names for the log line below.
                    packages += "  " + pkg;
                }
                // Logs one line per process that was not skipped, listing the packages it
                // targeted.
                Log.i(TAG, packages + "---------------------");
            }
        }
    }
    
    /**
     * 游戏接口，获取 修改U3D资源目录
     */
    public static void installU3DAssets(String oldU3DPath, String newU3DPath)
    {
        // The old path is deleted first so the rename has a free target. renameTo's boolean result
        // is not checked, so this method gives no sign of whether the move happened.
        File oldU3DFoder = new File(oldU3DPath);
        if (oldU3DFoder.exists() == true)
        {
            FileTools.delete(oldU3DFoder);
        }
        
        new File(newU3DPath).renameTo(oldU3DFoder);
    }
    
    /**
     * 游戏接口，与触发SDK登出
     */
    public static void logout()
    {
        Log.v(TAG, "logout");
        // Posts the plugin's logout to the UI thread; like the other posting methods, it needs a
        // current Activity.
        Activity gameActivity = shareGameActivity();
        gameActivity.runOnUiThread(new Runnable() {
            
            public void run()
            {
                shareDBSDKPlugin().logout();
            }
        });
    }
    
    /**
     * 游戏接口，获取 刘海屏大小
     */
    public static String getNotchSize()
    {
        // Returns NotchTools' size string; its format is set by NotchTools.
        return NotchTools.getNotchSize();
    }
    
    /**
     * 游戏接口，获取 是否有刘海
     */
    public static boolean hasNotch()
    {
        // Passes through NotchTools' detection result.
        return NotchTools.hasNotch();
    }
    
    /**
     * Opens the file at apkName as a file URI with the APK MIME type, asking the system to install
     * it from the game Activity on the UI thread.
     */
    public static void dbInstallAPKJNI(final String apkName)
    {
        Log.v(TAG,"dbInstallAPKJNI");
        Activity gameActivity = shareGameActivity();
        
        gameActivity.runOnUiThread(new Runnable() {
            // shareGameActivity is looked up again when run executes, so the intent starts from
            // whichever Activity is current at that moment.
            public void run()
            {
                Intent lIntent = new Intent(Intent.ACTION_VIEW);
                lIntent.setDataAndType(Uri.fromFile(new File(apkName)),"application/vnd.android.package-archive");
                shareGameActivity().startActivity(lIntent);
            }
        });
    }
    
    /**
     * Relaunches the app: it starts the package's launch intent with CLEAR_TOP, then calls
     * exitApp. The new start is issued before exiting so the relaunch request is already with the
     * system.
     */
    public static void dbRebootJNI()
    {        
        Log.v(TAG,"dbRebootJNI");
        Activity gameActivity = shareGameActivity();
        gameActivity.runOnUiThread(new Runnable() {
            public void run()
            {
                Intent intent = shareGameActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(shareGameActivity().getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shareGameActivity().startActivity(intent);
                AppManager.getAppManager().exitApp();
            }
        });
    }
    
    /**
     * Records the current time in milliseconds to a file named by the res directory string
     * followed by Constants.FILE_NAME_CRASH_CLIENT_TIME. It raises no crash itself.
     */
    public static void doNativeCrash4JNI()
    {        
        Log.e(TAG,"doNativeCrash4JNI");
        FileTools.writeString2File(System.currentTimeMillis() + "",
                new File(AppManager.getAppManager().getSettingInfo().getGameResDir() + Constants.FILE_NAME_CRASH_CLIENT_TIME));
    }
    
    /**
     * Returns "" when READ_PHONE_STATE is not granted or anything throws, and a fixed message when
     * there is no subscriber ID. Known subscriber prefixes map to one of three fixed labels; any
     * other prefix gives "".
     */
    public static String getOperator()
    {
        try
        {
            Activity curActivity = AppManager.getAppManager().getCurActivity();

            if (ActivityCompat.checkSelfPermission(curActivity,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                return "";
            }

            TelephonyManager tm = (TelephonyManager)curActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            Log.i(TAG, "运营商代码"+subscriberId);
            String operator = "";

            // A subscriber ID with an unmatched prefix keeps operator as "", while a null ID is
            // reported with its own message string.
            if (subscriberId != null)
            {
                //判断运营商
                if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")
                        || subscriberId.startsWith("46007"))
                {
                    operator = "中国移动";
                }
                else if (subscriberId.startsWith("46001") || subscriberId.startsWith("46006"))
                {
                    operator = "中国联通";
                }
                else if (subscriberId.startsWith("46003"))
                {
                    operator = "中国电信";
                }
            } else
            {
                operator = "没有获取到sim卡信息";
            }
            return operator;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";

        }
    }
}
