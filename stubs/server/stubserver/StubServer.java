// Stands in for the SDK's HTTP server (accounts, login, pay, gifts, events...): a plain in-memory server for tests and the start command.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

/**
 * JDK HttpServer on 127.0.0.1:18765. Every answer is made from the request's parameters (query string and
 * form-encoded or JSON body) and from the state held here; each request is logged in one line. It answers the
 * requests that the app sends: kf.php, sdk_passport.php, getToken, state.php, the pay and MyCard orders with
 * Google's callback, tongji.php, role reports, events, the heartbeat, the protocol, Apple sign-in, the web pay
 * page, the pages and image that the SDK opens, and the device record.
 *
 * Settings a test can change through {@link #settings()} (restored by {@link #reset()}):
 * <ul>
 * <li>kf.php: kf_ret (1; anything else makes the SDK report 18), hidewindow (0 shows the float view, 1 review),
 *     news_url, aihelp_url, facebook_fans_group, contact_email, apple_login_url, user_center (a Map {key, link}),
 *     can_login_channel (null = every method; else a List of "facebook", "google", "apple", "email", "other"),
 *     show_stored_center (1), expand_pay_url.</li>
 * <li>auth game_setting: show_gift_center, show_news_center, show_customer_center, show_account_center,
 *     show_cancel_account, show_switch_account, can_push (all 1), assess_content, assess_url, icon_url,
 *     share_content, share_url; area ("TW").</li>
 * <li>pay: h5_status (0 Google Play, 1/2 web page, 3 MyCard), pay_url (the web pay page), refuse_order (false),
 *     refuse_order_msg, refuse_order_ret (0), discount ("0"), mycard_sandbox (true).</li>
 * <li>gifts: gift_ret (1), gifts (a List of Map {hd, name, content}).</li>
 * </ul>
 */
public final class StubServer {
    public static final int PORT = Integer.getInteger("stubserver.port", 18765);
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** One account of the SDK. bind_login_list entries are maps {sign_in_method, third_username, openid}. */
    public static class User {
        public String userID;
        public String username;
        public String email;
        public String pwd;
        public String regTime;
        public String loginTime;
        public String game_sign;
        public boolean authed;
        public final List<Map<String, String>> binds = new ArrayList<>();

        @Override
        public String toString() {
            return "User{" + userID + ", " + username + ", email=" + email + ", binds=" + binds + "}";
        }
    }

    /** One order issued by getOrderID.php. status is "issued" or "paid". */
    public static class Order {
        public String orderID;
        public String userID;
        public String productName;
        public String productId;
        public String money;
        public String paidAmount;
        public String ext;
        public String roleId;
        public String serverID;
        public String authCode;
        public String status = "issued";
        public String paidBy;
        public String tradeNo;

        @Override
        public String toString() {
            return "Order{" + orderID + ", user=" + userID + ", " + productName + "/" + productId + ", " + money
                    + ", " + status + (paidBy != null ? " by " + paidBy : "") + "}";
        }
    }

    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Object> SETTINGS = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    private static HttpServer server;
    private static KeyPair keyPair;

    private static int nextUserId;
    private static int nextOrder;
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> sessions = new LinkedHashMap<>();          // session id -> userID
    private static final Map<String, String> emailCodes = new LinkedHashMap<>();        // email -> code
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, String> giftCodes = new LinkedHashMap<>();         // userID|hd -> code
    private static final Map<String, String> openTimes = new LinkedHashMap<>();        // long_id -> first open time
    private static final Map<String, Map<String, String>> roleReports = new LinkedHashMap<>();
    private static final List<Map<String, String>> events = new ArrayList<>();
    private static final List<Map<String, String>> feedback = new ArrayList<>();
    private static final List<Map<String, String>> appleSignIns = new ArrayList<>();
    private static final List<Map<String, Object>> deviceRecords = new ArrayList<>();
    private static final List<Map<String, String>> requests = new ArrayList<>();

    static {
        reset();
    }

    private StubServer() {
    }

    // ------------------------------------------------------------------ lifecycle and accessors

    /** Starts the server (idempotent). A new RSA key pair is made for each run. */
    public static void start() {
        synchronized (LOCK) {
            if (server != null) {
                return;
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keyPair = generator.generateKeyPair();
                final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) {
                        StubServer.handle(exchange);
                    }
                });
                // The dispatcher thread takes its daemon flag from the thread that starts it, so a
                // forgotten stop() never keeps the JVM alive.
                Thread starter = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        s.start();
                    }
                }, "StubServer-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
                System.out.println("[StubServer] started on " + BASE);
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start on port " + PORT, e);
            }
        }
    }

    /** Stops the server (idempotent). The state stays until reset(). */
    public static void stop() {
        HttpServer s;
        synchronized (LOCK) {
            s = server;
            server = null;
        }
        if (s != null) {
            s.stop(0);
            System.out.println("[StubServer] stopped");
        }
    }

    /** The mutable settings (see the class comment for the keys). */
    public static Map<String, Object> settings() {
        return SETTINGS;
    }

    /** Forgets every account, session, order and record, and restores the default settings. */
    public static void reset() {
        synchronized (LOCK) {
            nextUserId = 100001;
            nextOrder = 1;
            users.clear();
            sessions.clear();
            emailCodes.clear();
            orders.clear();
            giftCodes.clear();
            openTimes.clear();
            roleReports.clear();
            events.clear();
            feedback.clear();
            appleSignIns.clear();
            deviceRecords.clear();
            requests.clear();
            synchronized (SETTINGS) {
                SETTINGS.clear();
                SETTINGS.put("kf_ret", 1);
                SETTINGS.put("hidewindow", 0);
                SETTINGS.put("news_url", BASE + "/page/news");
                SETTINGS.put("aihelp_url", BASE + "/page/aihelp");
                SETTINGS.put("facebook_fans_group", BASE + "/page/fans");
                SETTINGS.put("contact_email", "support@example.com");
                SETTINGS.put("apple_login_url", BASE + "/apple/login");
                Map<String, String> userCenter = new LinkedHashMap<>();
                userCenter.put("key", "oc_official_web");
                userCenter.put("link", BASE + "/page/official");
                SETTINGS.put("user_center", userCenter);
                SETTINGS.put("can_login_channel", null);
                SETTINGS.put("show_stored_center", 1);
                SETTINGS.put("expand_pay_url", BASE + "/page/recharge");
                SETTINGS.put("show_gift_center", 1);
                SETTINGS.put("show_news_center", 1);
                SETTINGS.put("show_customer_center", 1);
                SETTINGS.put("show_account_center", 1);
                SETTINGS.put("show_cancel_account", 1);
                SETTINGS.put("show_switch_account", 1);
                SETTINGS.put("can_push", 1);
                SETTINGS.put("assess_content", "Do you enjoy the game?");
                SETTINGS.put("assess_url", BASE + "/page/official");
                SETTINGS.put("icon_url", BASE + "/img/share.png");
                SETTINGS.put("share_content", "Come and play");
                SETTINGS.put("share_url", BASE + "/page/official");
                SETTINGS.put("area", "TW");
                SETTINGS.put("h5_status", 0);
                SETTINGS.put("pay_url", BASE + "/pay/web");
                SETTINGS.put("refuse_order", false);
                SETTINGS.put("refuse_order_msg", "Orders are closed for maintenance");
                SETTINGS.put("refuse_order_ret", 0);
                SETTINGS.put("discount", "0");
                SETTINGS.put("mycard_sandbox", true);
                SETTINGS.put("gift_ret", 1);
                List<Map<String, String>> gifts = new ArrayList<>();
                gifts.add(gift("g1001", "Starter pack", "100 gems and 5 potions"));
                gifts.add(gift("g1002", "Fan page pack", "50 gems"));
                SETTINGS.put("gifts", gifts);
            }
        }
    }

    private static Map<String, String> gift(String hd, String name, String content) {
        Map<String, String> g = new LinkedHashMap<>();
        g.put("hd", hd);
        g.put("name", name);
        g.put("content", content);
        return g;
    }

    public static List<User> users() {
        synchronized (LOCK) {
            return new ArrayList<>(users.values());
        }
    }

    public static User user(String userID) {
        synchronized (LOCK) {
            return users.get(userID);
        }
    }

    /** session id -> userID of the sessions still open. */
    public static Map<String, String> sessions() {
        synchronized (LOCK) {
            return new LinkedHashMap<>(sessions);
        }
    }

    public static List<Order> orders() {
        synchronized (LOCK) {
            return new ArrayList<>(orders.values());
        }
    }

    public static Order order(String orderID) {
        synchronized (LOCK) {
            return orders.get(orderID);
        }
    }

    /** The last code mailed to this address by do=get_pwd_email_code, or null. */
    public static String emailCode(String email) {
        synchronized (LOCK) {
            return emailCodes.get(email == null ? null : email.toLowerCase(Locale.ROOT));
        }
    }

    /** userID|hd -> gift code. */
    public static Map<String, String> giftCodes() {
        synchronized (LOCK) {
            return new LinkedHashMap<>(giftCodes);
        }
    }

    /** The last role report (getUserInfo.php parameters) per userid. */
    public static Map<String, Map<String, String>> roleReports() {
        synchronized (LOCK) {
            return new LinkedHashMap<>(roleReports);
        }
    }

    /** event.php parameters, in arrival order. */
    public static List<Map<String, String>> events() {
        synchronized (LOCK) {
            return new ArrayList<>(events);
        }
    }

    /** Feedback kept by do=complain: uid, username, complain, version, time. */
    public static List<Map<String, String>> feedback() {
        synchronized (LOCK) {
            return new ArrayList<>(feedback);
        }
    }

    /** long_id -> first open time from tongji.php. */
    public static Map<String, String> activations() {
        synchronized (LOCK) {
            return new LinkedHashMap<>(openTimes);
        }
    }

    /** What the Apple page's form sent to /apple/callback. */
    public static List<Map<String, String>> appleSignIns() {
        synchronized (LOCK) {
            return new ArrayList<>(appleSignIns);
        }
    }

    /** The JSON records posted to /domain-web/device/record. */
    public static List<Map<String, Object>> deviceRecords() {
        synchronized (LOCK) {
            return new ArrayList<>(deviceRecords);
        }
    }

    /** Every request: its parameters plus "_method" and "_path". */
    public static List<Map<String, String>> requests() {
        synchronized (LOCK) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests to one path (e.g. "/user/sdk_passport.php"), optionally with one do= value. */
    public static List<Map<String, String>> requests(String path, String doValue) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : requests()) {
            if (path.equals(r.get("_path")) && (doValue == null || doValue.equals(r.get("do")))) {
                out.add(r);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String summary;
    }

    private static void handle(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        Reply r;
        try {
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean isJson = body.trim().startsWith("{") && (type == null || type.contains("json") || !body.contains("="));
            if (isJson && !"/domain-web/device/record".equals(path)) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            } else if (!isJson) {
                parseForm(body, p);
            }
            synchronized (LOCK) {
                Map<String, String> rec = new LinkedHashMap<>(p);
                rec.put("_method", method);
                rec.put("_path", path);
                requests.add(rec);
                r = route(path, p, body);
            }
        } catch (Throwable t) {
            r = json(fail("server error: " + t));
            r.status = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(r.body);
            os.close();
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
        String doValue = p.get("do");
        System.out.println("[StubServer] " + method + " " + path + (doValue != null ? " do=" + doValue : "") + " -> "
                + r.status + " " + r.summary);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static Reply json(Object o) {
        Reply r = new Reply();
        String s = GSON.toJson(o);
        r.body = s.getBytes(StandardCharsets.UTF_8);
        r.summary = s.length() > 300 ? s.substring(0, 300) + "..." : s;
        return r;
    }

    private static Reply html(String title, String bodyHtml) {
        Reply r = new Reply();
        r.type = "text/html; charset=utf-8";
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + bodyHtml + "</body></html>";
        r.body = s.getBytes(StandardCharsets.UTF_8);
        r.summary = "html \"" + title + "\" " + r.body.length + " bytes";
        return r;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", 1);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", 0);
        m.put("msg", msg);
        return m;
    }

    // ------------------------------------------------------------------ routing

    private static Reply route(String path, Map<String, String> p, String body) {
        switch (path) {
            case "/api/kf.php":
                return json(kf());
            case "/user/sdk_passport.php":
                return json(passport(p));
            case "/user/getToken/index.php":
                return json(auth(p));
            case "/user/state.php":
                return json(state(p));
            case "/pay/sdk/getOrderID.php":
                return json(getOrderId(p));
            case "/pay/sdk/index.php":
                return json(payIndex(p));
            case "/pay/sdk/google_callback.php":
                return json(googleCallback(p));
            case "/pay/sdk/mycard_callback.php":
                return json(mycardCallback(p));
            case "/msdk/tongji.php":
                return json(tongji(p));
            case "/msdk/getUserInfo.php": {
                String key = first(p.get("userid"), p.get("username"));
                roleReports.put(key, new LinkedHashMap<>(p));
                Map<String, Object> m = ok("ok");
                m.put("userid", key);
                return json(m);
            }
            case "/msdk/event.php": {
                events.add(new LinkedHashMap<>(p));
                Map<String, Object> m = ok("ok");
                m.put("sdk_action_id", p.get("sdk_action_id"));
                return json(m);
            }
            case "/heart/network": {
                Map<String, Object> m = ok("ok");
                m.put("server_time", now());
                return json(m);
            }
            case "/protocol.php":
                return protocol(p);
            case "/apple/login":
                return appleLogin(p);
            case "/apple/callback":
                return appleCallback(p);
            case "/pay/web":
                return html("Recharge", "<p>Web pay page</p>" + table(p));
            case "/img/share.png": {
                Reply r = new Reply();
                r.type = "image/png";
                r.body = png(64, 64);
                r.summary = "png " + r.body.length + " bytes";
                return r;
            }
            case "/domain-web/device/record":
                return deviceRecord(body);
            default:
                if (path.startsWith("/page/")) {
                    return page(path.substring("/page/".length()), p);
                }
                Reply r = json(fail("not found: " + path));
                r.status = 404;
                return r;
        }
    }

    // ------------------------------------------------------------------ /api/kf.php

    private static Map<String, Object> kf() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", intSetting("kf_ret"));
        m.put("msg", intSetting("kf_ret") == 1 ? "ok" : "service unavailable");
        m.put("hidewindow", intSetting("hidewindow"));
        for (String k : new String[]{"news_url", "aihelp_url", "facebook_fans_group", "contact_email",
                "apple_login_url", "user_center", "can_login_channel"}) {
            m.put(k, SETTINGS.get(k));
        }
        m.put("show_stored_center", intSetting("show_stored_center"));
        m.put("expand_pay_url", SETTINGS.get("expand_pay_url"));
        return m;
    }

    // ------------------------------------------------------------------ /user/sdk_passport.php

    private static Map<String, Object> passport(Map<String, String> p) {
        String doValue = str(p.get("do"));
        switch (doValue) {
            case "getprivkey":
                return getPrivKey(p);
            case "reg":
                return register(p);
            case "login":
                return login(p);
            case "get_pwd_email_code":
                return emailCode(p);
            case "get_pwd_email_forgot":
                return forgotPwd(p);
            case "unlogin":
                return unlogin(p);
            case "cancellation":
                return cancellation(p);
            case "bind_login":
                return bind(p);
            case "unbind_login":
                return unbind(p);
            case "gamecode":
                return gameCode();
            case "get_gamecode":
                return getGameCode(p);
            case "complain":
                return complain(p);
            default:
                return fail("unknown do: " + doValue);
        }
    }

    private static Map<String, Object> getPrivKey(Map<String, String> p) {
        String uuid = first(p.get("uuid"), p.get("long_id"), p.get("android_id"));
        if (uuid.isEmpty()) {
            return fail("uuid is missing");
        }
        String device = "gd" + sha256(uuid).substring(0, 24);
        String token = guestToken(device);
        Map<String, Object> m = ok("ok");
        m.put("pri_k2", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
        m.put("guest_jwt_token", token);
        m.put("guest_device_id", device);
        return m;
    }

    /** A JWT-shaped token for one guest device (the same device always gets the same token). */
    private static String guestToken(String device) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = b64.encodeToString(("{\"uid\":\"" + device + "\",\"iss\":\"stub-sdk-server\"}").getBytes(StandardCharsets.UTF_8));
        // The header names HS256, but the third part is the first 43 hex characters of a plain
        // SHA-256 over the first two parts plus a fixed suffix. JWT defines an HS256 signature as
        // the base64url HMAC-SHA256 of those parts under a secret key, so a verifier that checks
        // signatures would reject this token.
        return head + "." + claims + "." + sha256(head + "." + claims + "#stub").substring(0, 43);
    }

    private static Map<String, Object> register(Map<String, String> p) {
        String email = str(p.get("uname")).trim().toLowerCase(Locale.ROOT);
        String pwd = plain(p.get("pwd"));
        if (!isEmail(email)) {
            return fail("Please enter a valid email address");
        }
        if (pwd.length() < 6 || pwd.length() > 25) {
            return fail("The password must be 6 to 25 characters");
        }
        if (userByEmail(email) != null) {
            return fail("This email is already registered");
        }
        User u = newUser(email);
        u.email = email;
        u.pwd = pwd;
        u.binds.add(bindEntry("email", email, openidKey("email", email)));
        Map<String, Object> m = ok("Registration successful");
        m.put("uname", u.username);
        m.put("uid", u.userID);
        m.put("sessionid", newSession(u));
        m.put("game_sign", u.game_sign);
        m.put("regTime", u.regTime);
        m.put("loginTime", u.regTime);
        m.put("is_callback", 0);
        m.put("area", stringSetting("area"));
        m.put("regGameId", gameId(p));
        return m;
    }

    private static Map<String, Object> login(Map<String, String> p) {
        String email = str(p.get("uname")).trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            return fail("Please enter your account");
        }
        User u = userByEmail(email);
        if (u == null) {
            return fail("This account does not exist");
        }
        if (!plain(p.get("pwd")).equals(u.pwd)) {
            return fail("Wrong password");
        }
        Map<String, Object> m = ok("Login successful");
        m.put("sessionid", newSession(u));
        m.put("uid", u.userID);
        m.put("uname", email);
        m.put("username", u.username);
        return m;
    }

    private static Map<String, Object> emailCode(Map<String, String> p) {
        String email = str(p.get("email")).trim().toLowerCase(Locale.ROOT);
        if (!isEmail(email)) {
            return fail("Please enter a valid email address");
        }
        if (userByEmail(email) == null) {
            return fail("This email is not registered");
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        emailCodes.put(email, code);
        System.out.println("[StubServer] mail to " + email + ": your verification code is " + code);
        return ok("The verification code has been sent to your email");
    }

    private static Map<String, Object> forgotPwd(Map<String, String> p) {
        String email = str(p.get("email")).trim().toLowerCase(Locale.ROOT);
        User u = userByEmail(email);
        if (u == null) {
            return fail("This email is not registered");
        }
        String code = emailCodes.get(email);
        if (code == null || !code.equals(str(p.get("code")).trim())) {
            return fail("The verification code is wrong");
        }
        String pwd = plain(p.get("pwd"));
        if (pwd.length() < 6 || pwd.length() > 25) {
            return fail("The password must be 6 to 25 characters");
        }
        if (p.containsKey("confirm_pwd") && !pwd.equals(plain(p.get("confirm_pwd")))) {
            return fail("The two passwords differ");
        }
        u.pwd = pwd;
        emailCodes.remove(email);
        return ok("Your password has been changed");
    }

    private static Map<String, Object> unlogin(Map<String, String> p) {
        int ended = 0;
        String sid = str(p.get("phpsessid"));
        if (!sid.isEmpty() && sessions.remove(sid) != null) {
            ended++;
        } else {
            // logout sends no session, only the base map's username: end that user's sessions
            User u = userByName(p.get("username"));
            if (u != null) {
                ended += endSessions(u.userID);
            }
        }
        Map<String, Object> m = ok("Logged out");
        m.put("ended_sessions", ended);
        return m;
    }

    private static Map<String, Object> cancellation(Map<String, String> p) {
        User u = sessionUser(p.get("phpsessid"));
        if (u == null) {
            return fail("Your login has expired, please log in again");
        }
        users.remove(u.userID);
        endSessions(u.userID);
        return ok("The account has been deleted");
    }

    private static Map<String, Object> bind(Map<String, String> p) {
        User u = sessionUser(p.get("phpsessid"));
        if (u == null) {
            return fail("Your login has expired, please log in again");
        }
        String method = methodName(p.get("sign_in_method"));
        String email = str(p.get("third_email")).trim().toLowerCase(Locale.ROOT);
        String name = first(p.get("third_username"), email, p.get("openid_sign"));
        String id = str(p.get("openid_sign"));
        if ("email".equals(method)) {
            if (!isEmail(email)) {
                email = isEmail(name.toLowerCase(Locale.ROOT)) ? name.toLowerCase(Locale.ROOT) : id.toLowerCase(Locale.ROOT);
            }
            if (!isEmail(email)) {
                return fail("Please enter a valid email address");
            }
            String pwd = plain(p.get("pwd"));
            if (pwd.length() < 6 || pwd.length() > 25) {
                return fail("The password must be 6 to 25 characters");
            }
            User other = userByEmail(email);
            if (other != null && other != u) {
                return fail("This email is already bound to another account");
            }
            if (id.isEmpty()) {
                id = email;
            }
            if (!p.containsKey("third_username") || empty(p.get("third_username"))) {
                name = email;
            }
            u.email = email;
            u.pwd = pwd;
        }
        if (id.isEmpty()) {
            return fail("openid is missing");
        }
        String key = openidKey(method, id);
        User owner = userByBinding(method, key);
        if (owner != null && owner != u) {
            return fail("This account is already bound to another user");
        }
        if (owner == null) {
            for (Iterator<Map<String, String>> it = u.binds.iterator(); it.hasNext(); ) {
                if (method.equals(it.next().get("sign_in_method"))) {
                    it.remove();
                }
            }
            u.binds.add(bindEntry(method, name, key));
        }
        Map<String, Object> m = ok("Bound successfully");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind_login_list", u.binds);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> unbind(Map<String, String> p) {
        User u = sessionUser(p.get("phpsessid"));
        if (u == null) {
            return fail("Your login has expired, please log in again");
        }
        String method = methodName(p.get("sign_in_method"));
        String id = str(p.get("openid_sign"));
        // the exact binding when the openid is known here, else the user's binding of that method
        Map<String, String> found = null;
        for (Map<String, String> b : u.binds) {
            if (method.equals(b.get("sign_in_method"))
                    && (found == null || (!id.isEmpty() && b.get("openid").equals(openidKey(method, id))))) {
                found = b;
            }
        }
        if (found == null) {
            return fail("This login method is not bound");
        }
        if (u.binds.size() < 2) {
            return fail("The last login method cannot be unbound");
        }
        u.binds.remove(found);
        if ("email".equals(method)) {
            u.email = null;
            u.pwd = null;
        }
        return ok("Unbound successfully");
    }

    private static Map<String, Object> gameCode() {
        Map<String, Object> m = new LinkedHashMap<>();
        int ret = intSetting("gift_ret");
        m.put("ret", ret);
        m.put("msg", ret == 1 ? "ok" : "no gifts");
        Object gifts = SETTINGS.get("gifts");
        m.put("data", ret == 1 && gifts != null ? gifts : new ArrayList<>());
        return m;
    }

    private static Map<String, Object> getGameCode(Map<String, String> p) {
        User u = userByName(p.get("username"));
        if (u == null) {
            return fail("Please log in first");
        }
        String hd = str(p.get("hd"));
        Map<String, String> gift = null;
        Object gifts = SETTINGS.get("gifts");
        if (gifts instanceof List) {
            for (Object g : (List<?>) gifts) {
                if (g instanceof Map && hd.equals(String.valueOf(((Map<?, ?>) g).get("hd")))) {
                    gift = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) g).entrySet()) {
                        gift.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                }
            }
        }
        if (gift == null) {
            return fail("This gift does not exist");
        }
        String key = u.userID + "|" + hd;
        String code = giftCodes.get(key);
        if (code == null) {
            code = (hd + randomHex(5)).toUpperCase(Locale.ROOT);
            giftCodes.put(key, code);
        }
        Map<String, Object> m = ok("ok");
        m.put("code", code);
        m.put("hd", hd);
        m.put("name", gift.get("name"));
        return m;
    }

    private static Map<String, Object> complain(Map<String, String> p) {
        String text = str(p.get("complain")).trim();
        if (text.isEmpty()) {
            return fail("The feedback is empty");
        }
        User u = sessionUser(p.get("phpsessid"));
        Map<String, String> f = new LinkedHashMap<>();
        f.put("uid", u != null ? u.userID : str(p.get("uid")));
        f.put("username", u != null ? u.username : str(p.get("username")));
        f.put("complain", text);
        f.put("version", str(p.get("version")));
        f.put("time", now());
        feedback.add(f);
        return ok("Thank you for your feedback");
    }

    // ------------------------------------------------------------------ /user/getToken/index.php

    private static Map<String, Object> auth(Map<String, String> p) {
        JsonObject ext;
        try {
            ext = JsonParser.parseString(str(p.get("extension"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("The login parameters cannot be read");
        }
        String method = methodName(first(jsonString(ext, "sign_in_method"), jsonString(ext, "reg_type")));
        User u;
        if ("email".equals(method)) {
            u = sessionUser(jsonString(ext, "sessionid"));
            if (u == null) {
                return fail("Your login has expired, please log in again");
            }
        } else {
            String id = "other".equals(method) ? first(jsonString(ext, "guest_device_id"), jsonString(ext, "openid2")) : jsonString(ext, "openid2");
            if (id.isEmpty()) {
                return fail("openid is missing");
            }
            String key = openidKey(method, id);
            u = userByBinding(method, key);
            if (u == null) {
                u = newUser(null);
                String name = first(jsonString(ext, "third_username"), p.get("third_username"), jsonString(ext, "third_email"),
                        "other".equals(method) ? "Guest" : id);
                u.binds.add(bindEntry(method, name, key));
            }
        }
        int isReg = u.authed ? 0 : 1;
        u.authed = true;
        u.loginTime = now();
        Map<String, String> primary = u.binds.isEmpty() ? null : u.binds.get(0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userID", u.userID);
        data.put("sdkUserID", primary != null ? primary.get("openid") : u.userID);
        data.put("username", u.username);
        data.put("sdkUserName", primary != null ? primary.get("third_username") : u.username);
        data.put("token", newSession(u));
        data.put("extension", str(p.get("extension")));
        data.put("channelID", str(p.get("channelID")));
        data.put("isReg", isReg);
        data.put("regTime", u.regTime);
        data.put("loginTime", u.loginTime);
        data.put("isCallback", 0);
        data.put("game_sign", u.game_sign);
        data.put("area", stringSetting("area"));
        data.put("regGameId", gameId(p));
        data.put("bind_login_list", u.binds);
        Map<String, Object> gs = new LinkedHashMap<>();
        for (String k : new String[]{"assess_content", "assess_url", "icon_url", "share_content", "share_url"}) {
            gs.put(k, stringSetting(k));
        }
        for (String k : new String[]{"can_push", "show_account_center", "show_cancel_account", "show_customer_center",
                "show_gift_center", "show_news_center", "show_stored_center", "show_switch_account"}) {
            gs.put(k, intSetting(k));
        }
        Map<String, Object> m = ok("ok");
        m.put("data", data);
        m.put("game_setting", gs);
        return m;
    }

    // ------------------------------------------------------------------ pay

    private static Map<String, Object> state(Map<String, String> p) {
        if (!"payType".equals(p.get("do"))) {
            return fail("unknown do: " + p.get("do"));
        }
        Map<String, Object> m = ok("ok");
        m.put("h5_status", intSetting("h5_status"));
        m.put("url", stringSetting("pay_url"));
        return m;
    }

    private static Map<String, Object> getOrderId(Map<String, String> p) {
        if (boolSetting("refuse_order")) {
            Map<String, Object> refused = fail(stringSetting("refuse_order_msg"));
            refused.put("ret", intSetting("refuse_order_ret"));
            return refused;
        }
        JsonObject ext;
        try {
            ext = JsonParser.parseString(str(p.get("extension"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("The order parameters cannot be read");
        }
        User u = users.get(jsonString(ext, "userID"));
        if (u == null) {
            return fail("Unknown user, please log in again");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(jsonString(ext, "money"));
        } catch (RuntimeException e) {
            return fail("The price is not valid");
        }
        boolean isFirst = true;
        for (Order o : orders.values()) {
            if (u.userID.equals(o.userID) && "paid".equals(o.status)) {
                isFirst = false;
            }
        }
        BigDecimal discount;
        try {
            discount = new BigDecimal(stringSetting("discount"));
        } catch (RuntimeException e) {
            discount = BigDecimal.ZERO;
        }
        Order o = new Order();
        o.orderID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%05d", nextOrder++);
        o.userID = u.userID;
        o.productName = jsonString(ext, "product_name");
        o.productId = jsonString(ext, "product_id");
        o.money = money.stripTrailingZeros().toPlainString();
        o.paidAmount = money.subtract(discount).max(BigDecimal.ZERO).stripTrailingZeros().toPlainString();
        o.ext = jsonString(ext, "ext");
        o.roleId = jsonString(ext, "roleId");
        o.serverID = jsonString(ext, "serverID");
        orders.put(o.orderID, o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderID", o.orderID);
        data.put("paid_amount", o.paidAmount);
        data.put("discount", discount.stripTrailingZeros().toPlainString());
        data.put("ext", o.ext);
        data.put("is_first", isFirst ? 1 : 0);
        Map<String, Object> m = ok("ok");
        m.put("pkey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> payIndex(Map<String, String> p) {
        String doValue = str(p.get("do"));
        if (!"mycard".equals(doValue)) {
            return fail("unknown do: " + doValue);
        }
        Order o = orders.get(str(p.get("orderid")));
        if (o == null) {
            return fail("Unknown order");
        }
        if ("paid".equals(o.status)) {
            return fail("This order has already been paid");
        }
        if (empty(o.productId)) {
            o.productId = str(p.get("product_id"));
        }
        Map<String, Object> m = ok("ok");
        m.put("orderid", o.orderID);
        if (o.authCode == null) {
            o.authCode = "MC" + randomHex(12).toUpperCase(Locale.ROOT);
        }
        m.put("auth_code", o.authCode);
        m.put("sandbox", boolSetting("mycard_sandbox"));
        return m;
    }

    private static Map<String, Object> googleCallback(Map<String, String> p) {
        Order o = orders.get(str(p.get("orderid")));
        if (o == null) {
            return fail("This order was not issued by the server");
        }
        if ("paid".equals(o.status)) {
            return fail("This order has already been paid");
        }
        JsonObject data;
        try {
            data = JsonParser.parseString(str(p.get("inapp_purchase_data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("The purchase data cannot be read");
        }
        String profile = jsonString(data, "obfuscatedProfileId");
        if (!profile.isEmpty() && !profile.equals(o.orderID)) {
            return fail("The purchase belongs to another order");
        }
        // The order knows its product name (and its product id once given); the purchase its product id(s)
        // and, through obfuscatedAccountId "userId|price|productName", the product name.
        Set<String> bought = new HashSet<>();
        bought.add(jsonString(data, "productId"));
        if (data.has("productIds") && data.get("productIds").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("productIds")) {
                bought.add(e.getAsString());
            }
        }
        String account = jsonString(data, "obfuscatedAccountId");
        if (account.contains("|")) {
            bought.add(account.substring(account.lastIndexOf('|') + 1));
        }
        bought.remove("");
        if (!(bought.contains(o.productId) || bought.contains(o.productName))) {
            return fail("The purchased product does not match the order");
        }
        if (empty(o.productId)) {
            o.productId = jsonString(data, "productId");
        }
        o.status = "paid";
        o.paidBy = "google";
        o.tradeNo = first(p.get("google_orderid"), jsonString(data, "orderId"));
        Map<String, Object> m = ok("Payment confirmed");
        m.put("orderid", o.orderID);
        return m;
    }

    private static Map<String, Object> mycardCallback(Map<String, String> p) {
        String seq = str(p.get("FacTradeSeq"));
        Order o = orders.get(seq);
        if (o == null) {
            for (Order x : orders.values()) {
                if (seq.equals(x.authCode)) {
                    o = x;
                }
            }
        }
        if (o == null) {
            return fail("This order was not issued by the server");
        }
        if (o.authCode == null) {
            return fail("This order was not paid through MyCard");
        }
        if ("paid".equals(o.status)) {
            return fail("This order has already been paid");
        }
        if (!"1".equals(p.get("ReturnCode")) || !"3".equals(p.get("PayResult"))) {
            return fail("The MyCard payment was not completed");
        }
        o.status = "paid";
        o.paidBy = "mycard";
        o.tradeNo = str(p.get("MyCardTradeNo"));
        Map<String, Object> m = ok("Payment confirmed");
        m.put("orderid", o.orderID);
        return m;
    }

    // ------------------------------------------------------------------ msdk, pages, records

    private static Map<String, Object> tongji(Map<String, String> p) {
        String longId = first(p.get("long_id"), p.get("android_id"));
        if (longId.isEmpty()) {
            return fail("long_id is missing");
        }
        String open = openTimes.get(longId);
        if (open == null) {
            open = now();
            openTimes.put(longId, open);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("long_id", longId);
        data.put("open_time", open);
        data.put("area", stringSetting("area"));
        Map<String, Object> m = ok("ok");
        m.put("data", data);
        return m;
    }

    private static Reply protocol(Map<String, String> p) {
        boolean policy = "2".equals(p.get("type"));
        String title = policy ? "Privacy Policy" : "User Agreement";
        return html(title, "<p id=\"type\">type=" + esc(str(p.get("type"))) + " (" + (policy ? "policy" : "agreement")
                + ")</p><p>" + (policy ? "This policy tells what data the game keeps and why."
                : "By playing you agree to these terms.") + "</p>" + table(p));
    }

    private static Reply appleLogin(Map<String, String> p) {
        // The page is a local form that sends openid, email and username exactly as typed to
        // /apple/callback. Apple's own sign-in instead returns a signed identity token and an
        // authorization code, and this stub neither makes nor checks those.
        String form = "<form id=\"apple\" method=\"get\" action=\"/apple/callback\">"
                + "<p>openid <input name=\"openid\" required value=\"" + esc(str(p.get("openid"))) + "\"></p>"
                + "<p>email <input name=\"email\" value=\"" + esc(str(p.get("email"))) + "\"></p>"
                + "<p>username <input name=\"username\" value=\"" + esc(str(p.get("username"))) + "\"></p>"
                + "<p><input type=\"submit\" value=\"Sign in with Apple\"></p></form>";
        return html("Sign in with Apple", form);
    }

    private static Reply appleCallback(Map<String, String> p) {
        if (empty(p.get("openid"))) {
            Reply r = html("Sign in failed", "<p>openid is missing</p>");
            r.status = 400;
            return r;
        }
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("openid", p.get("openid"));
        rec.put("email", str(p.get("email")));
        rec.put("username", str(p.get("username")));
        appleSignIns.add(rec);
        return html("done", "<p>Signed in as " + esc(first(p.get("username"), p.get("email"), p.get("openid")))
                + "</p>" + table(p));
    }

    private static Reply page(String name, Map<String, String> p) {
        String title;
        switch (name) {
            case "news":
                title = "News";
                break;
            case "aihelp":
                title = "Customer Service";
                break;
            case "fans":
                title = "Fan Page";
                break;
            case "official":
                title = "Official Site";
                break;
            case "recharge":
                title = "Official Recharge";
                break;
            case "discord":
                title = "Discord";
                break;
            default: {
                Reply r = html("Not found", "<p>" + esc(name) + "</p>");
                r.status = 404;
                return r;
            }
        }
        return html(title, table(p));
    }

    private static Reply deviceRecord(String body) {
        Map<String, Object> rec;
        try {
            JsonElement e = JsonParser.parseString(body);
            if (!e.isJsonObject()) {
                throw new IllegalArgumentException();
            }
            rec = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                rec.put(en.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException ex) {
            Reply r = json(codeReply(1, "the record is not a JSON object"));
            r.status = 400;
            return r;
        }
        deviceRecords.add(rec);
        return json(codeReply(0, "ok"));
    }

    private static Map<String, Object> codeReply(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static String table(Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<table id=\"params\">");
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }

    /** A small RGB PNG made in memory (a two-colour diagonal pattern). */
    private static byte[] png(int w, int h) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean a = ((x + y) / 8) % 2 == 0;
                    raw.write(a ? 0x33 : 0xFF);
                    raw.write(a ? 0x99 : 0xCC);
                    raw.write(a ? 0xFF : 0x33);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ state helpers

    private static User newUser(String username) {
        User u = new User();
        u.userID = String.valueOf(nextUserId++);
        u.username = username != null ? username : "oc" + u.userID;
        u.regTime = now();
        u.loginTime = u.regTime;
        u.game_sign = sha256("game_sign#" + u.userID).substring(0, 16);
        users.put(u.userID, u);
        return u;
    }

    private static Map<String, String> bindEntry(String method, String name, String openid) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("sign_in_method", method);
        b.put("third_username", name);
        b.put("openid", openid);
        return b;
    }

    /** "google" + "abc" and "google" + "google__abc" both give "google__abc", as LoginControl.addBindInfo does. */
    private static String openidKey(String method, String id) {
        String prefix = method + "__";
        return id.startsWith(prefix) ? id : prefix + id;
    }

    /** A sign-in method name; a reg type ("2", "3", "5", "6", "7") is mapped as LoginControl.getSignInMethod does. */
    private static String methodName(String s) {
        switch (str(s)) {
            case "2":
                return "facebook";
            case "3":
                return "google";
            case "7":
                return "apple";
            case "6":
                return "email";
            case "facebook":
            case "google":
            case "apple":
            case "email":
                return s;
            default:
                return "other";
        }
    }

    private static User userByBinding(String method, String openid) {
        for (User u : users.values()) {
            for (Map<String, String> b : u.binds) {
                if (method.equals(b.get("sign_in_method")) && openid.equals(b.get("openid"))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private static User userByName(String name) {
        if (empty(name)) {
            return null;
        }
        for (User u : users.values()) {
            if (name.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    private static User sessionUser(String sid) {
        if (empty(sid)) {
            return null;
        }
        String id = sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    private static String newSession(User u) {
        String sid = randomHex(16);
        sessions.put(sid, u.userID);
        return sid;
    }

    private static int endSessions(String userID) {
        int n = 0;
        for (Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            if (userID.equals(it.next().getValue())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /**
     * A password as sent: plain, or Base64 of RSA/PKCS1 encrypted with the private key that getprivkey gave
     * (BaseService.encrypt), which the public key of this run opens.
     */
    private static String plain(String s) {
        s = str(s);
        if (s.length() >= 300 && keyPair != null) {
            try {
                byte[] enc = Base64.getMimeDecoder().decode(s);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPublic());
                return new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                // not encrypted with this run's key: taken as it is
            }
        }
        return s;
    }

    private static int gameId(Map<String, String> p) {
        try {
            return Integer.parseInt(first(p.get("appID"), p.get("appid"), p.get("game_id")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intSetting(String key) {
        Object v = SETTINGS.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        try {
            return v == null ? 0 : Integer.parseInt(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean boolSetting(String key) {
        Object v = SETTINGS.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
    }

    private static String stringSetting(String key) {
        Object v = SETTINGS.get(key);
        return v == null ? "" : v.toString();
    }

    private static String jsonString(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!empty(v)) {
                return v;
            }
        }
        return "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    private static String sha256(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
