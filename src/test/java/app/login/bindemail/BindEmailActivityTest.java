/*
 * Robolectric tests of BindEmailActivity. For a guest, the floating view shows a badge that starts
 * the bind screen; there an email, the server's code and a password bind the email to the guest's
 * account and store it locally. An email account gets no badge. Submitting a code that was never
 * requested leaves nothing bound and the form still shown. The password eye toggles masking
 * without making the field read-only.
 */
package app.login.bindemail;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import app.device.Md5Util;
import app.login.AccountScreens;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The "bind your email" badge over the game opens the bind screen, which binds the guest's email.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void badgeOpensTheBindScreenWhichBindsTheEmail() throws Exception {
        LoginBean guest = sdk.guestLogin();
        SPGameSdk.GAME_SDK.showFloatView();
        // The badge is added after showFloatView returns, so the test waits for it.
        waitFor(() -> sdk.game.findViewById(R.id.open_user_left) != null);
        sdk.game.findViewById(R.id.open_user_left).performClick();
        // Under Robolectric a click only records the started intent, so the test checks its target
        // and then opens the screen itself.
        Intent next = shadowOf(sdk.game).getNextStartedActivity();
        assertEquals(BindEmailActivity.class.getName(), next.getComponent().getClassName());

        Activity screen = AccountScreens.open(next);
        type(screen, R.id.et_email, "fay@example.com");
        click(screen, R.id.tv_code_resend);
        waitFor(() -> sdk.server.code("fay@example.com") != null);
        type(screen, R.id.et_code, sdk.server.code("fay@example.com"));
        type(screen, R.id.et_password, "secret6");
        click(screen, R.id.tv_submit);
        waitFor(screen::isFinishing);

        assertEquals(guest.getUuid(), sdk.server.account("fay@example.com").get("uuid").getAsString());
        assertEquals(Md5Util.md5("secret6"), sdk.server.account("fay@example.com").get("password").getAsString());
        // A successful bind also saves the email locally through the token logic.
        assertEquals("fay@example.com", SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(screen));
    }

    @Test
    public void noBadgeForAnAccountWithAnEmail() throws Exception {
        sdk.emailLogin("gus@example.com", "secret6");
        SPGameSdk.GAME_SDK.showFloatView();
        // A full second of looper time lets any badge be added before its absence is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(sdk.game.findViewById(R.id.open_user_left));
    }

    @Test
    public void submitBeforeAskingForACodeGetsTheServersAnswer() throws Exception {
        sdk.guestLogin();
        Activity screen = AccountScreens.open(new Intent(sdk.game, BindEmailActivity.class));
        type(screen, R.id.et_email, "fay@example.com");
        // No code was requested for this email, so the server rejects this one with the message
        // awaited below.
        type(screen, R.id.et_code, "123456");
        type(screen, R.id.et_password, "secret6");
        click(screen, R.id.tv_submit);
        waitFor(() -> "verification code wrong".equals(ShadowToast.getTextOfLatestToast()));

        // The empty string shows that no bound email was saved.
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(screen));
        // The submit button stays visible, so the user can try again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void theEyeShowsAndHidesThePasswordWhichStaysEditable() throws Exception {
        sdk.guestLogin();
        Activity screen = AccountScreens.open(new Intent(sdk.game, BindEmailActivity.class));
        type(screen, R.id.et_password, "secret6");
        EditText password = screen.findViewById(R.id.et_password);
        click(screen, R.id.iv_password_eye);
        // The first tap removes the password masking; the field must still accept text input.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(password.onCheckIsTextEditor());
        click(screen, R.id.iv_password_eye);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(password.onCheckIsTextEditor());
    }
}
