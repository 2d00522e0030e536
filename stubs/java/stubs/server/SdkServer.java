// Stand-in: the account SDK's game server (ApiService, SdkApi and the log upload) on loopback, for tests and the
// start command. It keeps what it is sent (devices, accounts, tokens, codes, roles, orders, activities, points,
// uploads) and derives every answer from that, in the Bean shape {"code","message","data"} the client parses.
// The activities' image is one placeholder it serves (stubs/resources/stubs/server/activity.png); an update's
// file (a path ending .apk) is served as the bytes of its own path.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class SdkServer implements HttpHandler {
    public static final int DEFAULT_PORT = 18082;
    public static final int OK = 200, BAD_PARAMS = 10001, NO_ACCOUNT = 10002, WRONG_PASSWORD = 10003,
            ACCOUNT_EXISTS = 10004, WRONG_CODE = 10005, EMAIL_BOUND = 10006, BAD_ACCESS_TOKEN = 10007,
            BAD_LOGIN_TOKEN = 10008, NO_ORDER = 40001, BAD_RECEIPT = 40002, NOT_CLAIMABLE = 40010,
            BAD_INVITE_CODE = 40011, CANNOT_EXCHANGE = 40012, PRE_REGISTER_CLAIMED = 40019;
    static final int PAGE_SIZE = 20;
    static final Set<String> NO_LOGIN = new HashSet<>(Arrays.asList("user/register", "user/login",
            "user/find-password", "user/reset-password", "user/policy", "pnotify/check-google-play-receipt-v3",
            "pnotify/check-google-pre-register"));
    static final Set<String> LOGIN = new HashSet<>(Arrays.asList("user/logout", "user/change-password",
            "user/bind-email", "user/double-login", "user/report-role-info", "init/set-token", "pnotify/get-state",
            "pnotify/pnotify", "user/activity-list", "user/share", "user/likes", "user/invite", "user/get-award",
            "commission/get-info", "commission/bind-code", "commission/score-list", "commission/friend-list",
            "commission/shop-info", "commission/exchange-goods"));

    // Switches of init/init that tests set
    public volatile boolean forbid;
    public volatile boolean forceUpdate;
    public volatile String downloadLink = "";
    public volatile String notice = "", noticeContent = "", noticeUrl = "", noticeSubUrl = "";
    public volatile int eventStatus;
    public volatile String logOn = "0";
    public volatile int facebookSwitch = 1, touristSwitch = 1, maxRegisterCount = 5, registerInterval;
    // 1 while binding an inviter's code (read from the clipboard after login) is open
    public volatile int bindCodeState = 1;
    // The float badge asking to bind an email: 1 never, 2 while no email is bound, other always
    public volatile int emailBindType = 2;
    // pnotify/get-state: 2 Google Play, 3 web payment, 4 the player chooses
    public volatile int payState = 2;
    public volatile String payKey = "";
    public volatile int inviteReward = 10;
    // Facebook activities (type 1 share, 2 like, 3 invite with target) and the points mall goods
    public final JsonArray activities = JsonParser.parseString("[{id:1,type:'1',point:10,target:'1',fb_link:''},"
            + "{id:2,type:'2',point:10,target:'1',fb_link:''},"
            + "{id:3,type:'3',point:30,target:'3',fb_link:''}]").getAsJsonArray();
    public final JsonArray goods = JsonParser.parseString("[{goods_id:'g1',name:'100 gems',score:50,stock:5}]")
            .getAsJsonArray();

    final Map<String, JsonObject> accounts = new LinkedHashMap<>();   // uuid -> account
    final Map<String, String> names = new HashMap<>();                // username, email, fb:id, device:uid -> uuid
    final Map<String, String> loginTokens = new HashMap<>();          // login_token -> uuid
    final Map<String, String> accessTokens = new HashMap<>();         // access_token -> device uid
    final Map<String, JsonObject> codes = new HashMap<>();            // email -> {code, type}
    final Map<String, JsonObject> orders = new LinkedHashMap<>();     // sdk_order_id -> order
    final Map<String, JsonObject> progress = new HashMap<>();         // uuid:role_id -> {done, claimed, invites}
    final Set<String> preRegistered = new HashSet<>();
    final List<JsonObject> uploads = new ArrayList<>();
    final Random random = new Random();
    int seq;
    HttpServer server;

    public SdkServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        SdkServer s = new SdkServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SDK server stand-in on " + s.baseUrl());
    }

    // What tests read
    public synchronized String code(String email) {
        JsonObject c = codes.get(email);
        return c == null ? null : c.get("code").getAsString();
    }

    public synchronized JsonObject account(String nameOrUuid) {
        JsonObject a = accounts.get(nameOrUuid);
        return a != null ? a : accounts.get(names.get(nameOrUuid));
    }

    public synchronized JsonObject order(String sdkOrderId) {
        return orders.get(sdkOrderId);
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized boolean preRegistered(String token) {
        return preRegistered.contains(token);
    }

    public synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.equals("log/up")) {
                send(ex, 200, "application/json", logUpload(ex, body).toString());
            } else if (path.equals("img/activity.png")) {
                send(ex, 200, "image/png", SdkServer.class.getResourceAsStream("activity.png").readAllBytes());
            } else if (path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", path.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("page/") || path.equals("pay/web")) {
                send(ex, 200, "text/html", page(path, ex.getRequestURI().getQuery()));
            } else if (path.equals("init/init") || NO_LOGIN.contains(path) || LOGIN.contains(path)) {
                send(ex, 200, "application/json", api(path, params(body)).toString());
            } else {
                send(ex, 404, "application/json", bean(404, "no such path", null).toString());
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            send(ex, 200, "application/json", bean(BAD_PARAMS, String.valueOf(e), null).toString());
        }
    }

    JsonObject api(String path, JsonObject p) {
        if (path.equals("init/init")) {
            return init(p);
        }
        String device = accessTokens.get(str(p, "access_token"));
        if (device == null) {
            return fail(BAD_ACCESS_TOKEN, "access token invalid", receiptEcho(path, p));
        }
        switch (path) {
            case "user/register": return register(p);
            case "user/login": return login(p, device);
            case "user/find-password": return sendCode(p);
            case "user/reset-password": return resetPassword(p);
            case "user/policy": return ok(obj("url", baseUrl() + "page/policy"));
            case "pnotify/check-google-play-receipt-v3": return checkReceipt(p);
            case "pnotify/check-google-pre-register": return preRegister(p);
        }
        JsonObject acc = accounts.get(loginTokens.get(str(p, "login_token")));
        if (acc == null) {
            return fail(BAD_LOGIN_TOKEN, "login token invalid", null);
        }
        switch (path) {
            case "user/logout":
                loginTokens.remove(str(p, "login_token"));
                acc.remove("login_token");
                return ok(new JsonObject());
            case "user/change-password":
                if (!str(acc, "password").equals(str(p, "old_password"))) {
                    return fail(WRONG_PASSWORD, "old password wrong", null);
                }
                acc.addProperty("password", need(p, "new_password"));
                return ok(new JsonObject());
            case "user/bind-email": return bindEmail(p, acc);
            case "user/double-login":
                acc.addProperty("login_reports", acc.get("login_reports").getAsInt() + 1);
                return ok(new JsonObject());
            case "user/report-role-info": return reportRole(p, acc);
            case "init/set-token":
                acc.addProperty("firebase_token", need(p, "firebase_token"));
                return ok(new JsonObject());
            case "pnotify/get-state": return ok(obj("state", payState));
            case "pnotify/pnotify": return createOrder(p, acc);
            case "user/activity-list": return activityList(p, acc);
            case "user/share":
            case "user/likes": return activityDone(p, acc);
            case "user/invite": {
                JsonObject pr = progress(acc, p);
                pr.addProperty("invites", Math.max(pr.get("invites").getAsInt(), num(p, "invite_num")));
                return ok(obj("invite_num", pr.get("invites").getAsInt()));
            }
            case "user/get-award": return claimAward(p, acc);
            case "commission/get-info": {
                JsonObject info = obj("uuid", str(acc, "uuid"));
                info.addProperty("invite_code", str(acc, "invite_code"));
                info.addProperty("share_url", baseUrl() + "page/invite?code=" + str(acc, "invite_code"));
                info.addProperty("score", acc.get("score").getAsInt());
                info.addProperty("friend_number", acc.getAsJsonArray("friends").size());
                info.addProperty("bind_code_state", acc.has("inviter") ? 0 : 1);
                return ok(info);
            }
            case "commission/bind-code": return bindInviter(p, acc);
            case "commission/score-list": {
                JsonObject d = obj("score", acc.get("score").getAsInt());
                d.add("score_list", page(acc.getAsJsonArray("scores"), num(p, "page")));
                return ok(d);
            }
            case "commission/friend-list": {
                JsonObject d = obj("friend_number", acc.getAsJsonArray("friends").size());
                d.add("friend_list", page(acc.getAsJsonArray("friends"), num(p, "page")));
                return ok(d);
            }
            case "commission/shop-info": {
                JsonObject d = obj("score", acc.get("score").getAsInt());
                d.add("goods_list", goods.deepCopy());
                return ok(d);
            }
            case "commission/exchange-goods": return exchange(p, acc);
            default: return bean(404, "no such path", null);
        }
    }

    JsonObject init(JsonObject p) {
        String uid = str(p, "uid").isEmpty() ? str(extra(p), "uid") : str(p, "uid");
        if (uid.isEmpty()) {
            uid = "device" + (++seq);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, uid);
        JsonObject d = obj("status", forbid ? 2 : 1);
        d.addProperty("force_update", forceUpdate ? 1 : 0);
        d.addProperty("download_link", downloadLink);
        d.addProperty("notice", notice);
        d.addProperty("notice_content", noticeContent);
        d.addProperty("notice_url", noticeUrl);
        d.addProperty("notice_sub_url", noticeSubUrl);
        d.addProperty("log_on", logOn);
        d.addProperty("event_status", eventStatus);
        d.addProperty("user_level_status", 0);
        d.addProperty("access_token", token);
        d.addProperty("uid", uid);
        d.addProperty("facebook_switch", facebookSwitch);
        d.addProperty("tourist_switch", touristSwitch);
        d.addProperty("max_register_count", maxRegisterCount);
        d.addProperty("register_interval", registerInterval);
        d.addProperty("bind_code_state", bindCodeState);
        d.addProperty("email_bind_type", emailBindType);
        return ok(d);
    }

    JsonObject register(JsonObject p) {
        String username = need(p, "username");
        if (names.containsKey(username)) {
            return fail(ACCOUNT_EXISTS, "account exists", null);
        }
        JsonObject acc = newAccount(username, 1);
        acc.addProperty("email", username);
        acc.addProperty("password", need(p, "password"));
        return ok(obj("uuid", str(acc, "uuid")));
    }

    JsonObject login(JsonObject p, String device) {
        JsonObject acc;
        switch (str(p, "login_type")) {
            case "login":
                acc = account(need(p, "username"));
                if (acc == null) {
                    return fail(NO_ACCOUNT, "no such account", null);
                }
                if (!str(acc, "password").equals(need(p, "password"))) {
                    return fail(WRONG_PASSWORD, "wrong password", null);
                }
                break;
            case "tourist":
                String tourist = str(p, "tourist");
                acc = account(tourist.isEmpty() ? "device:" + device : tourist);
                if (acc == null && !tourist.isEmpty()) {
                    return fail(NO_ACCOUNT, "no such guest", null);
                }
                if (acc == null) {
                    acc = newAccount("guest" + (seq + 1), 2);
                    names.put("device:" + device, str(acc, "uuid"));
                }
                break;
            case "facebook":
                String fbId = str(p, "facebook_id").isEmpty() ? need(p, "fb_id") : str(p, "facebook_id");
                acc = account("fb:" + fbId);
                if (acc == null) {
                    acc = newAccount("fb_" + fbId, 3);
                    names.put("fb:" + fbId, str(acc, "uuid"));
                }
                break;
            default:
                return fail(BAD_PARAMS, "unknown login_type", null);
        }
        loginTokens.remove(str(acc, "login_token"));
        String token = UUID.randomUUID().toString().replace("-", "");
        loginTokens.put(token, str(acc, "uuid"));
        acc.addProperty("login_token", token);
        int logins = acc.get("logins").getAsInt();
        acc.addProperty("logins", logins + 1);
        JsonObject d = obj("uuid", str(acc, "uuid"));
        d.addProperty("username", str(acc, "username"));
        d.addProperty("email", str(acc, "email"));
        d.addProperty("account_type", acc.get("account_type").getAsInt());
        d.addProperty("login_token", token);
        d.addProperty("new_user", logins == 0 ? 1 : 0);
        d.addProperty("bind_code_state", acc.has("inviter") ? 0 : 1);
        return ok(d);
    }

    JsonObject newAccount(String username, int type) {
        String uuid = String.valueOf(100000 + (++seq));
        JsonObject acc = obj("uuid", uuid);
        acc.addProperty("username", username);
        acc.addProperty("account_type", type);
        acc.addProperty("email", "");
        acc.addProperty("password", "");
        acc.addProperty("invite_code", "SPI" + uuid);
        acc.addProperty("score", 0);
        acc.addProperty("logins", 0);
        acc.addProperty("login_reports", 0);
        acc.add("scores", new JsonArray());
        acc.add("friends", new JsonArray());
        acc.add("roles", new JsonArray());
        accounts.put(uuid, acc);
        names.put(username, uuid);
        names.put(str(acc, "invite_code"), uuid);
        return acc;
    }

    // find-password: type 1 sends a reset code to an account's email, type 2 a code to bind a free email
    JsonObject sendCode(JsonObject p) {
        String email = need(p, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(BAD_PARAMS, "email invalid", null);
        }
        String type = need(p, "type");
        if (type.equals("1") && account(email) == null) {
            return fail(NO_ACCOUNT, "no such account", null);
        }
        if (type.equals("2") && names.containsKey(email)) {
            return fail(EMAIL_BOUND, "email already bound", null);
        }
        JsonObject c = obj("code", String.format("%06d", random.nextInt(1000000)));
        c.addProperty("type", type);
        codes.put(email, c);
        return ok(obj("email", email));
    }

    boolean takeCode(String email, String code, String type) {
        JsonObject c = codes.get(email);
        if (c == null || !str(c, "type").equals(type) || !str(c, "code").equals(code)) {
            return false;
        }
        codes.remove(email);
        return true;
    }

    JsonObject resetPassword(JsonObject p) {
        String email = need(p, "username");
        JsonObject acc = account(email);
        if (acc == null) {
            return fail(NO_ACCOUNT, "no such account", null);
        }
        String password = need(p, "password");
        if (!takeCode(email, str(p, "verify_code"), "1")) {
            return fail(WRONG_CODE, "verification code wrong", null);
        }
        acc.addProperty("password", password);
        return ok(new JsonObject());
    }

    JsonObject bindEmail(JsonObject p, JsonObject acc) {
        String email = need(p, "email");
        String password = need(p, "password");
        if (names.containsKey(email)) {
            return fail(EMAIL_BOUND, "email already bound", null);
        }
        if (!takeCode(email, str(p, "code"), "2")) {
            return fail(WRONG_CODE, "verification code wrong", null);
        }
        acc.addProperty("email", email);
        acc.addProperty("password", password);
        names.put(email, str(acc, "uuid"));
        JsonObject d = obj("uuid", str(acc, "uuid"));
        d.addProperty("email", email);
        return ok(d);
    }

    JsonObject reportRole(JsonObject p, JsonObject acc) {
        JsonObject role = new JsonObject();
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!Arrays.asList("access_token", "login_token", "sign", "extra_params", "time").contains(e.getKey())) {
                role.add(e.getKey(), e.getValue());
            }
        }
        String key = need(p, "server_id") + ":" + need(p, "role_id");
        JsonArray roles = acc.getAsJsonArray("roles");
        for (int i = 0; i < roles.size(); i++) {
            JsonObject r = roles.get(i).getAsJsonObject();
            if ((str(r, "server_id") + ":" + str(r, "role_id")).equals(key)) {
                roles.set(i, role);
                return ok(new JsonObject());
            }
        }
        roles.add(role);
        return ok(new JsonObject());
    }

    JsonObject createOrder(JsonObject p, JsonObject acc) {
        String goodsId = need(p, "goods_id");
        String id = "SO" + (++seq);
        JsonObject order = new JsonObject();
        for (String k : new String[] {"goods_id", "goods_name", "amount", "game_order_id", "game_role_id",
                "game_role_name", "server_id", "server_name", "extension", "state"}) {
            order.addProperty(k, str(p, k));
        }
        order.addProperty("sdk_order_id", id);
        order.addProperty("uuid", str(acc, "uuid"));
        order.addProperty("status", "created");
        order.addProperty("created_at", now());
        orders.put(id, order);
        JsonObject d = obj("sdk_order_id", id);
        d.addProperty("key", payKey);
        if (str(p, "state").equals("3")) {
            d.addProperty("third_party_link", baseUrl() + "pay/web?sdk_order_id=" + id);
        } else {
            d.addProperty("third_party_link", "");
            JsonObject item = obj("product_id", goodsId);
            item.addProperty("goods_name", str(p, "goods_name"));
            item.addProperty("amount", str(p, "amount"));
            item.addProperty("subscribe", "0");
            d.add("goods_list", obj(goodsId, item));
        }
        return ok(d);
    }

    JsonObject receiptEcho(String path, JsonObject p) {
        if (!path.equals("pnotify/check-google-play-receipt-v3")) {
            return null;
        }
        JsonObject d = obj("flow_order_id", str(p, "flow_order_id"));
        d.addProperty("sdk_order_id", str(p, "sdk_order_id"));
        return d;
    }

    // Marks the order paid when the receipt matches it; a re-upload of the same receipt answers 200 again
    JsonObject checkReceipt(JsonObject p) {
        JsonObject echo = receiptEcho("pnotify/check-google-play-receipt-v3", p);
        JsonObject order = orders.get(str(p, "sdk_order_id"));
        if (order == null) {
            return fail(NO_ORDER, "no such order", echo);
        }
        String flowId = str(p, "flow_order_id"), token = str(p, "token");
        JsonObject receipt = extra(p).has("mOriginalJson")
                ? JsonParser.parseString(str(extra(p), "mOriginalJson")).getAsJsonObject() : new JsonObject();
        if (flowId.isEmpty() || token.isEmpty() || !str(order, "goods_id").equals(str(p, "product_id"))
                || (receipt.has("purchaseToken") && !str(receipt, "purchaseToken").equals(token))
                || (str(order, "status").equals("paid") && !str(order, "flow_order_id").equals(flowId))) {
            return fail(BAD_RECEIPT, "receipt does not match the order", echo);
        }
        for (JsonObject o : orders.values()) {
            if (o != order && token.equals(str(o, "token"))) {
                return fail(BAD_RECEIPT, "receipt already used", echo);
            }
        }
        order.addProperty("status", "paid");
        order.addProperty("flow_order_id", flowId);
        order.addProperty("token", token);
        echo.addProperty("goods_id", str(order, "goods_id"));
        echo.addProperty("amount", str(order, "amount"));
        return ok(echo);
    }

    JsonObject preRegister(JsonObject p) {
        String token = need(p, "token");
        if (!preRegistered.add(token)) {
            return fail(PRE_REGISTER_CLAIMED, "pre-register reward already claimed", null);
        }
        JsonObject d = obj("product_id", str(p, "product_id"));
        d.addProperty("role_id", str(p, "role_id"));
        return ok(d);
    }

    JsonObject progress(JsonObject acc, JsonObject p) {
        return progress.computeIfAbsent(str(acc, "uuid") + ":" + str(p, "role_id"), k -> {
            JsonObject pr = obj("invites", 0);
            pr.add("done", new JsonArray());
            pr.add("claimed", new JsonArray());
            return pr;
        });
    }

    JsonObject activity(JsonObject p) {
        for (JsonElement e : activities) {
            if (str(e.getAsJsonObject(), "id").equals(str(p, "activity_id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no activity " + str(p, "activity_id"));
    }

    boolean isDone(JsonObject a, JsonObject pr) {
        return pr.getAsJsonArray("done").contains(a.get("id")) || (str(a, "type").equals("3")
                && pr.get("invites").getAsInt() >= Integer.parseInt(str(a, "target")));
    }

    JsonObject activityList(JsonObject p, JsonObject acc) {
        JsonObject pr = progress(acc, p);
        JsonArray list = new JsonArray();
        for (JsonElement e : activities) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("share_url", baseUrl() + "page/share?activity_id=" + str(a, "id"));
            a.addProperty("img_url", baseUrl() + "img/activity.png");
            a.addProperty("state", isDone(a, pr) ? "1" : "0");
            a.addProperty("finish", pr.getAsJsonArray("claimed").contains(a.get("id")) ? "1" : "0");
            a.addProperty("status", 0);
            list.add(a);
        }
        return ok(list);
    }

    JsonObject activityDone(JsonObject p, JsonObject acc) {
        JsonObject a = activity(p), pr = progress(acc, p);
        if (!pr.getAsJsonArray("done").contains(a.get("id"))) {
            pr.getAsJsonArray("done").add(a.get("id"));
        }
        JsonObject d = obj("activity_id", a.get("id").getAsInt());
        d.addProperty("state", 1);
        d.addProperty("finish", pr.getAsJsonArray("claimed").contains(a.get("id")) ? 1 : 2);
        return ok(d);
    }

    JsonObject claimAward(JsonObject p, JsonObject acc) {
        JsonObject a = activity(p), pr = progress(acc, p);
        if (!isDone(a, pr) || pr.getAsJsonArray("claimed").contains(a.get("id"))) {
            return fail(NOT_CLAIMABLE, "award not claimable", null);
        }
        pr.getAsJsonArray("claimed").add(a.get("id"));
        addScore(acc, "activity " + str(a, "id"), a.get("point").getAsInt());
        JsonObject d = obj("activity_id", a.get("id").getAsInt());
        d.addProperty("point", a.get("point").getAsInt());
        d.addProperty("score", acc.get("score").getAsInt());
        return ok(d);
    }

    JsonObject bindInviter(JsonObject p, JsonObject acc) {
        JsonObject inviter = account(need(p, "code"));
        if (inviter == null || inviter == acc || !str(inviter, "invite_code").equals(str(p, "code"))
                || acc.has("inviter")) {
            return fail(BAD_INVITE_CODE, "invite code invalid", null);
        }
        acc.addProperty("inviter", str(inviter, "uuid"));
        JsonObject friend = obj("friend_id", str(acc, "uuid"));
        friend.addProperty("created_at", now());
        inviter.getAsJsonArray("friends").add(friend);
        addScore(inviter, "invite " + str(acc, "uuid"), inviteReward);
        return ok(obj("inviter", str(inviter, "uuid")));
    }

    JsonObject exchange(JsonObject p, JsonObject acc) {
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "goods_id").equals(str(p, "goods_id"))) {
                int cost = g.get("score").getAsInt(), stock = g.get("stock").getAsInt();
                if (stock <= 0 || acc.get("score").getAsInt() < cost) {
                    return fail(CANNOT_EXCHANGE, "out of stock or not enough points", null);
                }
                g.addProperty("stock", stock - 1);
                addScore(acc, str(g, "name"), -cost);
                JsonObject d = obj("goods_id", str(g, "goods_id"));
                d.addProperty("score", acc.get("score").getAsInt());
                return ok(d);
            }
        }
        return fail(CANNOT_EXCHANGE, "no such goods", null);
    }

    void addScore(JsonObject acc, String name, int score) {
        acc.addProperty("score", acc.get("score").getAsInt() + score);
        JsonObject entry = obj("name", name);
        entry.addProperty("score", score);
        entry.addProperty("created_at", now());
        acc.getAsJsonArray("scores").add(entry);
    }

    // Newest first, PAGE_SIZE a page, pages counted from 1
    static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1 - (Math.max(page, 1) - 1) * PAGE_SIZE; i >= 0 && out.size() < PAGE_SIZE; i--) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    JsonObject logUpload(HttpExchange ex, byte[] body) {
        JsonObject up = new JsonObject();
        for (String h : new String[] {"appId", "gameId", "sdkVersion"}) {
            up.addProperty(h, ex.getRequestHeaders().getFirst(h));
        }
        JsonArray parts = new JsonArray();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int eol = s.indexOf("\r\n");
        if (eol > 0) {
            for (String part : s.split(Pattern.quote(s.substring(0, eol)))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String head = part.substring(0, end), content = part.substring(end + 4);
                content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
                JsonObject p = obj("name", attr(head, "name"));
                p.addProperty("filename", attr(head, "filename"));
                p.addProperty("content", new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                parts.add(p);
            }
        }
        up.add("parts", parts);
        uploads.add(up);
        return parts.size() == 0 ? fail(BAD_PARAMS, "no file", null) : ok(obj("parts", parts.size()));
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : "";
    }

    // Pages the client opens in a WebView: the policy, shared links and the web payment (its order's state)
    String page(String path, String query) {
        String id = query == null ? "" : query.replaceFirst(".*sdk_order_id=([^&]*).*", "$1");
        JsonObject order = orders.get(id);
        if (!path.equals("pay/web")) {
            return "<html><body><p>" + path.substring(5) + "</p></body></html>";
        }
        boolean paid = order != null && str(order, "status").equals("paid");
        return "<html><body><p>" + id + "</p><script>payutil." + (paid ? "onSuccess" : "onFail") + "('" + id
                + "');</script></body></html>";
    }

    // The JSON body the client posts; a body {"v": ...} is that JSON encrypted with the public key of SdkServerKey,
    // in Base64: decrypted here in 128-byte RSA blocks
    public static JsonObject params(byte[] body) throws GeneralSecurityException {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject p = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (p.size() == 1 && p.has("v")) {
            byte[] data = Base64.getDecoder().decode(str(p, "v"));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SdkServerKey.PRIVATE_KEY))));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += 128) {
                out.writeBytes(cipher.doFinal(data, i, Math.min(128, data.length - i)));
            }
            p = JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return p;
    }

    static JsonObject extra(JsonObject p) {
        String e = str(p, "extra_params");
        return e.isEmpty() ? new JsonObject() : JsonParser.parseString(e).getAsJsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String need(JsonObject o, String key) {
        String v = str(o, key);
        if (v.isEmpty()) {
            throw new IllegalArgumentException(key + " missing");
        }
        return v;
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.add(key, new JsonPrimitive((Number) value));
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject ok(JsonElement data) {
        return bean(OK, "success", data);
    }

    static JsonObject fail(int code, String message, JsonElement data) {
        return bean(code, message, data);
    }

    static JsonObject bean(int code, String message, JsonElement data) {
        JsonObject b = obj("code", code);
        b.addProperty("message", message);
        b.add("data", data == null ? new JsonObject() : data); // the client reads data as an object, failures too
        return b;
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
