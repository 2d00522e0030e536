/*
 * Read-only holder for the login reply, filled through its JSON-named fields; missing keys read as
 * null or 0.
 */
package com.zaldenia.sdk.bean;

/**
 * Reply of user/login.
 */
public class LoginBean {
    private int account_type;
    private String username;
    private String login_token;
    private String uuid;
    private String email;
    /**
     * An int flag that stays 0 when the key is absent.
     */
    private int new_user;

    public int getAccount_type() { return account_type; }
    public String getUsername() { return username; }
    public String getLogin_token() { return login_token; }
    public String getUuid() { return uuid; }
    public String getEmail() { return email; }
    public int getNew_user() { return new_user; }
}
