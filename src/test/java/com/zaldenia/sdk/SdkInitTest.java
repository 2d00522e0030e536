/*
 * Drives SPGameSdk.init against the local SdkServer and checks each outcome it can reach: success,
 * failure after the retries, a login that waits for a retried init, an offline start, a forbidden
 * device, a forced update, the notice dialog and no network at all. Each test sets a server flag
 * or the network state, calls init with the shared listener, then waits on the main looper with
 * await. Results are read from the recorded listener calls, from the SDK singleton's init bean and
 * counters, and from the next activity the application was asked to start.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.device.ClientIdentity;

import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.update.UpdateActivity;
import com.zaldenia.sdk.model.update.UpdateDownloadActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * SPGameSdk.init against the SDK server stand-in and its branches.
 */
public class SdkInitTest extends SdkServerTestBase {

    /**
     * Robolectric queues every started activity on the application; each call takes the oldest
     * intent still queued, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void initSucceedsAndKeepsTheAccessToken() throws Exception {
        // The request is asynchronous, so the listener call only arrives once await has run the
        // main looper long enough.
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        assertEquals("[successInit]", calls.toString());
        // The token kept by the token logic must be non-empty and equal to the one in the parsed
        // init reply.
        String token = SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(activity);
        assertFalse(token.isEmpty());
        assertEquals(token, SPGameSdk.GAME_SDK.getInitBean().getAccess_token());
    }

    @Test
    public void initRetriesThreeTimesThenFails() throws Exception {
        // With the server down every attempt fails, so init can only end in failInit.
        server.stop();
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        assertEquals("[failInit]", calls.toString());
        // The counter reads 4 when failInit is reported.
        assertEquals(4, SPGameSdk.GAME_SDK.initLoad);
        // Brings the server back on port 18082 before the After step stops it.
        server.start(18082);
    }

    @Test
    public void loginWhoseInitFailsOnceGoesOnToTheLoginScreenAfterTheRetry() throws Exception {
        server.stop();
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        // Login is called while init is still failing, so login has to wait for init to succeed.
        SPGameSdk.GAME_SDK.login(activity, null);
        // one main-looper task at a time, so the server is back before the retries run out
        for (int i = 0; i < 500 && SPGameSdk.GAME_SDK.initLoad < 1; i++) {
            // At most 500 passes of 20 ms, about ten seconds, each running one queued main-looper
            // task, until initLoad shows that a retry has started.
            Thread.sleep(20);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        server.start(18082);
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void loginOnlineAfterAnOfflineInitGoesOn() throws Exception {
        // Resets the static instance field to null so it is built again for this test's
        // application and network state.
        ReflectionHelpers.setStaticField(ClientIdentity.AppContextInit.class, "instance", null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline while init runs.
        shadowOf(cm).setActiveNetworkInfo(null);
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        // The network is back before login, so login itself is online.
        shadowOf(cm).setActiveNetworkInfo(online);
        SPGameSdk.GAME_SDK.login(activity, null);
        await(() -> nextStarted() != null); // the login or auto-login screen
    }

    @Test
    public void forbiddenDeviceGetsTheForbidScreen() throws Exception {
        // The server's forbid flag makes the init reply carry status 2.
        server.forbid = true;
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        // Waits on the parsed status rather than on the listener, because a forbidden device gets
        // no listener call, as the last assertion checks.
        await(() -> SPGameSdk.GAME_SDK.getInitBean().getStatus() == 2);
        assertEquals(ForbidDialog.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void forcedUpdateDownloadsAnApkOrOpensTheStore() throws Exception {
        server.forceUpdate = true;
        // An http link sends the update button to the in-app download screen; a store link is
        // tried at the end of this test.
        server.downloadLink = "http://127.0.0.1:18082/game.apk";
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> SPGameSdk.GAME_SDK.getInitBean().getForce_update() == 1);
        Intent update = nextStarted();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // Building UpdateActivity from the captured intent and clicking its update-now button is
        // what starts the download screen.
        Robolectric.buildActivity(UpdateActivity.class, update).setup().get()
                .findViewById(R.id.sp_btn_update_now).performClick();
        Intent download = nextStarted();
        assertEquals(UpdateDownloadActivity.class.getName(), download.getComponent().getClassName());
        // the download is written and handed to the installer
        Robolectric.buildActivity(UpdateDownloadActivity.class, download).setup();
        Intent[] install = new Intent[1];
        await(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        // The server's reply body is the text game.apk, so reading the file the install intent
        // points at proves the download was written in full.
        assertEquals("game.apk", new String(Files.readAllBytes(Paths.get(install[0].getData().getPath()))));

        // Changes the download link inside the same bundle to a store page, so the second click
        // takes the store branch instead of downloading.
        update.getBundleExtra("bundle").putString("download_link", "https://store.example/game");
        Robolectric.buildActivity(UpdateActivity.class, update).setup().get()
                .findViewById(R.id.sp_btn_update_now).performClick();
        // The store branch opens a details page keyed by the game's package name.
        assertTrue(nextStarted().getDataString().endsWith("details?id=" + activity.getPackageName()));
        // A forced update, like a forbidden device, reaches no listener callback.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void noticeIsShownOncePerUrl() throws Exception {
        // Both notice fields are set so the init reply carries a notice text and its page URL.
        server.notice = "Maintenance";
        server.noticeUrl = "http://127.0.0.1:18082/page/notice";
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        await(() -> !calls.isEmpty());
        SPGameSdk.GAME_SDK.openNotice(activity);
        Intent notice = nextStarted();
        assertEquals(NoticeDialog.class.getName(), notice.getComponent().getClassName());
        assertEquals("Maintenance", notice.getBundleExtra("bundle").getString("notice"));
        // Creating the dialog activity is what records the notice as shown.
        Robolectric.buildActivity(NoticeDialog.class, notice).setup();
        SPGameSdk.GAME_SDK.openNotice(activity);
        // A second openNotice after that starts no activity at all.
        assertNull(nextStarted());
    }

    @Test
    public void withoutNetworkInitFailsWithTheNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK answers before any request is made, so no await is
        // needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        SPGameSdk.GAME_SDK.init(activity, 0, listener);
        // failInit is already recorded when init returns, which shows the offline answer is
        // synchronous.
        assertEquals("[failInit]", calls.toString());
        assertEquals(activity.getString(R.string.sp_network_dialog_message), ShadowToast.getTextOfLatestToast());
        // The network dialog fragment is only committed after the main looper has run its pending
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("networkDialog") != null);
    }
}
