/*
 * Mutable holder that the game fills through setters before an order is placed. Every field is a
 * String, amount included, so values go out as text exactly as set, and any field left unset stays
 * null.
 */
package com.zaldenia.sdk.bean;

/**
 * The game's order; its fields are sent by name to pnotify/pnotify.
 */
public class PurchasingParam {
    /**
     * Being a String, its formatting, such as decimal places, is up to the caller and passes
     * through unchanged.
     */
    private String amount;
    /**
     * The game's own order id, a different field from sdk_order_id in PurchasingBean's reply.
     */
    private String game_order_id;
    private String game_role_id;
    private String game_role_name;
    private String game_role_level;
    private String goods_id;
    private String goods_name;
    private String server_id;
    private String server_name;
    /**
     * Free-form text; nothing in this class limits its content or length.
     */
    private String extension;

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getGame_order_id() { return game_order_id; }
    public void setGame_order_id(String game_order_id) { this.game_order_id = game_order_id; }
    public String getGame_role_id() { return game_role_id; }
    public void setGame_role_id(String game_role_id) { this.game_role_id = game_role_id; }
    public String getGame_role_name() { return game_role_name; }
    public void setGame_role_name(String game_role_name) { this.game_role_name = game_role_name; }
    public String getGame_role_level() { return game_role_level; }
    public void setGame_role_level(String game_role_level) { this.game_role_level = game_role_level; }
    public String getGoods_id() { return goods_id; }
    public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
    public String getGoods_name() { return goods_name; }
    public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getServer_name() { return server_name; }
    public void setServer_name(String server_name) { this.server_name = server_name; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
