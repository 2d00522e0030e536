/*
 * Holds a payment order built from a JSON string, keeping the raw text alongside the parsed
 * fields. BackDoor.pay builds one and passes it to the plugin's onPay, and the accessors let
 * callers read or overwrite single fields afterwards.
 */
package com.bribelor.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {

	private String productID;		//商品ID
	private String productName;		//商品名称
	private String productDesc;		//商品描述
	private String passport;		//用户账号
	private String serverID;		//服务器ID
	private String roleId;			//角色ID
	private String price;			//商品价格
	private String currency;		//货币类型
	private String serverName;		//服务器名称
	private String roleName;		//角色名称
	private String roleLevel;		//角色等级
	private String coinNum;			//游戏货币数量
	private String vip;				//VIP等级
	private String currencyNum;		//货币数量
	/**
	 * Fixed at "2" for every order; it is never read from the JSON and has no setter.
	 */
	private final String os = "2";	//手机操作系统
	private String paramJson;		//原始参数JSON

	public OrderInfo(String param) {
		super();
		// Stored before parsing, so the raw string is kept even when parsing fails.
		this.paramJson = param;
		try {
			// Invalid JSON throws here, leaving every parsed field null while paramJson is still
			// set.
			JSONObject payinfoObj = new JSONObject(param);
			// getString throws JSONException on a missing key; the catch below then ends parsing,
			// so that field and every later one stay null while earlier ones keep their values,
			// and the constructor itself never throws it.
			this.productID = payinfoObj.getString("productID");
			this.productName = payinfoObj.getString("productName");
			this.productDesc = payinfoObj.getString("productDesc");
			this.passport = payinfoObj.getString("passport");
			this.serverID = payinfoObj.getString("serverID");
			this.roleId = payinfoObj.getString("roleId");
			this.price = payinfoObj.getString("price");
			// currency is optional: the has check keeps its absence from aborting the parse, and
			// the field stays null.
			if(payinfoObj.has("currency")) {
				this.currency = payinfoObj.getString("currency");
			}
			this.serverName = payinfoObj.getString("serverName");
			this.roleName = payinfoObj.getString("roleName");
			this.roleLevel = payinfoObj.getString("roleLevel");
			this.coinNum = payinfoObj.getString("coinNum");
			this.vip = payinfoObj.getString("vip");
			// Same optional handling for currencyNum, the last field read.
			if(payinfoObj.has("currencyNum")) {
				this.currencyNum = payinfoObj.getString("currencyNum");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPayParam() {
		// Joins server and role IDs with an underscore, for example serverID "1001" and roleId
		// "42" give "1001_42"; a null part appears as "null".
		return this.getServerID() + "_" + this.getRoleId();
	}

	public String getParamJson() {
		return paramJson;
	}


	/**
	 * Replaces only the raw text; the fields parsed in the constructor are not updated.
	 */
	public void setParamJson(String paramJson) {
		this.paramJson = paramJson;
	}


	public String getCoinNum() {
		return coinNum;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCurrencyNum() {
		return currencyNum;
	}

	public String getOs() {
		return os;
	}
	public String getPassport() {
		return passport;
	}
	public String getPrice() {
		return price;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public String getProductID() {
		return productID;
	}
	public String getProductName() {
		return productName;
	}
	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}
	public String getServerID() {
		return serverID;
	}
	public String getServerName() {
		return serverName;
	}
	public String getVip() {
		return vip;
	}
	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setCurrencyNum(String currencyNum) {
		this.currencyNum = currencyNum;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
}
