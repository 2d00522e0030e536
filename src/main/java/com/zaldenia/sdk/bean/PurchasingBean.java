/*
 * Read-only holder for the purchase-order reply; goods_list stays a raw Gson JsonObject, so
 * callers read its members themselves.
 */
package com.zaldenia.sdk.bean;

import com.google.gson.JsonObject;

/**
 * Reply of pnotify/pnotify.
 */
public class PurchasingBean {
    private String sdk_order_id;
    private String key;
    private String third_party_link;
    private JsonObject goods_list;

    public String getSdk_order_id() { return sdk_order_id; }
    public String getKey() { return key; }
    public String getThird_party_link() { return third_party_link; }
    public JsonObject getGoods_list() { return goods_list; }
}
