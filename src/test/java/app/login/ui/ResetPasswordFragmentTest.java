package app.login.ui;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.account.AccountStore;
import app.device.Md5Util;
import app.login.AccountScreens;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J21: forgotten password: a code to the email, the new password with it, then the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordFragmentTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void codeThenNewPasswordThenLoggedIn() throws Exception {
        sdk.register("dan@example.com", "oldpass");
        Activity screen = sdk.login();
        click(screen, R.id.tv_forgot);
        type(screen, R.id.et_email, "dan@example.com");
        click(screen, R.id.tv_submit);
        waitFor(() -> screen.findViewById(R.id.et_code) != null);

        type(screen, R.id.et_code, sdk.server.code("dan@example.com"));
        type(screen, R.id.et_password, "newpass");
        click(screen, R.id.tv_submit);
        waitFor(() -> !sdk.calls.isEmpty());

        JsonObject account = sdk.server.account("dan@example.com");
        assertEquals(Md5Util.md5("newpass"), account.get("password").getAsString());
        assertEquals("loginSuccess " + account.get("uuid").getAsString() + " " + account.get("login_token").getAsString(),
                sdk.calls.get(0));
        assertEquals(Md5Util.md5("newpass"), new AccountStore().getLoginInfo(screen).get("password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrBadEmailSendsNoCode() {
        Activity screen = sdk.login();
        click(screen, R.id.tv_forgot);
        click(screen, R.id.tv_submit);
        assertEquals(screen.getString(R.string.sp_error_email_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_email, "dan @example.com");
        click(screen, R.id.tv_submit);
        assertEquals(screen.getString(R.string.sp_error_email_invalid), ShadowToast.getTextOfLatestToast());
    }
}
