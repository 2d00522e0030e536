/*
 * Mutable holder that the game fills through setters; every field is text except type.
 */
package com.zaldenia.sdk.bean;

/**
 * The game's role, reported by user/report-role-info; its fields are sent by name.
 */
public class RoleInfo {
    private String role_id;
    private String role_name;
    /**
     * Kept as text, like game_role_level in PurchasingParam.
     */
    private String role_level;
    private String server_id;
    private String server_name;
    /**
     * The only int field; it reads 0 until setType is called.
     */
    private int type;

    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getRole_name() { return role_name; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public String getRole_level() { return role_level; }
    public void setRole_level(String role_level) { this.role_level = role_level; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getServer_name() { return server_name; }
    public void setServer_name(String server_name) { this.server_name = server_name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
