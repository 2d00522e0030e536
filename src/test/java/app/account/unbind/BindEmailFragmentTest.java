package app.account.unbind;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.device.Md5Util;
import app.login.AccountScreens;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.model.bind.UnbindEmailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A guest binds an email from the unbound-account warning: code, then code and password.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailFragmentTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void guestBindsAnEmailAndGoesOn() throws Exception {
        LoginBean guest = sdk.guestLogin();
        Activity screen = AccountScreens.open(new Intent(sdk.game, UnbindEmailActivity.class));
        click(screen, R.id.tv_register);
        type(screen, R.id.et_email, "eve@example.com");
        click(screen, R.id.tv_submit);
        // The tips view exists only once the next step is shown, so the test runs the looper until
        // it appears.
        waitFor(() -> screen.findViewById(R.id.bind_email_tips) != null);
        assertTrue(((TextView) screen.findViewById(R.id.bind_email_tips)).getText().toString().contains("eve@example.com"));

        type(screen, R.id.et_code, sdk.server.code("eve@example.com"));
        type(screen, R.id.et_password, "secret5");
        click(screen, R.id.tv_submit);
        // The game's listener has heard nothing until the bind completes.
        waitFor(() -> !sdk.calls.isEmpty());

        JsonObject account = sdk.server.account("eve@example.com");
        assertEquals(guest.getUuid(), account.get("uuid").getAsString());
        assertEquals(Md5Util.md5("secret5"), account.get("password").getAsString());
        // The reported uid is the email, while the token stays the guest's login token.
        assertEquals("loginSuccess eve@example.com " + guest.getLogin_token(), sdk.calls.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrBadEmailAsksForNoCode() throws Exception {
        sdk.guestLogin();
        Activity screen = AccountScreens.open(new Intent(sdk.game, UnbindEmailActivity.class));
        click(screen, R.id.tv_register);
        // Submit with the email field still empty.
        click(screen, R.id.tv_submit);
        assertEquals(screen.getString(R.string.sp_error_email_empty), ShadowToast.getTextOfLatestToast());
        // Without an @, the address fails the format check.
        type(screen, R.id.et_email, "eve example.com");
        click(screen, R.id.tv_submit);
        assertEquals(screen.getString(R.string.sp_error_email_invalid), ShadowToast.getTextOfLatestToast());
    }
}
