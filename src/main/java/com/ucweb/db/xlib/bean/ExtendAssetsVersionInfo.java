/*
 * Holds one extra-asset record read from a JSON object and writes it back under the same keys
 * through toJsonObject, so a record survives a round trip. Records sort by their index field
 * through getOrder.
 */
package com.ucweb.db.xlib.bean;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAssetsVersionInfo implements Comparable<ExtendAssetsVersionInfo> {
    public String target;
    /**
     * 版本号
     */
    public int version;
    /**
     * 优先级
     */
    public int index;
    /**
     * 资源大小
     */
    public long size;
    /**
     * MD5
     */
    public String md5;
    /**
     * 压缩包
     */
    public boolean isZip = false;

    public String adler32 = "";

    private JSONObject infoJson = null;

    public ExtendAssetsVersionInfo(JSONObject infoJson) {
        this.infoJson = infoJson;
        // Any exception ends parsing at the failing key, leaving earlier fields set; isZip alone
        // is optional and defaults to false, and a missing adler32 leaves it "".
        try {
            target = this.infoJson.getString("target");
            version = this.infoJson.getInt("version");
            index = this.infoJson.getInt("index");
            size = this.infoJson.getLong("size");
            md5 = this.infoJson.getString("md5").toLowerCase(Locale.ENGLISH);
            isZip = this.infoJson.optBoolean("isZip", false);
            adler32 = this.infoJson.getString("adler32");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(ExtendAssetsVersionInfo another) {

        // A lower index sorts first; records with equal indexes compare as equal.
        return this.getOrder().compareTo(another.getOrder());
    }

    /**
     * Returns the object given at construction; later field changes are not written into it.
     */
    public JSONObject getInfoJson() {
        return infoJson;
    }

    public Integer getOrder() {
        return index;
    }

    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("target", target);
            obj.put("version", version);
            obj.put("index", index);
            obj.put("size", size);
            obj.put("md5", md5);
            obj.put("isZip", isZip);
            obj.put("adler32", adler32);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

}
