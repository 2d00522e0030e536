package com.dalrerio.mixsdk.sdk.verify;

/**
 * The logged-in account: the channel's user id and login token, and its numeric form as the user
 * id.
 */
public class EagleToken {
    private final long userID;
    private final String sdkUserID;
    private final String token;

    public EagleToken(long userID, String sdkUserID, String token) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.token = token;
    }

    public long getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }
}
