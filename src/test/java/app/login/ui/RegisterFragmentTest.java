/*
 * Switches the login screen to sign-up with tv_register and drives it like the login tests: typed
 * fields and a click. The result is then either a toast from the checks before any request or,
 * after waitFor, the listener call, the server's account record and the username saved by
 * AccountStore. The agreement link is checked by building the started AgreementActivity and
 * reading which URL its WebView loaded, relative to the server's baseUrl.
 */
package app.login.ui;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import app.account.AccountStore;
import app.device.Md5Util;
import app.login.AccountScreens;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.login.AgreementActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up from the login screen, with its checks and the agreement screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    /**
     * Sign-up logs straight in. The server stores the MD5 of "secret3", and the same loginSuccess
     * line and saved username follow as for an email login.
     */
    @Test
    public void signUpCreatesTheAccountAndLogsIn() {
        Activity screen = sdk.login();
        click(screen, R.id.tv_register);
        type(screen, R.id.et_email, "cat@example.com");
        type(screen, R.id.et_password, "secret3");
        click(screen, R.id.tv_signUp);
        waitFor(() -> !sdk.calls.isEmpty());

        JsonObject account = sdk.server.account("cat@example.com");
        assertEquals(Md5Util.md5("secret3"), account.get("password").getAsString());
        assertEquals("loginSuccess " + account.get("uuid").getAsString() + " " + account.get("login_token").getAsString(),
                sdk.calls.get(0));
        assertEquals("cat@example.com", new AccountStore().getLoginInfo(screen).get("username"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badEmailShortPasswordAndUntickedAgreementAreRefused() {
        Activity screen = sdk.login();
        click(screen, R.id.tv_register);
        type(screen, R.id.et_email, "cat@example");
        type(screen, R.id.et_password, "secret3");
        click(screen, R.id.tv_signUp);
        assertEquals(screen.getString(R.string.sp_error_email_invalid), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_email, "cat@example.com");
        type(screen, R.id.et_password, "12345");
        click(screen, R.id.tv_signUp);
        assertEquals(screen.getString(R.string.sp_error_password_invalid), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_password, "secret3");
        click(screen, R.id.cb_agree);
        click(screen, R.id.tv_signUp);
        assertEquals(screen.getString(R.string.sp_register_agree_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementOpensThePolicyPage() {
        Activity screen = sdk.login();
        click(screen, R.id.tv_register);
        click(screen, R.id.tv_user_agreement);

        Activity agreement = AccountScreens.open(shadowOf(screen).getNextStartedActivity());
        assertTrue(agreement instanceof AgreementActivity);
        WebView page = agreement.findViewById(R.id.tv_content);
        // Nothing is loaded yet right after the activity starts, so the test waits for a first URL
        // before comparing it.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(sdk.server.baseUrl() + "page/policy", shadowOf(page).getLastLoadedUrl());
    }
}
