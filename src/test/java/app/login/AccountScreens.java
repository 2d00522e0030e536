package app.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import app.device.Md5Util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.app.SGApp;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServer;

/**
 * What the account screen tests share: the SDK server stand-in, the game's activity with the SDK
 * initialised against it, and what the SDK tells the game; as a test's @Rule it starts before each test and
 * stops after it.
 */
public class AccountScreens extends ExternalResource {
    /**
     * Set in start; null until then.
     */
    public SdkServer server;
    /**
     * A bare Activity that stands for the game: it is the context for SDK calls and the activity
     * from which the SDK starts its screens.
     */
    public Activity game;
    /** What the game heard, e.g. "loginSuccess 100001 token", "logOut", "loginClose". */
    public final List<String> calls = new ArrayList<>();

    public void start() throws Exception {
        // -Dsdk.port moves the server off its usual port, e.g. while another run holds it
        int port = Integer.getInteger("sdk.port", SdkServer.DEFAULT_PORT);
        // The server must be running before init, which this method waits on.
        server = new SdkServer().start(port);
        // Only a non-default port rewrites the API URL; on the default port the SDK's configured
        // URL is kept.
        if (port != SdkServer.DEFAULT_PORT) {
            HttpConfig.HttpConfig.setApiServerUrl(server.baseUrl());
        }
        Application app = RuntimeEnvironment.getApplication();
        // an installed app is signed; the SDK reads the certificate's digests
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};
        SGApp.SG_APPLICATION.onCreate(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous listener can set a flag that the lambda below
        // reads.
        boolean[] init = new boolean[1];
        SPGameSdk.GAME_SDK.init(game, 0, new ISPGameListener() {
            public void successInit() { init[0] = true; }
            public void failInit() { }
            public void paySuccess() { }
            public void payFail() { }
        });
        waitFor(() -> init[0]);
        // GAME_SDK outlives each test, so login data left by an earlier test is cleared.
        SPGameSdk.GAME_SDK.mapLoginData = null;
    }

    public void stop() {
        server.stop();
    }

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public ILoginListener listener() {
        return new ILoginListener() {
            // Arguments are joined with single spaces, the form the tests compare against.
            public void loginSuccess(String uid, String token) { calls.add("loginSuccess " + uid + " " + token); }
            public void loginFail() { calls.add("loginFail"); }
            public void logOut() { calls.add("logOut"); }
            public void loginClose() { calls.add("loginClose"); }
            public void resultBindEmailSuccess() { calls.add("resultBindEmailSuccess"); }
            public void resultBindEmailFail() { calls.add("resultBindEmailFail"); }
        };
    }

    /** SPGameSdk.login from the game, and the screen it opens. */
    public Activity login() {
        SPGameSdk.GAME_SDK.login(game, listener());
        // The SDK only records the intent it started; open then builds that screen for real.
        return open(shadowOf(game).getNextStartedActivity());
    }

    public static Activity open(Intent intent) {
        try {
            // setup drives the activity through create, start and resume; a class that cannot be
            // found fails the test as an AssertionError.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, 100 ms of clock at a time, until the condition holds (about 2 min at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Each round advances the looper clock by 100 ms and also sleeps 20 ms of real time. So
        // 1000 rounds give 100 s of simulated clock and about 20 s of wall time before the test
        // fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives work on other threads, such as network calls, time to
                // finish and post back to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An email account on the server, as user/register makes it. */
    public JsonObject register(String email, String password) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("username", email);
        // Passwords are sent as their MD5, the same value the tests later find stored on the
        // server.
        p.addProperty("password", Md5Util.md5(password));
        return post("user/register", p);
    }

    /** A login made earlier (user/login), kept the way the login screen keeps it. */
    public LoginBean loggedIn(JsonObject p, String password) throws Exception {
        // The login answer's "data" object is stored as the login screen stores it, so the SDK
        // sees the same state as after a real login.
        LoginBean bean = HttpConfig.HttpConfig.getGson().fromJson(post("user/login", p).get("data"), LoginBean.class);
        SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(game, bean.getLogin_token(), bean);
        // Account type 1 is saved as "login" under its email; any other type is saved as "tourist"
        // under its username.
        String type = bean.getAccount_type() == 1 ? "login" : "tourist";
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(game, bean.getAccount_type() == 1 ? bean.getEmail() : bean.getUsername(),
                Md5Util.md5(password), type, bean.getUsername());
        // The listener is set directly, so later SDK calls are recorded in calls.
        SPGameSdk.GAME_SDK.iLoginListener = listener();
        return bean;
    }

    public LoginBean emailLogin(String email, String password) throws Exception {
        register(email, password);
        JsonObject p = new JsonObject();
        p.addProperty("login_type", "login");
        p.addProperty("username", email);
        p.addProperty("password", Md5Util.md5(password));
        return loggedIn(p, password);
    }

    public LoginBean guestLogin() throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("login_type", "tourist");
        // The guest's saved password is the MD5 of this fixed string.
        return loggedIn(p, "facebook");
    }

    public JsonObject post(String path, JsonObject p) throws Exception {
        // Adds the SDK's current access token to the caller's object, so posts only work after
        // init.
        p.addProperty("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessToken(game));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(p.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is parsed as one JSON object; HttpURLConnection throws from
        // getInputStream on an error status, which fails the test.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
