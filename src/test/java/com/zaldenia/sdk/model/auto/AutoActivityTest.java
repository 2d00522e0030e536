/*
 * Covers the auto-login screen shown when an account is already saved. Setup logs in by email
 * once, so the account and its password are kept on the device. One test lets the screen log in by
 * itself and checks the server and the callback; the other cancels it and checks that the password
 * is cleared and the login screen opens instead.
 */
package com.zaldenia.sdk.model.auto;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import app.account.AccountStore;
import app.login.AccountScreens;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a saved account, SPGameSdk.login shows the auto-login screen, which logs in unless cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoActivityTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Before
    public void setUp() throws Exception {
        // This first login is the one that saves the account the tests rely on.
        sdk.emailLogin("joe@example.com", "secret9");
    }

    @Test
    public void savedAccountLogsInByItself() {
        Activity screen = sdk.login();
        // With a saved account, login opens the auto-login screen rather than the login form.
        assertTrue(screen instanceof AutoActivity);
        assertEquals("joe@example.com", ((TextView) screen.findViewById(R.id.sp_txt_auto_account)).getText().toString());
        // The automatic login is asynchronous, so the test waits for the first callback.
        waitFor(() -> !sdk.calls.isEmpty());

        JsonObject account = sdk.server.account("joe@example.com");
        // Two logins are the setup login plus the automatic one.
        assertEquals(2, account.get("logins").getAsInt());
        // The callback carries the server's uuid and login token for this account, separated by
        // spaces.
        assertEquals("loginSuccess " + account.get("uuid").getAsString() + " " + account.get("login_token").getAsString(),
                sdk.calls.get(0));
        waitFor(screen::isFinishing);
    }

    @Test
    public void cancelForgetsTheAccountAndOpensTheLoginScreen() {
        Activity screen = sdk.login();
        // Clicking cancel before the automatic login has finished is what the rest of this test
        // checks.
        click(screen, R.id.sp_btn_login_calcel_auto);

        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The saved password is set to an empty string, so the next login cannot run by itself.
        assertEquals("", new AccountStore().getLoginInfo(screen).get("password"));
        for (int i = 0; i < 30; i++) {
            waitFor(() -> true);
        }
        // The count is still 1, only the setup login, so cancel stopped the automatic one.
        assertEquals(1, sdk.server.account("joe@example.com").get("logins").getAsInt());
        assertTrue(sdk.calls.isEmpty());
    }
}
