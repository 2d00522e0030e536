/*
 * Turns the application's manifest meta-data bundle into one SdkParam of strings and checks that
 * the fields needed for requests are present. parseMetaData fills every field through text, so
 * each value ends up a String or null. Callers run isSdkParamComplete on the result before using
 * it. The getters only return the stored fields, and no code here sets those fields except
 * parseMetaData.
 */
package com.zaldenia.sdk.bean;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * SDK settings read from the manifest meta-data of the game's application.
 */
public class SdkParam {
    private String mAppID;
    private String gameId;
    private String appKey;
    private String cpId;
    private String channelId;
    private String mChanneName;
    private String country;
    private String apiServer;
    private String apiServerUrl;
    private String uploadFileUrl;
    private String versionName;
    private String facebookAppID;
    private String appsFlyerKey;
    private String publicKey;

    /**
     * Every value is read as text, so numeric meta-data (an app id written as digits) keeps its
     * digits. A null bundle gives null.
     */
    public static SdkParam parseMetaData(Bundle metaData) {
        // A missing bundle gives null rather than an object full of nulls, so callers must check
        // before using a getter; isSdkParamComplete already treats null as incomplete.
        if (metaData == null) {
            return null;
        }
        SdkParam param = new SdkParam();
        param.mAppID = text(metaData, "sp_app_id");
        param.gameId = text(metaData, "sp_game_id");
        param.appKey = text(metaData, "sp_app_key");
        param.cpId = text(metaData, "sp_cp_id");
        param.channelId = text(metaData, "sp_channel_id");
        param.mChanneName = text(metaData, "sp_channel_name");
        param.country = text(metaData, "sp_country");
        param.apiServer = text(metaData, "sp_api_server");
        param.apiServerUrl = text(metaData, "sp_api_server_url");
        param.uploadFileUrl = text(metaData, "sp_upload_file_url");
        param.versionName = text(metaData, "sp_version_name");
        // This one is read under the com.facebook.sdk.ApplicationId name rather than an sp_
        // prefixed key.
        param.facebookAppID = text(metaData, "com.facebook.sdk.ApplicationId");
        param.appsFlyerKey = text(metaData, "sp_appsflyer_key");
        param.publicKey = text(metaData, "sp_public_key");
        return param;
    }

    /**
     * An absent key gives null; anything else goes through String.valueOf, so an Integer 123
     * becomes "123" and a Boolean true becomes "true".
     */
    private static String text(Bundle metaData, String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The ids and the key every request is signed with must be there.
     */
    public static boolean isSdkParamComplete(SdkParam param) {
        // Returns false at once for null. TextUtils.isEmpty rejects both null and "" for the app
        // id, game id and app key, while every other field may be missing.
        return param != null && !TextUtils.isEmpty(param.mAppID) && !TextUtils.isEmpty(param.gameId)
                && !TextUtils.isEmpty(param.appKey);
    }

    public String getmAppID() { return mAppID; }
    public String getGameId() { return gameId; }
    public String getAppKey() { return appKey; }
    public String getCpId() { return cpId; }
    public String getChannelId() { return channelId; }
    public String getmChanneName() { return mChanneName; }
    public String getCountry() { return country; }
    public String getApiServer() { return apiServer; }
    public String getApiServerUrl() { return apiServerUrl; }
    public String getUploadFileUrl() { return uploadFileUrl; }
    public String getVersionName() { return versionName; }
    public String getFacebookAppID() { return facebookAppID; }
    public String getAppsFlyerKey() { return appsFlyerKey; }
    public String getPublicKey() { return publicKey; }
}
