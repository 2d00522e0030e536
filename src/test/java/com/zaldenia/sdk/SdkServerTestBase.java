/*
 * Base class for tests that run the SDK against a local SdkServer. Before each test it starts the
 * server, clears the SDK singleton's cached helpers, gives the Robolectric package a signature,
 * runs the SDK's application setup and creates a game activity. The After step stops the server.
 * Subclasses record listener callbacks in calls and wait on asynchronous work with await, which
 * keeps running the main looper until their condition holds.
 */
package com.zaldenia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zaldenia.sdk.common.app.SGApp;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.SdkServer;

/**
 * The SDK made ready as the game's Application does, a game activity, and the SDK server stand-in
 * on the port the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkServerTestBase {
    protected SdkServer server;
    protected FragmentActivity activity;
    /**
     * Listener callbacks are appended in arrival order, so tests can compare the whole sequence as
     * a string.
     */
    protected final List<String> calls = new ArrayList<>();
    protected final ISPGameListener listener = new ISPGameListener() {
        @Override public void successInit() { calls.add("successInit"); }
        @Override public void failInit() { calls.add("failInit"); }
        @Override public void paySuccess() { calls.add("paySuccess"); }
        @Override public void payFail() { calls.add("payFail"); }
    };

    @Before
    public void startSdk() throws Exception {
        server = new SdkServer().start(SdkServer.DEFAULT_PORT);
        // GAME_SDK is a static singleton that outlives each test; clearing these fields makes them
        // get built again for this test's application and server.
        SPGameSdk.GAME_SDK.tokenLogic = null;
        SPGameSdk.GAME_SDK.spGameSdkLogic = null;
        SPGameSdk.GAME_SDK.httpUploadFileTool = null;
        Application app = RuntimeEnvironment.getApplication();
        // An installed app is signed; Robolectric's package is not until given a certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c3")};
        // Runs the same setup the game's Application would, after the signature is in place.
        SGApp.SG_APPLICATION.onCreate(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Checks the condition first, then sleeps 20 ms and runs all queued main-looper work, until
     * the condition holds or ten seconds pass.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Times out as a test failure rather than hanging the run.
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
