package com.zaldenia.sdk.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldenia.sdk.bean.SdkParam;
import com.zaldenia.sdk.common.manager.ConfigManager;

/**
 * 功能描述:这是http请求的配置配置文件
 */
public enum HttpConfig {
    HttpConfig;
    public String ApiServerUrl;
    public String uploadFileUrl;
    public Gson gson;

    /**
     * Once ApiServerUrl is set, by an earlier call or by setApiServerUrl, it is kept and only
     * uploadFileUrl is reset. Otherwise the host is chosen from the SDK param apiServer, and any
     * other or null value falls back to the last branch. This path needs ConfigManager's SdkParam
     * to be non-null. Server addresses set in the manifest (sp_api_server_url, sp_upload_file_url) go
     * before the named hosts.
     */
    public String getApiServerUrl() {
        SdkParam param = ConfigManager.CONFIG_MANAGER.getSdkParam();
        String recordUrl = !TextUtils.isEmpty(param.getUploadFileUrl())
                ? param.getUploadFileUrl() : "https://record.studio-one.example";
        if (ApiServerUrl != null) {
            uploadFileUrl = recordUrl;
        } else if (!TextUtils.isEmpty(param.getApiServerUrl())) {
            ApiServerUrl = param.getApiServerUrl();
            uploadFileUrl = recordUrl;
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "exserver")) {
            ApiServerUrl = "https://ex-server.studio-one.example";
            uploadFileUrl = recordUrl;
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "smexserver")) {
            ApiServerUrl = "https://ex-server.studio-two.example";
            uploadFileUrl = recordUrl;
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(), "smapi")) {
            ApiServerUrl = "https://api-server.studio-two.example";
            uploadFileUrl = recordUrl;
        } else {
            ApiServerUrl = "https://api-server.studio-one.example";
            uploadFileUrl = recordUrl;
        }
        return ApiServerUrl;
    }

    public Gson getGson() {
        if (gson == null) {
            // Lenient parsing accepts JSON that strict Gson would reject.
            gson = new GsonBuilder().setLenient().create();
        }
        return gson;
    }

    /**
     * Stays null until getApiServerUrl or setUploadFileUrl has run.
     */
    public String getUploadFileUrl() {
        return uploadFileUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.ApiServerUrl = apiServerUrl;
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
    }
}
