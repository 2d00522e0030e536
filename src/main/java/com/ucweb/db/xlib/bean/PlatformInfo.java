/*
 * Holds game and platform settings, filled in one of four ways: empty defaults, the version name
 * from an activity, a name alone, or a properties stream read key by key. Every string field
 * starts as "" and sdkType as 1, so any key the stream lacks, or a failure while reading it,
 * leaves those defaults in place. Setters let callers override each value after construction.
 */
package com.ucweb.db.xlib.bean;

import com.ucweb.db.xlib.ui.activity.base.BaseActivity;

import java.io.InputStream;
import java.util.Properties;

/**
 * 游戏中心信息类
 * 
 */
public class PlatformInfo {

    /**
     * 游戏名称
     */
    private String name = "";

    /**
     * 游戏版本号
     */
    private String version = "";

    /**
     * 游戏ID，由平台提供
     */
    private String cpID = "";

    /**
     * 游戏秘钥，由平台提供
     */
    private String key = "";

    /**
     * 应用ID,由平台提供
     */
    private String appID = "";

    /**
     * 服务器ID
     */
    private String serverID = "";

    /**
     * 回调地址
     */
    private String notify_url = "";

    /**
     * 登入地址
     */
    private String login_url = "";

    /**
     * 预留参数1
     */
    private String spare_parameter1 = "";

    /**
     * 预留参数2
     */
    private String spare_parameter2 = "";

    /**
     * 是否自已处理返回键
     */
    private boolean isNeedBackKey = false;

    /**
     * sdk的类型
     */
    private int sdkType = 1;

    /**
     * Set from the isDebug property or by setDebug; false otherwise.
     */
    private boolean isDebug = false;

    public PlatformInfo() {}

    /**
     * Only the version comes from the activity; every other field keeps its default.
     */
    public PlatformInfo(BaseActivity activity) {
        version = activity.getVersionName();
    }

    /**
     * Takes ownership of the stream and closes it in the finally block, whether reading succeeds
     * or fails.
     */
    public PlatformInfo(InputStream inputStream) {
        Properties pro = new Properties();
        try {
            // If load fails nothing is read, so every field keeps its default.
            pro.load(inputStream);

            // Each missing key falls back to "", the same value as the field's initial default.
            name = pro.getProperty("name", "");
            version = pro.getProperty("version", "");
            cpID = pro.getProperty("cpID", "");
            key = pro.getProperty("key", "");
            appID = pro.getProperty("appID", "");
            serverID = pro.getProperty("serverID", "");
            notify_url = pro.getProperty("notify_url", "");
            login_url = pro.getProperty("login_url", "");
            spare_parameter1 = pro.getProperty("spare_parameter1", "");
            spare_parameter2 = pro.getProperty("spare_parameter2", "");

            // Only the exact lowercase string "true" turns a flag on; "TRUE" or "yes" leave it
            // false.
            isNeedBackKey = "true".equals(pro.getProperty("isNeedBackKey", "false"));
            isDebug = "true".equals(pro.getProperty("isDebug", "false"));

            // A non-numeric value such as "two" throws before assignment, so sdkType stays 1,
            // while the fields read above keep the values already set.
            sdkType = Integer.parseInt(pro.getProperty("sdkType", "1"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed here, so callers must not read it again; a failure while
                // closing is only printed.
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sets the name alone; version and the rest stay "".
     */
    public PlatformInfo(String name) {
        this.name = name;
    }

    public String getAppID() {
        return appID;
    }

    public String getCpID() {
        return cpID;
    }

    public String getKey() {
        return key;
    }

    public String getLogin_url() {
        return login_url;
    }

    public String getName() {
        return name;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public int getSdkType() {
        return sdkType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getSpare_parameter1() {
        return spare_parameter1;
    }

    public String getSpare_parameter2() {
        return spare_parameter2;
    }

    public String getVersion() {
        return version;
    }

    public boolean isDebug() {
        return isDebug;
    }


    public boolean isNeedBackKey() {
        return isNeedBackKey;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setCpID(String cpID) {
        this.cpID = cpID;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }


    public void setKey(String key) {
        this.key = key;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedBackKey(boolean isNeedBackKey) {
        this.isNeedBackKey = isNeedBackKey;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setSpare_parameter1(String spare_parameter1) {
        this.spare_parameter1 = spare_parameter1;
    }

    public void setSpare_parameter2(String spare_parameter2) {
        this.spare_parameter2 = spare_parameter2;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
