/*
 * Walks the forgot-password path from the login screen. tv_forgot opens the email form, and
 * tv_submit asks the server for a code. Once the code form appears, the same button id sends the
 * code and the new password, after which the player is logged in. One test holds the server's lock
 * so that the code-sent answer only lands after the activity is paused, and checks that a late
 * answer leaves the email form in place.
 */
package app.login.ui;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.account.AccountStore;
import app.device.Md5Util;
import app.login.AccountScreens;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgotten password: a code to the email, the new password with it, then the login.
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
        // The code form replaces the email form in the same activity, so the appearance of et_code
        // marks the code-sent answer. sdk.server.code then reads the code issued for that email.
        waitFor(() -> screen.findViewById(R.id.et_code) != null);

        type(screen, R.id.et_code, sdk.server.code("dan@example.com"));
        type(screen, R.id.et_password, "newpass");
        click(screen, R.id.tv_submit);
        waitFor(() -> !sdk.calls.isEmpty());

        JsonObject account = sdk.server.account("dan@example.com");
        assertEquals(Md5Util.md5("newpass"), account.get("password").getAsString());
        assertEquals("loginSuccess " + account.get("uuid").getAsString() + " " + account.get("login_token").getAsString(),
                sdk.calls.get(0));
        // The saved login holds the MD5 of the new password, so a later automatic login uses
        // "newpass" and not "oldpass".
        assertEquals(Md5Util.md5("newpass"), new AccountStore().getLoginInfo(screen).get("password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCodeSentAnswerArrivingAfterThePauseMovesNowhere() throws Exception {
        sdk.register("dan@example.com", "oldpass");
        SPGameSdk.GAME_SDK.login(sdk.game, sdk.listener());
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(sdk.game).getNextStartedActivity()).setup();
        Activity screen = controller.get();
        click(screen, R.id.tv_forgot);
        type(screen, R.id.et_email, "dan@example.com");
        ResetPasswordSendCodeFragment sendCode = (ResetPasswordSendCodeFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.sp_main_content);
        // Idling two seconds of main-looper time covers the one-second wait. Pausing inside the
        // lock makes sure the activity is no longer resumed when the answer is finally handled.
        synchronized (sdk.server) { // the server answers only after the one-second wait and the pause
            click(screen, R.id.tv_submit);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            controller.pause();
        }
        // A result code of 200 shows that the fragment received the answer. The extra idle runs
        // whatever it posted to the main thread, so an et_code form would already exist here if
        // the late answer had switched screens.
        waitFor(() -> sendCode.getResultCode() == 200); // the answer has been handled
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(screen.findViewById(R.id.et_code));
    }

    @Test
    public void emptyOrBadEmailSendsNoCode() {
        Activity screen = sdk.login();
        click(screen, R.id.tv_forgot);
        click(screen, R.id.tv_submit);
        assertEquals(screen.getString(R.string.sp_error_email_empty), ShadowToast.getTextOfLatestToast());
        // The embedded space in "dan @example.com" makes the address invalid; an empty field gives
        // the separate empty-email toast first.
        type(screen, R.id.et_email, "dan @example.com");
        click(screen, R.id.tv_submit);
        assertEquals(screen.getString(R.string.sp_error_email_invalid), ShadowToast.getTextOfLatestToast());
    }
}
