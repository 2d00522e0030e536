/*
 * Drives the game-facing GameBridge and BackDoor calls against a local SdkServer on its default
 * port, and watches what reaches the game through UnityPlayer.MESSAGES. Each entry there holds a
 * target, a method and an argument. setUp resets process-wide SDK state and builds a
 * UnityPlayerActivity. Most tests then call initSdk, which loads the platform settings asset and
 * waits for SDKInitFinish, and login, which plays a guest login through the SDK's screens. Answers
 * come from other threads and through the main looper, so await polls a condition while idling the
 * looper and fails after 20 seconds, listing every message received.
 */
package com.bribelor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.bribelor.bridge.BackDoor;
import com.bribelor.zl.xlib.ui.activity.UnityPlayerActivity;
import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonObject;
import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.Constants;
import com.ucweb.db.xlib.R;
import com.ucweb.db.xlib.impl.AbstractPlugin;
import com.ucweb.db.xlib.bean.PlatformInfo;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.unity3d.player.UnityPlayer;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.bind.UnbindEmailActivity;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;
import com.zaldenia.sdk.model.user.UserActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.CloudLadderServer;
import stubs.server.SdkServer;

/**
 * What the game asks through GameBridge reaches the SDK (against the SDK server
 * stand-in) through EagleSDKPlugin, the Eagle platform and the LZ channel, and its answer comes back
 * as the message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class EagleSDKPluginTest {
    /**
     * A new server is created in setUp and, in the retry test, again after a stop; tearDown stops
     * whichever instance is current.
     */
    private SdkServer server;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer().start(SdkServer.DEFAULT_PORT);
        // the SDK, the platform and the plugin's init listener are process-wide; each test starts
        // them afresh, as a new process does
        SPGameSdk.GAME_SDK.tokenLogic = null;
        SPGameSdk.GAME_SDK.spGameSdkLogic = null;
        // Clearing isInited by reflection and setting the init state to 0 let dbGotoInitSDKJNI run
        // the whole init again; otherwise a later test would find the SDK already inited. MESSAGES
        // is cleared last, after the activity's own start, so sent and sentMethod see only what
        // the test triggers.
        Field inited = EagleSDKPlugin.class.getDeclaredField("isInited");
        inited.setAccessible(true);
        inited.set(null, false);
        AppManager.getAppManager().setSDKInitState(0);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFromTheGameEndsInSDKInitFinish() throws Exception {
        // Init against a running server ends in a Core SystemMessage "SDKInitFinish", after which
        // the bridge reports init state 1.
        GameBridge.dbGotoInitSDKJNI();

        await(() -> sent("SystemMessage", "SDKInitFinish"));
        assertEquals(1, GameBridge.dbGetInitSDKState());
    }

    @Test
    public void initFailingSixTimesAsksToRetryAndRetrySucceeds() throws Exception {
        // With the server stopped, init gives up with an alert carrying Constants.SDK_INIT_FAILED
        // and sends the game nothing. A new server on the same port is started before the positive
        // button is pressed, so the retry it triggers succeeds.
        server.stop();
        GameBridge.dbGotoInitSDKJNI();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Constants.SDK_INIT_FAILED, shadowOf(dialog).getMessage().toString());
        assertTrue(UnityPlayer.MESSAGES.isEmpty());

        server = new SdkServer().start(SdkServer.DEFAULT_PORT);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> sent("SystemMessage", "SDKInitFinish"));
    }

    @Test
    public void loginReachesTheGameWithItsLoginMessageAndLogoutFollows() throws Exception {
        initSdk();
        login();

        // The login message carries the SDK's stored login token and appID 401, and
        // getOutSdkUserID returns the SDK uuid. So the game's view of the user matches the token
        // logic after the guest login.
        JSONObject loginMsg = new JSONObject(GameBridge.getLoginMsgJNI());
        assertEquals(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(game), loginMsg.getString("token"));
        assertEquals(401, loginMsg.getInt("appID"));
        assertEquals(SPGameSdk.GAME_SDK.getTokenLogic().getUuid(game), GameBridge.getOutSdkUserID());

        GameBridge.logout();
        await(() -> sent("SystemMessage", "FinishedLogout"));
    }

    @Test
    public void payFromTheGameOpensTheSdkPurchaseWithTheOrder() throws Exception {
        initSdk();
        login();

        // BackDoor.pay with ORDER starts PurchasingActivity with type 2 under IntentTool.strType.
        // Building that activity places the order on the server, which maps price to amount,
        // productID to goods_id, roleId to game_role_id and serverID to server_id. The
        // 32-character game_order_id is not in ORDER, so it is created on the way.
        BackDoor.pay(ORDER);
        Intent purchase = awaitStarted(PurchasingActivity.class);
        assertEquals(2, purchase.getIntExtra(IntentTool.strType, 0));
        Robolectric.buildActivity(PurchasingActivity.class, purchase).setup();
        await(() -> !server.orders().isEmpty());
        JsonObject order = server.orders().get(0);
        assertEquals("6.99", order.get("amount").getAsString());
        assertEquals("gems_100", order.get("goods_id").getAsString());
        assertEquals("r7", order.get("game_role_id").getAsString());
        assertEquals("s1", order.get("server_id").getAsString());
        assertEquals(32, order.get("game_order_id").getAsString().length());
    }

    @Test
    public void accountCentreBackKeyAndLanguageFromTheGame() throws Exception {
        initSdk();
        login();

        // dbGotoHomeJNI opens UserActivity once the player is logged in. The plugin keeps the
        // language set here, and its attachBaseContext returns a context in that locale. A
        // UnityPlayerActivity started later under en-rUS still comes up in zh_TW, so the choice
        // outlives the finished game activity.
        GameBridge.dbGotoHomeJNI();
        awaitStarted(UserActivity.class);

        GameBridge.setLocaleLanguage("zh_TW");
        assertEquals("zh_TW", GameBridge.shareDBSDKPlugin().getLocaleLanguage());
        Context next = ((AbstractPlugin) GameBridge.shareDBSDKPlugin()).attachBaseContext(RuntimeEnvironment.getApplication());
        assertEquals("zh_TW", next.getResources().getConfiguration().getLocales().get(0).toString());

        GameBridge.doBackBtnAction();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.eagle_exit_message), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything posted by the click run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());

        // the next start, in the device's language, opens the game in the language chosen
        RuntimeEnvironment.setQualifiers("en-rUS");
        UnityPlayerActivity again = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals("zh_TW", again.getResources().getConfiguration().getLocales().get(0).toString());
    }

    @Test
    public void gameActionsReachTheSdkAndAnswerTheGame() throws Exception {
        // The remaining steps each send doAction2SDKJNI a JSON built by action(). After each, the
        // test checks the server, AppsFlyer's recorded events or the game's messages.
        server.eventStatus = 1;
        initSdk();
        login();
        String uuid = SPGameSdk.GAME_SDK.getTokenLogic().getUuid(game);

        // roleInfo: creating the role (2) is reported to the server; entering the game (3) readies the FB activities
        GameBridge.doAction2SDKJNI(action("roleInfo", role(2)));
        // The role reaches the server asynchronously; role(2) supplies roleName "Hero", which is
        // stored as role_name.
        await(() -> server.account(uuid).getAsJsonArray("roles").size() == 1);
        assertEquals("Hero", server.account(uuid).getAsJsonArray("roles").get(0).getAsJsonObject().get("role_name").getAsString());
        GameBridge.doAction2SDKJNI(action("roleInfo", role(3)));
        GameBridge.doAction2SDKJNI(action("reportEvent", "{\"action\":\"af_level_achieved\",\"extmap\":{\"eventValue\":\"5\"}}"));
        // AppsFlyerLib.getInstance().events lists the event names logged, so af_level_achieved can
        // be checked without waiting.
        assertTrue(AppsFlyerLib.getInstance().events.contains("af_level_achieved"));

        // sharing before the activity list is known has no page to share: the game hears it failed
        GameBridge.doAction2SDKJNI(action("sdkInvoke", "{\"action\":\"do_fb_share\",\"extmap\":{\"activityType\":\"1\"}}"));
        // DoFacebookShareFailed is already sent when doAction2SDKJNI returns, so no await is
        // needed.
        assertTrue(sent("SystemMessage", "DoFacebookShareFailed"));

        GameBridge.doAction2SDKJNI(action("sdkInvoke", "{\"action\":\"get_fb_activities\",\"extmap\":{\"activityType\":\"0\"}}"));
        // get_fb_activities answers later, through the message method "get_fb_activitiesSuccess";
        // its argument includes do_fb_invite.
        await(() -> sentMethod("get_fb_activitiesSuccess") != null);
        assertTrue(sentMethod("get_fb_activitiesSuccess").contains("do_fb_invite"));

        GameBridge.doAction2SDKJNI(action("sdkInvoke", "{\"action\":\"do_play_reviews\",\"extmap\":{\"k\":\"v\"}}"));
        await(() -> sentMethod("do_play_reviewsSuccess") != null);

        GameBridge.doAction2SDKJNI(action("sdkInvoke", "{\"action\":\"no_such_action\",\"extmap\":{\"k\":\"v\"}}"));
        // An unknown action is answered at once with the method "<action>Fail" and the text "no
        // plugin for <action>".
        assertEquals("no plugin for no_such_action", sentMethod("no_such_actionFail"));

        GameBridge.doAction2SDKJNI(action("getBindVerifyCode", "{\"phoneNumber\":\"5550100\"}"));
        // The bind-code request also fails before the call returns, reported as
        // BindVerifyCodeSendFail.
        assertTrue(sent("SystemMessage", "BindVerifyCodeSendFail"));

        // an invite after the player logged out: Facebook's dialog returns a friend, the server refuses the
        // report, and the game hears that the invite failed
        GameBridge.logout();
        await(() -> sent("SystemMessage", "FinishedLogout"));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        GameBridge.doAction2SDKJNI(action("sdkInvoke", "{\"action\":\"do_fb_invite\",\"extmap\":{\"activityType\":\"3\"}}"));
        Intent dialog = shadowOf(game).getNextStartedActivity();
        Bundle friends = new Bundle();
        friends.putString("request", "q1");
        friends.putString("to[0]", "f0");
        // The result repeats the dialog intent's extras and adds Facebook's method results: a
        // request id "q1" and one friend, "f0", at to[0].
        shadowOf(game).receiveResult(dialog, Activity.RESULT_OK,
                new Intent().putExtras(dialog).putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, friends));
        await(() -> sentMethod("do_fb_inviteFail") != null);
        assertEquals("邀请失败", sentMethod("do_fb_inviteFail"));
    }

    @Test
    public void backDoorAndPluginQueries() throws Exception {
        initSdk();
        // isSupportMethod answers after init: "login" is supported and "bindMobile" is not. The
        // device id has 36 characters, the length of a hyphenated UUID string, and is the same on
        // a second call.
        assertTrue(BackDoor.isSupportMethod("login"));
        assertFalse(BackDoor.isSupportMethod("bindMobile"));
        String deviceId = GameBridge.getSDKDeviceID();
        assertEquals(36, deviceId.length());
        assertEquals(deviceId, GameBridge.getSDKDeviceID());
    }

    @Test
    public void cloudLadderEventsArePostedToItsHost() throws Exception {
        // Posts one cloud-ladder event and checks the JSON the host receives. The game's action
        // and userId become event.action and event.uid. The nested parameter string is parsed into
        // params, with appid "401" added. global.gn comes from AppManager's game mark, and
        // init.appv is "1.0.0".
        CloudLadderServer cloudLadder = CloudLadderServer.start();
        try {
            AppManager.getAppManager().setPlatformInfo(new PlatformInfo(game.getAssets().open("dbgame/platformInfoSetting")));
            // parameter is JSON held inside a string, hence the doubled escaping in the Java
            // literal.
            GameBridge.cloudLadderEventWithAction("{\"action\":\"checkpoint\",\"userId\":\"u1\","
                    + "\"parameter\":\"{\\\"step\\\":100,\\\"mark\\\":\\\"boot_app\\\"}\"}");
            await(() -> !cloudLadder.events().isEmpty());
            JSONObject posted = new JSONObject(cloudLadder.events().get(0));
            JSONObject event = posted.getJSONObject("event");
            assertEquals("checkpoint", event.getString("action"));
            assertEquals("u1", event.getString("uid"));
            assertEquals(100, event.getJSONObject("params").getLong("step"));
            assertEquals("boot_app", event.getJSONObject("params").getString("mark"));
            assertEquals("401", event.getJSONObject("params").getString("appid"));
            assertEquals(AppManager.getAppManager().getGameMarkStr(), posted.getJSONObject("global").getString("gn"));
            assertEquals("1.0.0", posted.getJSONObject("init").getString("appv"));
        } finally {
            // Stopping in finally frees the cloud-ladder server's port even when an assertion
            // fails.
            cloudLadder.stop();
        }
    }

    private static String action(String action, String parameter) throws Exception {
        // parameter is put as a string, so JSON passed in arrives at the bridge as text.
        JSONObject json = new JSONObject();
        json.put("action", action);
        json.put("parameter", parameter);
        return json.toString();
    }

    private static String role(int dataType) {
        // Only dataType varies. roleId "r7" and the names match ORDER, so the role and the
        // purchase refer to the same character.
        return "{\"dataType\":\"" + dataType + "\",\"moneyNum\":\"0\",\"service\":\"S1\",\"serverID\":1,"
                + "\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"vip\":\"0\"}";
    }

    static String sentMethod(String method) {
        // Returns the argument of the first message with this method, whatever its target, or
        // null. MESSAGES is locked because other threads may add to it during the loop.
        synchronized (UnityPlayer.MESSAGES) {
            for (String[] m : UnityPlayer.MESSAGES) {
                if (m[1].equals(method)) {
                    return m[2];
                }
            }
        }
        return null;
    }

    /**
     * Purchase request handed to BackDoor.pay; on the server side only price, productID, roleId
     * and serverID are checked.
     */
    private static final String ORDER = "{\"productID\":\"gems_100\",\"productName\":\"100 gems\",\"productDesc\":\"gems\","
            + "\"passport\":\"p\",\"serverID\":\"s1\",\"roleId\":\"r7\",\"price\":\"6.99\",\"currency\":\"USD\","
            + "\"serverName\":\"S1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"coinNum\":\"100\",\"vip\":\"0\"}";

    /** The game's login: the player plays as a guest on the SDK's login screen and goes on past the bind warning. */
    private void login() throws Exception {
        // Each screen is found with awaitStarted and built, since Robolectric does not launch
        // started activities. The final await makes sure the game has heard SDKLoginSuccess before
        // the caller goes on.
        GameBridge.dbGotoLoginJNI();
        Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get()
                .findViewById(com.zaldenia.sdk.R.id.tv_freePlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen shows its loading a second at least
        Robolectric.buildActivity(UnbindEmailActivity.class, awaitStarted(UnbindEmailActivity.class)).setup().get()
                .findViewById(com.zaldenia.sdk.R.id.tv_continue).performClick();
        await(() -> sent("SystemMessage", "SDKLoginSuccess"));
    }

    private Intent awaitStarted(Class<?> activity) throws Exception {
        // Takes one intent from the application's started-activity queue per try until one for the
        // given class turns up; intents for other activities are consumed and dropped. The
        // one-element array holds the match because the lambda can only capture effectively final
        // locals.
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(activity.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private void initSdk() throws Exception {
        AppManager.getAppManager().setPlatformInfo(new PlatformInfo(game.getAssets().open("dbgame/platformInfoSetting")));
        GameBridge.dbGotoInitSDKJNI();
        await(() -> sent("SystemMessage", "SDKInitFinish"));
    }

    static boolean sent(String method, String arg) {
        // True only for a message to the "Core" target with exactly this method and argument.
        synchronized (UnityPlayer.MESSAGES) {
            for (String[] m : UnityPlayer.MESSAGES) {
                if (m[0].equals("Core") && m[1].equals(method) && m[2].equals(arg)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms so other threads can progress, then idles the main looper so
        // posted work runs. The deadline is wall-clock time, 20 seconds from the call.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the game got " + messages());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String messages() {
        // Each message becomes method(argument) followed by a space, without the target; for
        // example, "SystemMessage(SDKInitFinish) ".
        StringBuilder sb = new StringBuilder();
        synchronized (UnityPlayer.MESSAGES) {
            for (String[] m : UnityPlayer.MESSAGES) {
                sb.append(m[1]).append('(').append(m[2]).append(") ");
            }
        }
        return sb.toString();
    }
}
