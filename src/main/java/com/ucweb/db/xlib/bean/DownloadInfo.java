/*
 * Parses one update entry from a server JSON object into public fields, normalises its URL and MD5
 * values, and classifies it as app, native library or numbered resource from its type string.
 * getOrder turns that class into a sort key for compareTo, so a sorted list puts app and
 * unrecognised types (-1) first, then the library (0), then resources by their number.
 * sendActionLog2CS uses the same classification to pick which installed version to report beside
 * the new one.
 */
package com.ucweb.db.xlib.bean;

import android.app.Activity;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.tools.Log2CS;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.InitActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新信息类
 */
public class DownloadInfo implements Comparable<DownloadInfo> {

    /**
     * 下载URL
     */
    public String url;
    /**
     * 版本号
     */
    public String version;
    /**
     * 是否必须更新
     */
    public int must;
    /**
     * 版本大小
     */
    public long size;
    /**
     * 更新类型：app、lib（so链接库）、res开头的资源
     */
    public String type;

    /**
     * 版本文件MD5信息
     */
    public String md5;

    /**
     * 目标文件的MD5信息，仅资源类型有
     */
    public String targetMd5 = null;
    /**
     * Expected unpacked size; read only for "res" types and left at 0 for every other type.
     */
    public long targetSize = 0;

    /**
     * The source object, kept so getNetJson returns it unchanged.
     */
    private JSONObject netJson;

    public DownloadInfo(JSONObject obj) {
        netJson = obj;
        // A JSONException stops parsing at the first missing or mistyped key; fields read before
        // it keep their values and the rest stay null or 0.
        try {
            url = netJson.getString("url");
            version = netJson.getString("ver");
            must = netJson.getInt("must");
            size = netJson.getLong("size");
            type = netJson.getString("type");
            md5 = netJson.getString("md5").toLowerCase(Locale.ENGLISH);

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            if (type.startsWith("res")) {
                // Lower-cased like md5, so isResPatch compares the two hashes without regard to
                // case.
                targetMd5 = netJson.getString("targetMd5").toLowerCase(Locale.ENGLISH);

                targetSize = netJson.getLong("targetSize");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(DownloadInfo another) {
        return this.getOrder().compareTo(another.getOrder());
    }

    public String getDlFileName() {
        return NetTools.getFileNameFromUrl(url) + "_" + version + ".tmp";
    }

    public JSONObject getNetJson() {
        return netJson;
    }

    public Integer getOrder() {

        Integer order = -1;
        if (isApp()) {
            order = -1;
        } else if (isSO()) {
            order = 0;
        } else if (isRes()) {
            // Type "res3" gives 3; a remainder that is not a plain integer, such as "resA", throws
            // NumberFormatException.
            return Integer.parseInt(type.replace("res", ""));
        }
        return order;
    }

    public boolean isApp() {
        return "app".equals(type);
    }

    public boolean isRes() {
        return type.startsWith("res");
    }

    /**
     * 升级是此包是否为更新包，主要用于补丁处理
     * @return true，补丁包
     */
    public boolean isResPatch() {
        // For non-res types targetMd5 stays null, so with a parsed md5 this returns true.
        return !md5.equals(targetMd5);
    }

    public boolean isSO() {
        return "lib".equals(type);
    }

    public void sendActionLog2CS(int actionType) {
        Activity curActivity = AppManager.getAppManager().getCurActivity();
        // The log is sent only while the init screen is the current activity; otherwise nothing
        // happens.
        if (curActivity instanceof InitActivity) {
            try {
                InitActivity initActivity = (InitActivity) curActivity;
                String appVersion = "0";

                if (isRes()) {
                    // Resource numbers start at 1, so type "res3" reads list element 2; an index
                    // out of range is caught below and only printed.
                    appVersion = initActivity.getUpdateAssetManager().getUpdateParameterInfo()
                            .resVersionList.get(getOrder() - 1);
                }

                if (isApp()) {
                    appVersion = AppManager.getAppManager().getPlatformInfo().getVersion();
                }

                if (isSO()) {
                    appVersion = AppManager.getAppManager().getSoLibVersion();
                }

                Log2CS log2cs = new Log2CS(actionType, appVersion, version, type);
                log2cs.sendLog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
