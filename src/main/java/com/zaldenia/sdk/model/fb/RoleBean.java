/*
 * Plain holder of five string fields. Each field has a getter and a setter with no checks, so any
 * field stays null until it is set, and a value can be replaced at any time. It carries the role
 * and server identifiers together with a type and an activity id.
 */
package com.zaldenia.sdk.model.fb;

/**
 * The role and activity the Facebook requests are made for.
 */
public class RoleBean {
    private String role_id;
    private String role_name;
    private String server_id;
    private String type;
    private String activity_id;

    public String getRole_id() { return role_id; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getRole_name() { return role_name; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getActivity_id() { return activity_id; }
    public void setActivity_id(String activity_id) { this.activity_id = activity_id; }
}
