package app.net;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Wraps a request's JSON for the body {"v": ...}: Base64 of its UTF-8 text.
 */
public class ParamsEncryptor {
    public static String encrypt(JsonObject json) throws Exception {
        return Base64Util.encode(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
