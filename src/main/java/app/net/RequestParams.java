/*
 * Builds the JSON body for SDK requests. buildParams takes the caller's fields, adds a JSON string
 * of device, app and install identifiers under extra_params, signs the whole map with an MD5 over
 * its entries and the app key, and then replaces the result with a single property v that holds
 * ParamsEncryptor's output. buildParamsWithTime stamps the current time first, so the time is
 * covered by the signature. Both passed maps are modified in place.
 */
package app.net;

import app.device.AdIdCache;
import app.device.Md5Util;
import app.device.ObjectFieldUtil;
import app.device.ClientIdentity;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {




    public static JsonObject buildParams(Map<String, Object> objectHashMap) {
        return buildParams(objectHashMap,null);
    }

    /**
     * Fields collected here overwrite same-named keys in the caller's extraParams. The
     * extra_params and sign keys overwrite any caller values in objectHashMap.
     */
    public static JsonObject buildParams(Map<String, Object> objectHashMap,Map<String, Object> extraParams) {
        JsonObject jsonObject = new JsonObject();
        try {
            if (objectHashMap == null) {
                objectHashMap = new HashMap<>();
            }
            if(extraParams == null){
                extraParams = new HashMap<>();
            }
                extraParams.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
                try {
                    // A failure while reading the cached advertising id is swallowed, so the
                    // remaining fields are still collected.
                    extraParams.put("advertising_id", AdIdCache.loadAdId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                } catch (Exception e) {

                }

                extraParams.put("uid",SPGameSdk.GAME_SDK.getSpGameSdkLogic().resolveUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                extraParams.put("android_id",ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidId());
                extraParams.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionName()+"_"+ConfigManager.CONFIG_MANAGER.getApkInfo().getVersionCode());
                extraParams.put("language",SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                extraParams.put("uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUuid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                extraParams.put("channeName",ConfigManager.CONFIG_MANAGER.getSdkParam().getmChanneName());
                extraParams.put("sdkVersion",ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
                extraParams.put("afuid",AppsFlyerLib.getInstance().getAppsFlyerUID(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                extraParams.put("referrer",AppsFlyerProperties.getInstance().getReferrer(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                extraParams.put("fcmtoken",SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
                // Stores an empty string instead of null when the identity holder has no value.
                extraParams.put("uuidFactory",ClientIdentity.AppContextInit.get()==null? "":ClientIdentity.AppContextInit.get().toString());
                extraParams.put("serialNum",SystemUtil.getSerialnum());
                extraParams.put("isDebug",ConfigManager.CONFIG_MANAGER.isDebug());
                extraParams.put("isRoot",ConfigManager.CONFIG_MANAGER.isRoot());
                extraParams.put("isXposed",ConfigManager.CONFIG_MANAGER.isXposedExists());
                extraParams.put("md5",ConfigManager.CONFIG_MANAGER.getAppSignatureMD5());
                extraParams.put("sha1",ConfigManager.CONFIG_MANAGER.getAppSignatureSHA1());
                extraParams.put("sha256",ConfigManager.CONFIG_MANAGER.getAppSignatureSHA256());
                extraParams.put("sv", SPGameSdk.GAME_SDK.getParamsEncryptionUtils().buildSign());




                // Stored as a JSON string rather than a nested object, so it is signed and sent as
                // one string property.
                objectHashMap.put("extra_params", HttpConfig.HttpConfig.getGson().toJson(extraParams));




            // Computed after extra_params is added and before sign itself is in the map, so the
            // signature covers every other top-level field.
            objectHashMap.put("sign", signParams(objectHashMap));

            // Round-tripping through Gson turns the map into a JsonObject. If anything earlier
            // throws, jsonObject stays the empty object created at the top and is still encrypted
            // below.
            String paramsStr = HttpConfig.HttpConfig.getGson().toJson(objectHashMap);
            jsonObject = HttpConfig.HttpConfig.getGson().fromJson(paramsStr, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

            // Runs even after a failure above. On success the body holds only v; if encryption
            // throws, the unencrypted object is returned instead.
            try {
                String encrypted = ParamsEncryptor.encrypt(jsonObject);
                jsonObject = new JsonObject();
                jsonObject.addProperty("v",encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }



        return jsonObject;
    }

    public static JsonObject buildParamsWithTime(Map<String, Object> objectHashMap) {
        JsonObject jsonObject = new JsonObject();
        try {
            if (objectHashMap == null) {
                objectHashMap = new HashMap<>();
            }
            // Milliseconds since the epoch, added before buildParams so the time is included in
            // the signature.
            objectHashMap.put("time", System.currentTimeMillis());
            jsonObject = buildParams(objectHashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Appends key=value& for each entry in the order ObjectFieldUtil.sortEntries returns them,
     * then appends the app key and takes the MD5. For example, entries a=1 and b=2 with app key K
     * sign the text a=1&b=2&K. A null value is appended as "null".
     */
    public static String signParams(Map<String, Object> params) {

        List<Map.Entry<String, Object>> list = ObjectFieldUtil.sortEntries(params);

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : list) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        String signText = sb.append(ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey()).toString();
        return Md5Util.md5(signText);
    }


}
