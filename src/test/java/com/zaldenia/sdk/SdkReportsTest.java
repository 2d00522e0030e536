/*
 * Checks two reports made after an email login through the account screens. An inviter's code
 * placed on the clipboard is sent to the server, which records it as the new account's inviter,
 * and the clipboard is then emptied. A call to loginHistroy raises the account's login report
 * count on the server.
 */
package com.zaldenia.sdk;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.device.ActivityHelper;
import app.login.AccountScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inviter's code copied to the clipboard is bound after login, and the login history is
 * reported (the role report runs from the game in EagleSDKPluginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkReportsTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void clipboardCodeIsBoundAfterLoginAndCleared() throws Exception {
        // The inviter registers first so the server has an invite code to read back.
        sdk.register("amy@example.com", "secret1");
        String code = sdk.server.account("amy@example.com").get("invite_code").getAsString();
        // The clipboard text has the shape SPGame, the code and share, joined by ampersands.
        ActivityHelper.setClipboardText("SPGame&" + code + "&share", sdk.game);
        // A second account logs in, so the code belongs to someone else.
        sdk.register("ann@example.com", "secret1");

        Activity screen = sdk.login();
        type(screen, R.id.et_email, "ann@example.com");
        type(screen, R.id.et_password, "secret1");
        click(screen, R.id.tv_login);

        // The server marks the inviter on its account record, not on the client, so the test polls
        // the server.
        waitFor(() -> sdk.server.account("ann@example.com").has("inviter"));
        // After binding, the clipboard is emptied so the code is not sent again on a later login.
        waitFor(() -> ActivityHelper.getClipboardText(sdk.game).isEmpty());
    }

    @Test
    public void loginHistoryIsReported() throws Exception {
        sdk.emailLogin("ann@example.com", "secret1");

        SPGameSdk.GAME_SDK.loginHistroy();

        // The count is read from the server's account record once the report has arrived.
        waitFor(() -> sdk.server.account("ann@example.com").get("login_reports").getAsInt() == 1);
        // Read again after the wait, the count is still exactly 1, so the one call sent one
        // report.
        assertEquals(1, sdk.server.account("ann@example.com").get("login_reports").getAsInt());
    }
}
