/*
 * Robolectric tests of logging out from the account centre, each starting from a login made
 * through the AccountScreens rule. An email account that logs out loses its login token on the
 * test server and locally, the game is told through the rule's recorded "logOut" call, and the
 * centre finishes. An unbound guest gets a "logoutTips" dialog instead, whose button leads to
 * email binding without logging out. The guest gets this dialog even with no network. With no
 * network an email account still logs out locally, and the logout button stays disabled while that
 * is pending.
 */
package com.zaldenia.sdk.model.user;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.login.AccountScreens;
import app.login.bindemail.BindEmailActivity;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account centre shows the account and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void logoutEndsTheLoginOnTheServerAndTellsTheGame() throws Exception {
        sdk.emailLogin("ida@example.com", "secret8");
        Activity centre = AccountScreens.open(new Intent(sdk.game, UserActivity.class));
        // tv_amountCenter shows the logged-in account's email.
        assertEquals("ida@example.com", ((TextView) centre.findViewById(R.id.tv_amountCenter)).getText().toString());

        click(centre, R.id.tv_logoutAccount);
        // The logout completes asynchronously. The rule records every callback to the game in
        // sdk.calls, so the appearance of "logOut" marks the end.
        waitFor(() -> sdk.calls.contains("logOut"));

        // The server's account record loses its login_token entry, and locally the token reads
        // back as an empty string rather than null.
        assertNull(sdk.server.account("ida@example.com").get("login_token"));
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(centre));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void unboundGuestIsAskedToBindBeforeLoggingOut() throws Exception {
        sdk.guestLogin();
        Activity centre = AccountScreens.open(new Intent(sdk.game, UserActivity.class));
        click(centre, R.id.tv_logoutAccount);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) centre).getSupportFragmentManager()
                .findFragmentByTag("logoutTips");
        // The dialog's window exists only some time after the click returns, so the test waits for
        // getDialog to be non-null before it touches the dialog's buttons.
        waitFor(() -> dialog.getDialog() != null);

        // Pressing sp_btn_network_later must start BindEmailActivity.
        dialog.getDialog().findViewById(R.id.sp_btn_network_later).performClick();
        assertEquals(BindEmailActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // Idling the main looper for two seconds lets any delayed work run. After that, an empty
        // call list and an unfinished centre show that no logout started behind the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(sdk.calls.isEmpty());
        assertFalse(centre.isFinishing());
    }

    @Test
    public void unboundGuestWithoutNetworkIsAskedBeforeLoggingOut() throws Exception {
        sdk.guestLogin();
        Activity centre = AccountScreens.open(new Intent(sdk.game, UserActivity.class));
        ConnectivityManager cm = (ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, any code that asks ConnectivityManager sees the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        click(centre, R.id.tv_logoutAccount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((FragmentActivity) centre).getSupportFragmentManager().findFragmentByTag("logoutTips") != null);
        // While the tips dialog is up, the logout button stays disabled, the game is told nothing
        // and the guest's local token is kept.
        assertFalse(centre.findViewById(R.id.tv_logoutAccount).isEnabled());
        assertTrue(sdk.calls.isEmpty());
        assertFalse(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(centre).isEmpty());
    }

    @Test
    public void noNetworkStillLogsOutLocally() throws Exception {
        sdk.emailLogin("ida@example.com", "secret8");
        Activity centre = AccountScreens.open(new Intent(sdk.game, UserActivity.class));
        ConnectivityManager cm = (ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        click(centre, R.id.tv_logoutAccount);
        assertFalse(centre.findViewById(R.id.tv_logoutAccount).isEnabled()); // no second logout meanwhile
        // Offline, the logout still completes within two seconds of main-looper time. The game's
        // first recorded call is "logOut", the centre finishes and the local token is emptied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("logOut", sdk.calls.get(0));
        assertTrue(centre.isFinishing());
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(centre));
    }
}
