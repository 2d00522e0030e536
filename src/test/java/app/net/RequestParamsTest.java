/*
 * Builds a request body from two parameters and checks it from the receiving end. buildParams must
 * return a single-key object, which SdkServer.params turns back into the JSON that was sent. The
 * test recomputes the sign itself and compares it with the one the SDK attached. It also checks
 * that extra_params, added by the SDK, carries the package name and an "sv" field.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.Signature;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldenia.sdk.common.app.SGApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.SdkServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The body every SDK request posts: {"v": the JSON encrypted with the RSA content key}, signed with the app key;
 * the SDK server stand-in decrypts it with its private key.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Test
    public void bodyIsEncryptedAndSignedOverSortedParams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package gets a signing certificate before SGApp.onCreate, because the SDK is set up
        // from this Application and its package info.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c3")};
        SGApp.SG_APPLICATION.onCreate(app);
        Map<String, Object> params = new HashMap<>();
        params.put("b", "x");
        params.put("a", 1);

        JsonObject body = RequestParams.buildParams(params);
        assertEquals(1, body.size());
        JsonObject sent = SdkServer.params(body.toString().getBytes(StandardCharsets.UTF_8));

        String extra = sent.get("extra_params").getAsString();
        // Worked example: the parameters a=1 and b=x plus extra_params sort as a, b, extra_params,
        // giving "a=1&b=x&extra_params=<json>&local-app-key". The %032x format left-pads the hex,
        // so a digest with leading zero bytes still has 32 characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("a=1&b=x&extra_params=" + extra + "&local-app-key").getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, sent.get("sign").getAsString());
        JsonObject extraJson = JsonParser.parseString(extra).getAsJsonObject();
        assertEquals(app.getPackageName(), extraJson.get("package_name").getAsString());
        assertNotNull(extraJson.get("sv"));
    }
}
