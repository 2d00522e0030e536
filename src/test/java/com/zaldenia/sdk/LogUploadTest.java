package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.model.listener.IRoleInfo;

import app.utils.crash.CrashDirectory;

import org.junit.Test;

import java.io.File;

/**
 * J29: the interface log of a failed request reaches the SDK server stand-in with the next role
 * report, and is deleted once the server has it.
 */
public class LogUploadTest extends SdkServerTestBase {

    @Test
    public void interfaceLogOfAFailedInitIsUploaded() throws Exception {
        server.stop();
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        File logs = new File(CrashDirectory.getCrashDirectory());
        assertTrue(logs.list().length > 0);

        server.start(18082);
        calls.clear();
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        RoleInfo role = new RoleInfo();
        role.setRole_id("r1");
        role.setServer_id("s1");
        SPGameSdk.GAME_SDK.reportRoleData(role, new IRoleInfo() {
            @Override public void roleInfoSuccessResult() { }
            @Override public void roleinfoFailResult() { }
        });
        await(() -> logs.list().length == 0);

        JsonObject upload = server.uploads().get(0);
        assertEquals("10001", upload.get("appId").getAsString());
        JsonObject part = upload.getAsJsonArray("parts").get(0).getAsJsonObject();
        assertEquals("log", part.get("name").getAsString());
        assertTrue(part.get("content").getAsString().contains("Failed to connect to /127.0.0.1:18082"));
    }
}
