/*
 * A plain holder of one order's fields as the game fills them. EaglePlatform.pay stamps the order
 * id and then hands the object to the channel SDK. Several fields have only setters here, so their
 * values are stored but not read back through this class.
 */
package com.dalrerio.mixsdk.sdk;

/**
 * One purchase as the game orders it; money is in cents, as text.
 */
public class PayParams {
    /**
     * Set by EaglePlatform.pay to a random 32-character hex string, replacing whatever the game
     * put there.
     */
    private String orderID;
    private int buyNum;
    /**
     * Free text the game attaches to the order; stored without a getter.
     */
    private String extension;
    /**
     * Cents as text, e.g. "600" for 6.00; nothing here parses or checks it.
     */
    private String money;
    /**
     * The currency the money is counted in; stored without a getter.
     */
    private String currency;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    /**
     * An int here, while UserExtraData keeps the role level as text.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    private int coinNum;
    private String gameName;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
