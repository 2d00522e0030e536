// Stand-in: CloudLadder analytics SDK (com.thinkfly.star), not served. Posts each event, with the
// install's fields and the global parameters, as JSON to <host>/event (stubs/server/CloudLadderServer).
package com.thinkfly.star;

import android.app.Activity;
import android.util.Log;

import com.thinkfly.star.builder.EventBuilder;
import com.thinkfly.star.builder.InitBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CloudLadderSDK {
    private final String appId;
    private final String host;
    private final String appKey;
    private final InitBuilder initBuilder;
    private final GlobalParams globalParams;

    public CloudLadderSDK(Activity activity, String appId, String host, String appKey, InitBuilder initBuilder,
                          boolean logEnable, GlobalParams globalParams) {
        this.appId = appId;
        this.host = host;
        this.appKey = appKey;
        this.initBuilder = initBuilder;
        this.globalParams = globalParams;
    }

    public void reportEvent(Activity activity, EventBuilder eventBuilder, int type) {
        final JSONObject body = new JSONObject();
        try {
            body.put("appid", appId);
            body.put("key", appKey);
            body.put("init", initBuilder.toJson());
            body.put("global", new JSONObject(globalParams.params));
            body.put("event", eventBuilder.toJson());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(body.toString());
            }
        }).start();
    }

    private void post(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host + "/event").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            Log.d("CloudLadder", "event posted: " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Log.e("CloudLadder", "event not posted: " + e);
        }
    }
}
