package app.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.manager.ConfigManager;

import java.nio.charset.StandardCharsets;

/**
 * Wraps a request's JSON for the body {"v": ...}: Base64 of its UTF-8 text encrypted with the RSA content key, the
 * manifest's sp_public_key where it is set, else PublicKeyHolder.PUBLIC_KEY.
 */
public class ParamsEncryptor {
    public static String encrypt(JsonObject json) throws Exception {
        String key = ConfigManager.CONFIG_MANAGER.getSdkParam().getPublicKey();
        return Base64Util.encode(RsaUtils.encryptWithPublicKey(json.toString().getBytes(StandardCharsets.UTF_8),
                TextUtils.isEmpty(key) ? PublicKeyHolder.PUBLIC_KEY : key));
    }
}
