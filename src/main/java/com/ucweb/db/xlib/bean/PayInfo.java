/*
 * Parses a payment request JSON string into fields and tags the server ID with the fixed Android
 * device code "2" while parsing. getPayParam joins server, role and local IDs into one
 * pass-through string, toJsonString emits only server ID and passport, and toString returns the
 * raw input string, which no setter changes.
 */
package com.ucweb.db.xlib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付信息类
 * 
 */
public class PayInfo {

    private String serverID;
    private String passport;
    private String amount;
    private String roleId;
    private String localId;

    private String paramJson;
    
//  设备 1：ios 2：安卓
    private final String os="2";

    public PayInfo(String paramJson) {
        this.paramJson = paramJson;
        // On a parse error, fields after the failing key stay null.
        try {
            JSONObject json=new JSONObject(paramJson);
            this.passport=json.getString("passport");
            // A serverID of "s1" is stored as "s1_2"; setServerID later stores its argument
            // without this suffix.
            this.serverID=json.getString("serverID")+"_"+os;
            this.amount=json.getString("amount");
            this.roleId=json.getString("roleId");
            this.localId=json.getString("localId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取交易金额(微游戏币)
     * 
     * @return
     */
    public String getAmount() {
        return amount;
    }

    public String getLocalId() {
        return localId;
    }

    public String getOs() {
        return os;
    }

    /**
     * The string passed to the constructor or setParamJson; setting it does not re-parse the other
     * fields.
     */
    public String getParamJson() {
        return paramJson;
    }

    public String getPassport() {

        return passport;
    }
    /**
     * 返回透传参数
     * @return
     */
    public String getPayParam(){
        
        // With server "s1", role "r9" and local "L5" this yields "s1_2_r9_L5"; a null part is
        // joined as "null".
        return getServerID() + "_" + getRoleId() + "_" +getLocalId();
    }

    /**
     * 返回角色ID
     * @return
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 平台服务器ID
     * 
     * @return
     */
    public String getServerID() {
        return serverID;
    }

    /**
     * 设置交易金额(微游戏币)
     * 
     * @param amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String toJsonString() {

        JSONObject json = new JSONObject();
        try {
            // A serverID that came from the constructor already carries the "_2" suffix here.
            json.put("serverID", serverID);
            json.put("passport", passport);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String toString() {

        return this.paramJson;
    }

}
