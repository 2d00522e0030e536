/*
 * Checks how LogUploader handles interface logs against the SDK server from SdkServerTestBase. A
 * failed init leaves a log in the crash directory, which a later role report posts and then
 * deletes. A log posted while the server is down stays put until a later attempt succeeds. The
 * last test checks that a connection closed after the request was sent surfaces as an IOException
 * from the shared OkHttp client.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.http.HttpClientTools;
import com.zaldenia.sdk.model.listener.IRoleInfo;

import app.net.LogUploader;
import app.utils.crash.CrashDirectory;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * The interface log of a failed request reaches the SDK server stand-in with the next role
 * report, and is deleted once the server has it.
 */
public class LogUploadTest extends SdkServerTestBase {

    @Test
    public void interfaceLogOfAFailedInitIsUploaded() throws Exception {
        // With the server down, init fails and writes its interface log; the wait ends once the
        // listener has recorded any call.
        server.stop();
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        File logs = new File(CrashDirectory.getCrashDirectory());
        assertTrue(logs.list().length > 0);

        // Port 18082 is the one the SDK calls, matching the connect error expected in the uploaded
        // log.
        server.start(18082);
        calls.clear();
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        RoleInfo role = new RoleInfo();
        role.setRole_id("r1");
        role.setServer_id("s1");
        // The role report is what sends the pending log; the listener bodies stay empty because
        // completion is judged by the crash directory emptying.
        SPGameSdk.GAME_SDK.reportRoleData(role, new IRoleInfo() {
            @Override public void roleInfoSuccessResult() { }
            @Override public void roleinfoFailResult() { }
        });
        await(() -> logs.list().length == 0);

        // The first upload has to name app 10001 and hold the log as its first part, named "log".
        JsonObject upload = server.uploads().get(0);
        assertEquals("10001", upload.get("appId").getAsString());
        JsonObject part = upload.getAsJsonArray("parts").get(0).getAsJsonObject();
        assertEquals("log", part.get("name").getAsString());
        assertTrue(part.get("content").getAsString().contains("Failed to connect to /127.0.0.1:18082"));
    }

    @Test
    public void aLogWaitsWhileTheServerIsDown() throws Exception {
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        server.stop();
        File logs = new File(CrashDirectory.getCrashDirectory());
        logs.mkdirs();
        // A log written directly, after a successful init and with the server now stopped.
        Files.write(new File(logs, "interface-1.log").toPath(), "failed call".getBytes(StandardCharsets.UTF_8));
        CountDownLatch tried = new CountDownLatch(1);
        // The dispatcher's idle callback fires once the upload call is over, failed or not, so the
        // latch shows the attempt has ended before the files are counted.
        LogUploader.getTimeoutClient().dispatcher().setIdleCallback(tried::countDown);
        new LogUploader().uploadPendingLogs();
        assertTrue(tried.await(10, TimeUnit.SECONDS));
        // Cleared so later calls on the same shared client do not count the latch down.
        LogUploader.getTimeoutClient().dispatcher().setIdleCallback(null);
        // The failed attempt leaves the log in place.
        assertEquals(1, logs.list().length);

        server.start(18082);
        new LogUploader().uploadPendingLogs();
        await(() -> logs.list().length == 0);
        // The upload carries the file's text unchanged.
        assertEquals("failed call", server.uploads().get(0).getAsJsonArray("parts").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aRequestCutOffAfterItWasSentFailsWithItsIoError() throws Exception {
        // Port 0 takes any free port; the socket listens on loopback only, with a backlog of 1.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // Reads one byte so the request has begun to arrive, then the try block closes
                    // the socket without sending any response.
                    s.getInputStream().read();
                } catch (IOException ignored) {
                }
            }).start();
            Request request = new Request.Builder().url("http://127.0.0.1:" + cut.getLocalPort() + "/init/init").build();
            // A request that was sent and then cut off has to throw IOException from execute
            // rather than return a response.
            assertThrows(IOException.class, () -> HttpClientTools.HTTP_CLIENT_TOOLS.getOkHttpClient().newCall(request).execute());
        }
    }
}
