/*
 * Collects the client's fixed names and constants plus per-instance paths and server addresses.
 * The constructor derives the game, resource and library directories from external storage and the
 * current activity's package, so AppManager must already have a current activity when one is
 * built. Other paths are built on demand: the log file under the game directory, the SD-card
 * library directory under the resource directory, and the data library directory beside the app's
 * files directory, the last two cached on first call. URL getters join the control host with
 * relative paths. Setters overwrite single values; only setGameResDirName and setGameDocName
 * rebuild the derived directories.
 */
package com.ucweb.db.xlib.bean;

import android.os.Build;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.tools.FileTools;

import java.io.File;

/**
 * 基础信息设置类
 * 
 * 
 */
public class SettingInfo {

    public final static String TAG = "SettingInfo";

    public final static String JSON_CONTROL_IP = "control_ip";

    public final static String RES_VERSION_JSON_NAME = "version.json";

    public final static String RES_VERSION_2_JSON_NAME = "version2.json";

    public final static String RES_VERSION_JSON_MEMBER = "version";

    public final static String RES_VERSION_JSON_MEMBER_SIZE = "size";

    public final static String RES_VERSION_ADLER32 = "adler32";

    public final static String SERVER_NAME = "/RxhzwControl/servlet/";

    public final static String NOMEDIA_FILE_NAME = ".nomedia";

    /**
     * 检测软更新的action
     */
    public final static String UPDATE_APP_ACTION = "AppUpdateCheck";

    /**
     * 更新App的action
     */
    public final static String APK_UPDATE_ACTION = "APK_UPDATE";

    /**
     * APK保存名称
     */
    public final static String APK_SAVE_NAME = "dbUpdate.apk";

    /***
     * 在SD下游戏的默认目录名
     */
    public static String GAME_DOC_NAME = "DBX2";

    public static final String SDANDROID = "Android";

    public final static String DBSTUDIO = "dbstudio";

    public final static String GAME_LIB_NAME = "Lib";

    public final static String GAME_SETCFG_NAME = "set.cfg";

    /**
     * 登录标识
     */
    private String loginActionField = "_LoginAction_";

    private String controler = "";

    /**
     * 游戏资源目录
     */
    private String gameResDir = "";

    /**
     * 游戏目录，放置的内容主要是平台数据，资源数据
     */
    private String gameDir = "";

    /**
     * 游戏资源目录名
     */
    private String gameResDirName = "Resource";

    /**
     * 游戏SO文件目录
     */
    private String gameLibDir = "";

    /**
     * apk文件的保存路径
     */
    private String apkSavePath = "";

    /**
     * so文件名
     */
    private String soFileName = "libzxy.so";

    /**
     * SO库名
     */
    private String soLibName = "zxy";

    /**
     * 手机型号,去除空格
     */
    private String MODEL = Build.MODEL.replaceAll("\\s*", "");

    /**
     * 文件频率信息文件名称
     */
    private String fileListName = "list.json";

    /**
     * 文件频率信息文件内嵌数组成员名称
     */
    private String fileListNameMember = "list";

    /**
     * 日志文件名
     */
    private String logFileName = "log";

    /**
     * 日志目录名
     */
    private String logDirName = "log";

    /**
     * 日志压缩包名称
     */
    private String logZipName = "x1_android_crash.zip";

    /**
     * 游戏根Url
     */
    private String controlHostUrl = "https://control.example/MRControl";

    /**
     * 登录统计URL
     */
    private String controlLoginLogAPI = "servlet/LoginLog3";

    /**
     * 上传日志文件的URL
     */
    private String upLoadFileUrl = "https://login.example/ZxyControl/LogUpload";

    /**
     * 资源文件名称
     */
    private String resPackName = "x.data";
    
    /**
     * 正在打包中资源名称
     */
    private String resPackingName = "x.data.ping";

    /**
     * 存放设备标识信息的文件名
     */
    private String dbId = "device_mark";

    /**
     * 平台信息设置文件
     */
    private String platformInfoSetting = "dbgame" + File.separatorChar + "platformInfoSetting";

    /**
     * 用户libs 目录名称
     */
    private String soDirName = "libs";

    /**
     * SD卡上 so文件夹路径
     */
    private String soDirPathAtSDcard = null;

    /**
     * data目录下 so文件夹路径
     */
    private String soDirPathAtData = null;

    /**
     * Starts empty and is reset from Constants.DOWNLOAD_ING each time initSetting runs, so a title
     * set by setNotifyTitle is replaced by a later setGameResDirName.
     */
    private String notifyTitle = "";

    /**
     * Format template with positional placeholders %1$s to %10$s, filled in order with action,
     * model, platform, old version, new version, OS, OS version, network, device mark and resource
     * type.
     */
    private String log2CSUrl = "v2/log/DownloadUpdate?"
            // 动作
            + "type=%1$s&"
            // 手机型号
            + "mobile=%2$s&"
            // 操作系统
            + "platform=%3$s&"
            // 当前版本号
            + "old_ver=%4$s&"
            // 更新后版本号
            + "new_ver=%5$s&"
            // 系统
            + "os=%6$s&"
            // 系统版本
            + "os_ver=%7$s&"
            // 上网方式
            + "net=%8$s&"
            // 设备标识
            + "device_mark=%9$s&"
            // 资源类型
            + "res_type=%10$s";

    // 是否需要检查资源更新 默认为true
    private boolean isNeedResCheck = true;

    /**
     * Building this needs AppManager's current activity already set, since initSetting reads its
     * package name.
     */
    public SettingInfo() {
        initSetting();
    }

    /**
     * 初始化数据
     * 
     */
    private void initSetting() {

        String appName = AppManager.getAppManager().getCurActivity().getPackageName();

        // With package "com.a.b" and storage root R, gameDir becomes R/Android/data/com.a.b/,
        // gameResDir R/Android/data/com.a.b/Resource/ and gameLibDir R/Android/data/com.a.b/Lib/.
        String gameDoc = FileTools.getExternalStorageDirectory() + File.separatorChar + SDANDROID
                + File.separatorChar + "data" + File.separatorChar + appName;
        gameDir = gameDoc + File.separatorChar;
        gameResDir = gameDir + gameResDirName + File.separatorChar;
        gameLibDir = gameDir + GAME_LIB_NAME + File.separatorChar;
        // Replaces any title from setNotifyTitle whenever initSetting runs.
        notifyTitle = Constants.DOWNLOAD_ING;

    }

    public String getApkSavePath() {
        return apkSavePath;
    }

    public String getControlHostUrl() {
        return controlHostUrl;
    }

    public String getControlLoginLogAPI() {
        return controlLoginLogAPI;
    }

    public String getControler() {
        return controler;
    }

    public String getDbId() {
        return dbId;
    }

    public String getFileListName() {
        return fileListName;
    }

    public String getFileListNameMember() {
        return fileListNameMember;
    }

    public String getGameDir() {
        return gameDir;
    }

    public String getGameLibDir() {
        return gameLibDir;
    }

    public String getGameResDir() {
        return gameResDir;
    }

    public String getGameResDirName() {
        return gameResDirName;
    }

    public String getLog2CSUrl() {

        // Plain concatenation of the host string and the still unformatted template; the
        // placeholders must be filled by String.format afterwards.
        return getControlHostUrl() + log2CSUrl;
    }

    public String getLogDirName() {
        return logDirName;
    }

    public String getLogFileName() {
        // With default names this is gameDir followed by "log/log"; only gameDir comes from
        // initSetting.
        return gameDir + getLogDirName() + File.separator + logFileName;
    }

    public String getLogZipName() {
        return logZipName;
    }

    public String getLoginActionField() {
        return loginActionField;
    }

    public String getMODEL() {
        return MODEL;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public String getPlatformInfoSetting() {
        return platformInfoSetting;
    }

    public String getResPackName() {
        return resPackName;
    }
    
    public String getResPackingName() {
        return resPackingName;
    }

    /**
     * so目录名
     *
     * @return
     */
    public String getSoDirName() {

        return soDirName;
    }

    /**
     * so文件在apk的data目录下路径
     * 
     * @return
     */
    public String getSoDirPathAtData() {
        // Built lazily on the first call and cached; later calls return the same string.
        if (soDirPathAtData == null) {

            AppManager appManager = AppManager.getAppManager();
            // The ".." step climbs from the files directory to its parent, so the path names a
            // "libs" directory beside "files" in the app's data directory.
            soDirPathAtData = appManager.getCurActivity().getFilesDir().getAbsolutePath()
                    + File.separatorChar + ".." + File.separatorChar + "libs";
        }

        return soDirPathAtData;
    }

    /**
     * so文件在sdcard上的路径
     * 
     * @return
     */
    public String getSoDirPathAtSDcard() {
        // Cached on first call; a later setGameResDirName changes gameResDir but not a value
        // already cached here.
        if (soDirPathAtSDcard == null) {
            // getGameResDir already ends in a separator, so this gives ".../Resource/libs" with no
            // trailing one.
            soDirPathAtSDcard = getGameResDir() + "libs";
        }
        return soDirPathAtSDcard;
    }

    public String getSoFileName() {
        return soFileName;
    }
    
    /**
     * so 库名，去掉前缀lib和后缀名.so
     * @return
     */
    public String getSoLibName() {
        return soLibName;
    }

    public String getUpLoadFileUrl() {
        // A value containing "://" is used as it stands; a relative one such as "LogUpload" is
        // prefixed with the host URL. The game mark from AppManager follows as the query string.
        return (upLoadFileUrl.contains("://") ? "" : getControlHostUrl()) + upLoadFileUrl + "?"
                + AppManager.getAppManager().getCSGameMark();
    }

    public boolean isNeedResCheck() {
        return isNeedResCheck;
    }

    public void setControlHostUrl(String controlHostUrl) {
        this.controlHostUrl = controlHostUrl;
    }

    public void setControlLoginLogAPI(String controlLoginLogAPI) {
        this.controlLoginLogAPI = controlLoginLogAPI;
    }

    public void setControler(String controler) {
        this.controler = controler;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setFileListName(String fileListName) {
        this.fileListName = fileListName;
    }

    public void setFileListNameMember(String fileListNameMember) {
        this.fileListNameMember = fileListNameMember;
    }

    /**
     * 设置游戏目录名
     * 
     * @param gameDocName 游戏目录名
     */
    @Deprecated
    public void setGameDocName(String gameDocName) {
        GAME_DOC_NAME = gameDocName;
        // Rebuilds the derived directories and notify title from the current activity's package.
        initSetting();
    }

    public void setGameResDirName(String gameResDirName) {
        this.gameResDirName = gameResDirName;
        // Re-running initSetting rebuilds gameResDir from the new name, so "Res2" gives gameDir +
        // "Res2/"; it also resets notifyTitle.
        initSetting();
    }

    public void setIsNeedResCheck(boolean isNeedResCheck) {
        this.isNeedResCheck = isNeedResCheck;
    }

    public void setLog2CSUrl(String log2csUrl) {
        // Replaces the whole template that getLog2CSUrl appends after the host URL.
        log2CSUrl = log2csUrl;
    }

    public void setLogDirName(String logDirName) {
        this.logDirName = logDirName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public void setLogZipName(String logZipName) {
        this.logZipName = logZipName;
    }

    public void setLoginActionField(String loginActionField) {
        this.loginActionField = loginActionField;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public void setPlatformInfoSetting(String platformInfoSetting) {
        this.platformInfoSetting = platformInfoSetting;
    }

    public void setResPackName(String resPackName) {
        this.resPackName = resPackName;
    }

    public void setResPackingName(String resPackingName) {
        this.resPackingName = resPackingName;
    }

    public void setSoDirName(String soDirName) {
        // The two so-directory path getters build their paths from "libs" directly, so this
        // changes only what getSoDirName returns.
        this.soDirName = soDirName;
    }

    public void setSoFileName(String soFileName) {
        this.soFileName = soFileName;
    }
    
    public void setSoLibName(String soLibName) {
        this.soLibName = soLibName;
    }

    public void setUpLoadFileUrl(String upLoadFileUrl) {
        // Accepts an absolute URL or a path relative to the host; getUpLoadFileUrl tells them
        // apart by "://".
        this.upLoadFileUrl = upLoadFileUrl;
    }
}
