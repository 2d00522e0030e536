/*
 * Read-only holder for the init reply. Having only getters and no constructor, its fields can be
 * filled only by reflection, such as a JSON mapper matching field names to keys, so renaming a
 * field breaks that match.
 */
package com.zaldenia.sdk.bean;

/**
 * Reply of init/init.
 */
public class InitBean {
    /**
     * Fields left unfilled keep Java defaults: null for strings and 0 for numbers, so a missing
     * key reads as 0 rather than as absent.
     */
    private String access_token;
    private String uid;
    private int status;
    private int force_update;
    private String download_link;
    private int event_status;
    /**
     * Typed as String, unlike the int switches; changing a field's type changes which JSON values
     * the mapper accepts.
     */
    private String user_level_status;
    private String log_on;
    private String notice;
    private String notice_content;
    private String notice_url;
    private String notice_sub_url;
    private int email_bind_type;
    private int bind_code_state;
    private int facebook_switch;
    private int tourist_switch;
    private int max_register_count;
    /**
     * The only long field.
     */
    private long register_interval;

    public String getAccess_token() { return access_token; }
    public String getUid() { return uid; }
    public int getStatus() { return status; }
    public int getForce_update() { return force_update; }
    public String getDownload_link() { return download_link; }
    public int getEvent_status() { return event_status; }
    public String getUser_level_status() { return user_level_status; }
    public String getLog_on() { return log_on; }
    public String getNotice() { return notice; }
    public String getNotice_content() { return notice_content; }
    public String getNotice_url() { return notice_url; }
    public String getNotice_sub_url() { return notice_sub_url; }
    public int getEmail_bind_type() { return email_bind_type; }
    public int getBind_code_state() { return bind_code_state; }
    public int getFacebook_switch() { return facebook_switch; }
    public int getTourist_switch() { return tourist_switch; }
    public int getMax_register_count() { return max_register_count; }
    public long getRegister_interval() { return register_interval; }
}
