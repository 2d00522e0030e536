/*
 * Holds the fields of one activity entry and exposes each through a getter. Only status, finish,
 * state and invitedStr have setters, so the other fields keep whatever values the object was
 * filled with. All fields start at Java defaults (0 or null) until filled.
 */
package com.zaldenia.sdk.model.fb;

/**
 * One Facebook activity of user/activity-list.
 */
public class ActivityBean {
    private int id;
    /**
     * Unlike the other fields, type is public, so it can also be read or written directly besides
     * getType.
     */
    public String type;
    private int status;
    private String share_url;
    private String fb_link;
    private String img_url;
    private int point;
    private String finish;
    private String state;
    private String target;
    private String invitedStr;
    private String app_id;
    private String activity_title;
    private String activity_content;

    public int getId() { return id; }
    public String getType() { return type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getShare_url() { return share_url; }
    public String getFb_link() { return fb_link; }
    public String getImg_url() { return img_url; }
    public int getPoint() { return point; }
    public String getFinish() { return finish; }
    public void setFinish(String finish) { this.finish = finish; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getTarget() { return target; }
    public String getInvitedStr() { return invitedStr; }
    public String getApp_id() { return app_id; }
    public String getActivity_title() { return activity_title; }
    public String getActivity_content() { return activity_content; }
    public void setInvitedStr(String invitedStr) { this.invitedStr = invitedStr; }
}
