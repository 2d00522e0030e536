/*
 * Robolectric tests of the change-password screen, each starting from an email login made through
 * the AccountScreens rule. One test reaches the screen from the account centre, submits a new
 * password and checks that the test server's account record and the saved login both hold its MD5
 * hash. The other test opens the screen directly and checks that a three-character new password is
 * refused with the invalid-password toast.
 */
package com.zaldenia.sdk.model.user;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.account.AccountStore;
import app.device.Md5Util;
import app.login.AccountScreens;

import com.zaldenia.sdk.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Change password from the account centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ChagePasswordActivityTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void newPasswordReachesTheServerAndTheSavedLogin() throws Exception {
        sdk.emailLogin("gus@example.com", "oldpass");
        Activity centre = AccountScreens.open(new Intent(sdk.game, UserActivity.class));
        // For an email account, tapping tv_email_bind in the centre starts the screen under test;
        // the shadow hands back the Intent it started so that it can be opened.
        click(centre, R.id.tv_email_bind);
        Activity screen = AccountScreens.open(shadowOf(centre).getNextStartedActivity());

        type(screen, R.id.et_old_pw, "oldpass");
        type(screen, R.id.et_new_pw, "newpass");
        click(screen, R.id.bt_submit);
        // The submission finishes asynchronously, so the test waits until the screen finishes
        // itself before it reads the server and the local store.
        waitFor(screen::isFinishing);

        // Neither side keeps the plain text: the server record and the saved login must both equal
        // Md5Util.md5 of the new password.
        assertEquals(Md5Util.md5("newpass"), sdk.server.account("gus@example.com").get("password").getAsString());
        assertEquals(Md5Util.md5("newpass"), new AccountStore().getLoginInfo(screen).get("password"));
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        sdk.emailLogin("gus@example.com", "oldpass");
        Activity screen = AccountScreens.open(new Intent(sdk.game, ChagePasswordActivity.class));
        type(screen, R.id.et_old_pw, "oldpass");
        // "new" has only three characters.
        type(screen, R.id.et_new_pw, "new");
        // The toast is read straight after the click with no wait, so the length check must reject
        // the input on the spot.
        click(screen, R.id.bt_submit);
        assertEquals(screen.getString(R.string.sp_error_password_invalid), ShadowToast.getTextOfLatestToast());
    }
}
