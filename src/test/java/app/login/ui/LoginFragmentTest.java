/*
 * Drives the login screen that sdk.login() opens from the AccountScreens rule, typing into and
 * clicking its views by id. Each test checks up to three things: the line recorded in sdk.calls
 * for the game's listener, the account record the rule's server holds, and what AccountStore saved
 * on the device. JUnit builds a new test instance, and so a new rule, for every test method. A
 * login answer is not there when click returns, so waitFor polls until a listener call appears
 * before anything is asserted. Checks that refuse input are read from the latest toast right after
 * the click, with no wait.
 */
package app.login.ui;

import static app.login.AccountScreens.click;
import static app.login.AccountScreens.type;
import static app.login.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.account.AccountStore;
import app.device.Md5Util;
import app.login.AccountScreens;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.auto.AutoActivity;
import com.zaldenia.sdk.model.bind.UnbindEmailActivity;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Email, guest and Facebook login from the login screen that SPGameSdk.login opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * The static helpers click, type, waitFor and open come from the same AccountScreens class
     * that serves as the rule here.
     */
    @Rule
    public final AccountScreens sdk = new AccountScreens();

    @Test
    public void emailLoginReachesTheGameAndIsSaved() throws Exception {
        sdk.register("ann@example.com", "secret1");
        Activity screen = sdk.login();
        assertTrue(screen instanceof LoginActivity);

        type(screen, R.id.et_email, "ann@example.com");
        type(screen, R.id.et_password, "secret1");
        click(screen, R.id.tv_login);
        // Without this wait, calls.get(0) would throw on an empty list because the answer is
        // handled later.
        waitFor(() -> !sdk.calls.isEmpty());

        JsonObject account = sdk.server.account("ann@example.com");
        assertEquals("loginSuccess " + account.get("uuid").getAsString() + " " + account.get("login_token").getAsString(),
                sdk.calls.get(0));
        assertTrue(screen.isFinishing());
        // The stored login token must equal the server's, which shows the result was persisted as
        // well as passed to the listener.
        assertEquals(account.get("login_token").getAsString(), SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(screen));
        Map<String, Object> saved = new AccountStore().getLoginInfo(screen);
        assertEquals("ann@example.com", saved.get("username"));
        assertEquals(Md5Util.md5("secret1"), saved.get("password"));
        assertEquals("login", saved.get("login_type"));
    }

    @Test
    public void afterAReinstallTheSavedAccountIsOfferedWithoutThePasswordOnSharedStorage() throws Exception {
        // After emailLogin, a copy of the login is written to an info file under
        // zaldenia/data/<package>/ on shared external storage, which outlives the app's private
        // data. The file must hold the email but not the MD5 of the password. So once the private
        // "auto_file" preferences and the in-memory data are gone, the screen can prefill the
        // email but cannot log in by itself.
        sdk.emailLogin("eve@example.com", "secret3");
        File shared = new File(Environment.getExternalStorageDirectory(), "zaldenia/data/" + sdk.game.getPackageName() + "/info");
        String sharedInfo = new String(Files.readAllBytes(shared.toPath()));
        assertTrue(sharedInfo.contains("eve@example.com"));
        assertFalse(sharedInfo.contains(Md5Util.md5("secret3")));

        // the app's own data and memory gone, as after a reinstall; the copy on shared storage stays
        sdk.game.getSharedPreferences("auto_file", Context.MODE_PRIVATE).edit().clear().commit();
        // Nulling the singleton's mapLoginData as well makes the next login rebuild its state from
        // storage alone, as a fresh process would.
        SPGameSdk.GAME_SDK.mapLoginData = null;
        Activity screen = sdk.login();
        assertTrue(screen instanceof LoginActivity);
        assertEquals("eve@example.com", ((EditText) screen.findViewById(R.id.et_email)).getText().toString());

        // a guest's placeholder password stays there, so the guest still logs in on its own
        sdk.guestLogin();
        sdk.game.getSharedPreferences("auto_file", Context.MODE_PRIVATE).edit().clear().commit();
        SPGameSdk.GAME_SDK.mapLoginData = null;
        // Getting AutoActivity rather than LoginActivity shows that the guest's saved entry was
        // usable without typing anything.
        assertTrue(sdk.login() instanceof AutoActivity);
    }

    @Test
    public void emptyOrBadFieldsAreRefusedBeforeAnyRequest() {
        // The refusals come in a fixed order of checks: empty email first, then a malformed email
        // such as "ann.example.com", then an empty password. Each toast replaces the previous one,
        // so only the latest is read.
        Activity screen = sdk.login();

        click(screen, R.id.tv_login);
        assertEquals(screen.getString(R.string.sp_error_email_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_email, "ann.example.com");
        click(screen, R.id.tv_login);
        assertEquals(screen.getString(R.string.sp_error_email_invalid), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_email, "ann@example.com");
        click(screen, R.id.tv_login);
        assertEquals(screen.getString(R.string.sp_error_password_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestLoginWithoutEmailWarnsFirstThenGoesOn() {
        // Tapping tv_freePlay creates a guest account on the server and saves it with login_type
        // "tourist", but the game is not told yet. The screen finishes into UnbindEmailActivity,
        // and only that screen's tv_continue delivers loginSuccess with the same uuid and token.
        Activity screen = sdk.login();
        click(screen, R.id.tv_freePlay);
        waitFor(screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnbindEmailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sdk.calls.isEmpty());
        String uuid = SPGameSdk.GAME_SDK.getTokenLogic().getUuid(screen);
        String token = SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(screen);
        // A guest has no email, so the server record is looked up by the uuid that the token logic
        // saved.
        assertEquals(token, sdk.server.account(uuid).get("login_token").getAsString());
        Map<String, Object> saved = new AccountStore().getLoginInfo(screen);
        assertEquals("tourist", saved.get("login_type"));

        // Robolectric only records the started intent; open builds the activity from it so that
        // its buttons exist.
        Activity warning = AccountScreens.open(next);
        click(warning, R.id.tv_continue);
        assertEquals("loginSuccess " + uuid + " " + token, sdk.calls.get(0));
        assertTrue(warning.isFinishing());
    }

    @Test
    public void facebookLoginHandsOffToTheFacebookSdkAndReachesTheGame() {
        // The Facebook button starts FacebookActivity for a result instead of calling the game.
        // The test answers on Facebook's behalf: it reads the LoginClient.Request that the SDK
        // packed into the intent and returns a token result built from it, with user id "fb7" and
        // the permissions asked for. The server then files that account under "fb:fb7".
        Activity screen = sdk.login();
        click(screen, R.id.iv_fb_login_new);

        Intent handOff = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), handOff.getComponent().getClassName());
        assertTrue(sdk.calls.isEmpty());
        // Facebook answers with a token granting what was asked
        LoginClient.Request request = handOff.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "fb7", request.getPermissions(),
                null, null, null, null, null, null);
        shadowOf(screen).receiveResult(handOff, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)));
        waitFor(() -> !sdk.calls.isEmpty());

        JsonObject account = sdk.server.account("fb:fb7");
        assertEquals("loginSuccess " + account.get("uuid").getAsString() + " " + account.get("login_token").getAsString(),
                sdk.calls.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccountsAreOfferedAndOneCanBeDeleted() {
        // Two logins are saved directly through AccountStore, and after clearLoginInfo the screen
        // still prefills bob, the last one saved. The dropdown rows run newest first: row 0 is bob
        // and row 1 is amy. Picking row 1 refills the email. Deleting row 0 removes bob from both
        // the shown list and the stored "loginData" array, leaving amy alone.
        AccountStore store = new AccountStore();
        store.saveLogin(sdk.game, "amy@example.com", Md5Util.md5("secret1"), "login", "amy@example.com");
        store.saveLogin(sdk.game, "bob@example.com", Md5Util.md5("secret2"), "login", "bob@example.com");
        store.clearLoginInfo(sdk.game);
        Activity screen = sdk.login();
        assertEquals("bob@example.com", ((EditText) screen.findViewById(R.id.et_email)).getText().toString());

        click(screen, R.id.fl_email_more);
        LinearLayout history = screen.findViewById(R.id.history_list);
        assertEquals(2, history.getChildCount());
        history.getChildAt(1).findViewById(R.id.sp_txt_login_info).performClick();
        assertEquals("amy@example.com", ((EditText) screen.findViewById(R.id.et_email)).getText().toString());
        click(screen, R.id.fl_email_more);
        history.getChildAt(0).findViewById(R.id.sp_img_login_info_delete).performClick();

        assertEquals(1, history.getChildCount());
        JsonArray left = store.loadInfoObject(screen).getAsJsonArray("loginData");
        assertEquals(1, left.size());
        assertEquals("amy@example.com", left.get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void closingTheLoginScreenTellsTheGame() {
        // No request is involved, so "loginClose" is already recorded by the time the click
        // returns.
        Activity screen = sdk.login();
        click(screen, R.id.fl_exit);
        assertTrue(screen.isFinishing());
        assertEquals("loginClose", sdk.calls.get(0));
    }
}
