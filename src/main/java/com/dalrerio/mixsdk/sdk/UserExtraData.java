/*
 * Holds the role data the game reports through EaglePlatform.submitExtraData, which passes it on
 * only when the channel's user adapter supports that method. It only stores values; the money,
 * time and vip fields have setters but no getters.
 */
package com.dalrerio.mixsdk.sdk;

/**
 * The role data the game reports; dataType tells the occasion (2 creating the role, 3 entering the game).
 */
public class UserExtraData {
    /**
     * Nothing here checks the value against the named occasions.
     */
    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String roleID;
    private String roleName;
    /**
     * Text here, while PayParams holds the role level as an int.
     */
    private String roleLevel;
    /**
     * An int, unlike the text serverId of PayParams, so a string server id must be converted
     * before it is set.
     */
    private int serverID;
    private String serverName;
    private String vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
