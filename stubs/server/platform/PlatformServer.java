package server.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Stand-in for the game platform's HTTP API (the real servers can't be had). It listens on
 * 127.0.0.1, keeps games, accounts, sessions, verification codes, sub-accounts and orders in
 * memory, and answers the endpoints the SDK's jobs call (shared/maps/sdk-jobs.md section 1) in
 * the shape the SDK parses: a flat JSON object with errorno (0 = success), errormsg and the
 * payload at the top level (init: payload nested under "data"). Request signatures are accepted
 * as sent (their keys are hidden). Verification codes are written to its log. Orders paid
 * through an outside channel stay unpaid until a test calls markPaid. Pushes go to the MQTT
 * broker beside it (same host, HTTP port + 1) through publish().
 */
public class PlatformServer {

    /** Topic prefix of the SDK's subscriptions; the same value as the x7entry stand-in's mO(). */
    public static final String TOPIC_PREFIX = "standin_topic";

    static final class Game {
        String appkey, appId, gid, name;
    }

    static final class Member {
        String mid, username, phone, email, password, payPassword, nickname, tgid, regtype;
        BigDecimal virtualMoney = BigDecimal.ZERO;
        boolean minor;
        boolean realNamed = true;
        int onlineReports;
        String jwt, tokenkey, guid;
    }

    static final class SmallAccount {
        String guid, mid, name, appkey, gid, addtime, lastlogintime = "";
    }

    static final class Order {
        String orderId, mid, guid, appkey, gameOrderId, payWay, amount;
        /** What the wallet pays of a pay the channel pays the rest of (amount), taken when the order is paid. */
        BigDecimal walletShare = BigDecimal.ZERO;
        boolean paid;
        final String createtime = now();
    }

    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Member> byLogin = new HashMap<>();
    private final Map<String, Member> byToken = new HashMap<>();
    private final Map<String, Member> byJwt = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, SmallAccount> smallAccounts = new LinkedHashMap<>();
    private final Map<String, String> defaultGuids = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);
    /** The pushes publishLater is publishing. */
    private final AtomicInteger publishing = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    private final HttpServer http;
    private Map<String, String> headers = Collections.emptyMap();

    public PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        routeAll();
        routeIm();
        routeSubAccounts();
        routeGameReports();
        routeWelfare();
        routeTeamChat();
        routeTeamQueries();
        routeLuckyBags();
        routePayVouchersAndWallet();
        routeMallConsumption();
        routeRealNamePage();
    }

    public PlatformServer start() {
        http.start();
        log("platform stand-in listening on " + url());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to put in the setting smsdk.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The MQTT broker's address: same host, one port above. */
    public String mqttUrl() {
        return "tcp://127.0.0.1:" + (port() + 1);
    }

    // region test and start-command calls

    /** Registers a game the SDK may init with. */
    public synchronized void addGame(String appkey, String name) {
        Game game = new Game();
        game.appkey = appkey;
        game.gid = String.valueOf(ids.incrementAndGet());
        game.appId = "app" + game.gid;
        game.name = name;
        games.put(appkey, game);
    }

    /** Marks an order paid, as the outside payment channel's notification would. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) return false;
        if (!order.paid && !paid(order)) {
            log("order " + orderId + " refused: the wallet no longer holds its share " + order.walletShare);
            return false;
        }
        order.paid = true;
        log("order " + orderId + " marked paid" + (order.walletShare.signum() > 0 ? ", the wallet's share " + order.walletShare + " taken" : ""));
        return true;
    }

    /** Marks a member as under age: the anti-addiction check then refuses play. */
    public synchronized void setMinor(String mid, boolean minor) {
        members.get(mid).minor = minor;
    }

    /** Sets whether a member has passed the real-name check (new accounts have). */
    public synchronized void setRealNamed(String mid, boolean realNamed) {
        members.get(mid).realNamed = realNamed;
    }

    /** Credits platform currency to a member, as a finished wallet recharge would. */
    public synchronized void credit(String mid, long amount) {
        members.get(mid).virtualMoney = members.get(mid).virtualMoney.add(BigDecimal.valueOf(amount));
    }

    /** The mid of an account by its user name, phone or e-mail, or null. */
    public synchronized String midOf(String login) {
        Member m = byLogin.get(plain(login));
        return m == null ? null : m.mid;
    }

    /** The last verification code sent to a phone number or e-mail address (also in the log). */
    public synchronized String sentCode(String target) {
        return codes.get(plain(target));
    }

    /** The game server's token check: the sub-account a logged-in token plays as, or null. */
    public synchronized String guidOf(String tokenkey) {
        Member m = byToken.get(tokenkey);
        return m == null ? null : m.guid;
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Publishes a push to the SDK's topic for a member (".../game_sdk/<mid>") on the broker. */
    public void publish(String mid, JsonObject message) {
        String topic = TOPIC_PREFIX + "/GID_android/game_sdk/" + mid;
        try {
            MqttClient client = new MqttClient(mqttUrl(), "platform-standin-" + UUID.randomUUID(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setConnectionTimeout(3);
            client.connect(options);
            client.publish(topic, new MqttMessage(message.toString().getBytes(StandardCharsets.UTF_8)));
            client.disconnect();
            client.close();
            log("published to " + topic + ": " + message);
        } catch (Exception e) {
            log("publish to " + topic + " failed: " + e);
        }
    }

    /** Publishes on a thread of its own (a request's answer or a set-up call doesn't wait for the broker). */
    private void publishLater(String mid, JsonObject message) {
        publishing.incrementAndGet();
        new Thread(() -> {
            try {
                publish(mid, message);
            } finally {
                publishing.decrementAndGet();
            }
        }, "platform-push").start();
    }

    /** Whether a push published on a thread of its own hasn't reached the broker yet. */
    public boolean publishing() {
        return publishing.get() > 0;
    }

    // endregion

    private void log(String line) {
        log.add(line);
        System.out.println("[platform] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        Map<String, String> requestHeaders = new HashMap<>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            requestHeaders.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        Function<Map<String, String>, JsonObject> route = routes.get(path.toLowerCase());
        int status = 200;
        JsonObject answer;
        if (route == null) {
            status = 404;
            answer = new JsonObject();
            answer.addProperty("message", "no such endpoint: " + path);
        } else {
            synchronized (this) {
                headers = requestHeaders;
                answer = route.apply(params);
            }
        }
        if (answer.has(HTTP_STATUS)) status = answer.remove(HTTP_STATUS).getAsInt();
        String text = answer.has(HTTP_BODY) ? answer.get(HTTP_BODY).toString() : answer.toString();
        log(exchange.getRequestMethod() + " " + path + " -> " + (status == 200 ? "" : status + " ") + text);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // region answers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errorno", 0);
        o.addProperty("errormsg", "");
        return o;
    }

    private static JsonObject fail(int errorno, String errormsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorno", errorno);
        o.addProperty("errormsg", errormsg);
        return o;
    }

    /** "86-13800000000" and "13800000000" are the same phone; e-mail addresses stay as they are. */
    private static String plain(String target) {
        if (target == null) return "";
        int dash = target.lastIndexOf('-');
        return target.contains("@") || dash < 0 ? target.trim() : target.substring(dash + 1).trim();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String newSecret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String sendCode(String target, String codetype) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(plain(target), code);
        log("verification code for " + target + " (" + codetype + "): " + code);
        return code;
    }

    private boolean checkCode(String target, String code) {
        String sent = codes.get(plain(target));
        return sent != null && sent.equals(code);
    }

    /** The member a logged-in request speaks for: a known mid with a session, and its JWT if sent. */
    private Member session(Map<String, String> p) {
        Member member = members.get(p.get("mid"));
        if (member == null || member.tokenkey == null) return null;
        String jwt = headers.get("jwt-encoding");
        if (jwt != null && !jwt.isEmpty() && !jwt.equals(member.jwt)) return null;
        return member;
    }

    private static JsonObject notLoggedIn() {
        return fail(-1, "登录已失效，请重新登录");
    }

    private Member register(String username, String phone, String email, String password, String tgid, String regtype) {
        Member member = new Member();
        member.mid = String.valueOf(ids.incrementAndGet());
        member.username = username != null ? username : "u" + member.mid;
        member.phone = phone == null ? "" : plain(phone);
        member.email = email == null ? "" : email;
        member.password = password;
        member.nickname = member.username;
        member.tgid = tgid == null ? "1" : tgid;
        member.regtype = regtype;
        members.put(member.mid, member);
        byLogin.put(member.username, member);
        if (!member.phone.isEmpty()) byLogin.put(member.phone, member);
        if (!member.email.isEmpty()) byLogin.put(member.email, member);
        log("registered member " + member.mid + " (" + member.username + ")");
        return member;
    }

    private JsonObject memberData(Member m) {
        JsonObject d = new JsonObject();
        d.addProperty("mid", m.mid);
        d.addProperty("username", m.username);
        d.addProperty("nickname", m.nickname);
        d.addProperty("avatar", "");
        d.addProperty("phone", m.phone);
        d.addProperty("email", m.email);
        d.addProperty("is_phone", m.phone.isEmpty() ? "-1" : "1");
        d.addProperty("is_email", m.email.isEmpty() ? "-1" : "1");
        d.addProperty("virtual_money", String.valueOf(m.virtualMoney));
        d.addProperty("give_virtual_money", "0");
        d.addProperty("has_pay_pwd", m.payPassword == null ? "0" : "1");
        d.addProperty("tgid", m.tgid);
        d.addProperty("regtype", m.regtype);
        d.addProperty("is_real_user", m.realNamed ? "1" : "0");
        d.addProperty("lastlogintime", now());
        return d;
    }

    private JsonObject smallAccountJson(SmallAccount s) {
        JsonObject o = new JsonObject();
        o.addProperty("guid", s.guid);
        o.addProperty("mid", s.mid);
        o.addProperty("smallaccount_name", s.name);
        o.addProperty("appkey", s.appkey);
        o.addProperty("gid", s.gid);
        o.addProperty("addtime", s.addtime);
        o.addProperty("lastlogintime", s.lastlogintime);
        o.addProperty("os_type", "android");
        o.addProperty("game_area", "");
        return o;
    }

    private List<SmallAccount> smallAccountsOf(String mid, String appkey) {
        List<SmallAccount> list = new ArrayList<>();
        for (SmallAccount s : smallAccounts.values()) {
            if (s.mid.equals(mid) && (appkey == null || s.appkey.equals(appkey))) list.add(s);
        }
        return list;
    }

    private SmallAccount addSmallAccount(Member m, Game game, String name) {
        SmallAccount s = new SmallAccount();
        s.guid = String.valueOf(ids.incrementAndGet());
        s.mid = m.mid;
        s.name = name;
        s.appkey = game.appkey;
        s.gid = game.gid;
        s.addtime = now();
        smallAccounts.put(s.guid, s);
        return s;
    }

    /** A login answer: a new token and JWT, the member, its sub-accounts for the game. */
    private JsonObject loggedIn(Member m, Game game) {
        if (m.tokenkey != null) {
            byToken.remove(m.tokenkey);
            byJwt.remove(m.jwt);
        }
        String previousJwt = m.tokenkey == null ? null : m.jwt;
        m.tokenkey = newSecret();
        m.jwt = newSecret();
        byToken.put(m.tokenkey, m);
        byJwt.put(m.jwt, m);
        if (smallAccountsOf(m.mid, game.appkey).isEmpty()) {
            addSmallAccount(m, game, "小号1");
        }
        JsonObject o = ok();
        o.addProperty("tokenkey", m.tokenkey);
        o.addProperty("jwt_string", m.jwt);
        o.addProperty("mid", m.mid);
        o.addProperty("username", m.username);
        o.addProperty("phone", m.phone);
        o.addProperty("gid", game.gid);
        o.addProperty("is_need_chk_code", "0");
        o.addProperty("is_need_bind_phone", "0");
        askTrustCheck(m, o);
        o.add("member_data", memberData(m));
        JsonArray list = new JsonArray();
        List<SmallAccount> mine = smallAccountsOf(m.mid, game.appkey);
        mine.sort(java.util.Comparator.comparing(s -> !s.guid.equals(m.guid))); // the one last played (or switched to) first
        for (SmallAccount s : mine) list.add(smallAccountJson(s));
        o.add("smallaccount_list", list);
        String defaultGuid = defaultGuids.get(m.mid + "/" + game.appkey);
        // The current sub-account: the default one, else the first; "0" stands for no default.
        o.add("smallaccount", list.get(0));
        if (defaultGuid != null) o.add("smallaccount", smallAccountJson(smallAccounts.get(defaultGuid)));
        o.addProperty("defaultLoginSmallaccountGuid", defaultGuid == null ? "0" : defaultGuid);
        o.addProperty("isCanSetDefaultLoginGuid", "1");
        o.add("game_notice_info", noticesOf(game.appkey));
        newestTimes(o, m, game);
        o.addProperty("result_real_url_v5", url() + REAL_NAME_PAGE);
        if (previousJwt != null) {
            // Logged in again elsewhere: the older session is told to go offline.
            JsonObject push = new JsonObject();
            push.addProperty("msgtype", 1);
            push.addProperty("is_offline", "1");
            push.addProperty("guid", m.guid == null ? "-1" : m.guid); // the sub-account the older session played
            push.addProperty("jwt_string", m.jwt);
            push.addProperty("title", "下线通知");
            push.addProperty("msg", "您的账号已在其他设备登录"); // what the offline screen shows
            push.addProperty("msgtype5_body_msg", "您的账号已在其他设备登录");
            publishLater(m.mid, push);
        }
        return o;
    }

    /** A changed credential ends the other sessions: a new JWT and token go back to the caller. */
    private JsonObject refreshed(Member m) {
        byToken.remove(m.tokenkey);
        byJwt.remove(m.jwt);
        m.tokenkey = newSecret();
        m.jwt = newSecret();
        byToken.put(m.tokenkey, m);
        byJwt.put(m.jwt, m);
        JsonObject o = ok();
        o.addProperty("tokenkey", m.tokenkey);
        o.addProperty("jwt_string", m.jwt);
        return o;
    }

    /** Moves a member's phone or e-mail to a new value (empty: unbound). */
    private void rebind(Member m, boolean phone, String value) {
        String old = phone ? m.phone : m.email;
        if (!old.isEmpty()) byLogin.remove(old);
        if (phone) m.phone = value; else m.email = value;
        if (!value.isEmpty()) byLogin.put(value, m);
    }

    private Game game(Map<String, String> p) {
        for (String key : new String[]{"user_from", "appkey", "ident_id", "game_ident"}) {
            Game g = games.get(p.get(key));
            if (g != null) return g;
        }
        return null;
    }

    private static JsonObject unknownGame() {
        return fail(-1, "appkey 无效");
    }

    // endregion

    private void route(String path, Function<Map<String, String>, JsonObject> handler) {
        routes.put(path.toLowerCase(), handler);
    }

    private void routeAll() {
        // init: the app key gate
        route("/get_token/initSdk", p -> {
            Game g = games.get(p.get("appkey"));
            if (g == null) return unknownGame();
            JsonObject o = ok();
            o.addProperty("appId", g.appId);
            JsonObject data = new JsonObject();
            data.addProperty("appkey", g.appkey);
            data.addProperty("gid", g.gid);
            data.addProperty("game_name", g.name);
            o.add("data", data);
            return o;
        });

        // codes
        route("/sms_code/set_verify_code", p -> {
            if (plain(p.get("phone")).isEmpty()) return fail(-1, "手机号不能为空");
            sendCode(p.get("phone"), p.get("codetype"));
            return ok();
        });
        route("/sms_code/chk_verify_code", p -> checkCode(p.get("phone"), p.get("mobilecode")) ? ok() : fail(-1, "验证码错误"));
        // the market signer sends their fields inside auth_string
        route("/member/setEmailVerifyCode", p -> {
            String email = fields(p).get("email");
            if (email == null || !email.contains("@")) return fail(-1, "邮箱格式错误");
            sendCode(email, fields(p).get("codetype"));
            return ok();
        });
        route("/member/chkEmailVerifyCode", p -> checkCode(fields(p).get("email"), fields(p).get("code")) ? ok() : fail(-1, "验证码错误"));
        route("/phone_opera/mobile_get_login_code", p -> {
            // errorno 1: the phone has no account yet (the SDK switches to register mode). No code
            // here: the SDK asks for one through set_verify_code, and asks this again at login.
            return byLogin.containsKey(plain(p.get("phone"))) ? ok() : fail(1, "该手机号未注册");
        });

        // register and login
        route("/login_register/phone_reg", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            String phone = plain(p.get("phone"));
            if (byLogin.containsKey(phone)) return fail(-1, "该手机号已注册");
            if (!checkCode(phone, p.get("mobilecode"))) return fail(-1, "验证码错误");
            if (p.get("pwd") == null || p.get("pwd").length() < 6) return fail(-1, "密码不能少于6位");
            codes.remove(phone);
            boolean email = phone.contains("@");
            return loggedIn(register(null, email ? null : phone, email ? phone : null, p.get("pwd"), p.get("tgid"), email ? "email" : "phone"), g);
        });
        route("/login_register/username_reg", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            String username = p.get("username");
            if (username == null || !username.matches("^[a-z]([a-z_0-9]){3,15}")) return fail(-1, "用户名格式错误");
            if (byLogin.containsKey(username)) return fail(-1, "用户名已存在");
            if (p.get("pwd") == null || p.get("pwd").length() < 6) return fail(-1, "密码不能少于6位");
            return loggedIn(register(username, null, null, p.get("pwd"), p.get("tgid"), "username"), g);
        });
        route("/login_register/login", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            Member m = byLogin.get(plain(p.get("logindata")));
            if (m == null || !m.password.equals(p.get("loginpass"))) return fail(-1, "账号或密码错误");
            return loggedIn(m, g);
        });
        route("/login_register/mobile_code_login", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            String phone = plain(p.get("logindata"));
            if (!checkCode(phone, p.get("mobilecode"))) return fail(-1, "验证码错误");
            codes.remove(phone);
            Member m = byLogin.get(phone);
            if (m == null) m = register(null, phone, null, p.get("pwd") == null ? newSecret() : p.get("pwd"), null, "phone");
            return loggedIn(m, g);
        });
        route("/user/auto_login", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            // The account the device remembers, with the JWT this stand-in last gave it (kept after a logout).
            Member m = byLogin.get(plain(p.get("logindata")));
            boolean issued = m != null && m.jwt != null && m.jwt.equals(headers.get("jwt-encoding"));
            return !issued ? fail(-1, "登录已失效，请重新登录") : loggedIn(m, g);
        });
        route("/login_out/index", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            byToken.remove(m.tokenkey);
            byJwt.remove(m.jwt);
            m.tokenkey = null;
            return ok();
        });
        Function<Map<String, String>, JsonObject> findPassword = p -> {
            Member m = byLogin.get(plain(p.get("phone")));
            if (m == null) return fail(-1, "账号不存在");
            if (!checkCode(p.get("phone"), p.get("mobilecode"))) return fail(-1, "验证码错误");
            String newPwd = p.get("newpwd");
            if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 16) return fail(-1, "密码长度为6-16位");
            codes.remove(plain(p.get("phone")));
            m.password = newPwd;
            JsonObject o = m.tokenkey != null ? refreshed(m) : ok();
            o.addProperty("errormsg", "密码重置成功"); // the SDK shows it as its success toast
            return o;
        };
        route("/pwd_opera/findpass", findPassword);
        route("/member/active_findpass2", findPassword);
        route("/login_register/get_member_info", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game game = game(p);
            if (game == null) return unknownGame();
            // The fields MemberInfoBean1.transToLoginUserInfo copies onto the session, as a login gives them.
            JsonObject o = ok();
            o.addProperty("tokenkey", m.tokenkey);
            o.addProperty("jwt_string", m.jwt);
            o.addProperty("gid", game.gid);
            o.addProperty("is_need_chk_code", "0");
            o.addProperty("is_need_bind_phone", "0");
            SmallAccount s = smallAccounts.get(m.guid != null ? m.guid : defaultGuids.get(m.mid + "/" + game.appkey));
            if (s != null) o.add("smallaccount", smallAccountJson(s));
            o.add("member_data", memberData(m));
            newestTimes(o, m, game);
            o.addProperty("result_real_url_v5", url() + REAL_NAME_PAGE);
            return o;
        });
        route("/member/editloginpass", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (!m.password.equals(p.get("oldpass"))) return fail(-1, "原密码错误");
            String newPwd = p.get("newpass");
            if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 16) return fail(-1, "密码长度为6-16位");
            m.password = newPwd;
            return refreshed(m);
        });
        route("/member/editpaypwd", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (m.payPassword == null || !m.payPassword.equals(p.get("old_pay_pwd"))) return fail(-1, "原支付密码错误");
            m.payPassword = p.get("new_pay_pwd");
            return fail(0, "支付密码修改成功");
        });
        route("/pwd_opera/clean_paypwd", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (m.payPassword == null || !m.payPassword.equals(p.get("pwd"))) return fail(-1, "支付密码错误");
            m.payPassword = null;
            return fail(0, "支付密码已清除");
        });
        route("/member/nickname_edit", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            String nickname = p.get("nickname");
            if (nickname == null || nickname.trim().isEmpty()) return fail(-1, "昵称不能为空");
            m.nickname = nickname.trim();
            return ok();
        });
        route("/phone_opera/bind", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            String phone = plain(p.get("phone"));
            if (byLogin.containsKey(phone)) return fail(-1, "该手机号已绑定其他账号");
            if (!checkCode(phone, p.get("mobilecode"))) return fail(-1, "验证码错误");
            codes.remove(phone);
            rebind(m, true, phone);
            return refreshed(m);
        });
        route("/phone_opera/unbind", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (m.phone.isEmpty()) return fail(-1, "未绑定手机号");
            if (!checkCode(m.phone, p.get("mobilecode"))) return fail(-1, "验证码错误");
            codes.remove(m.phone);
            rebind(m, true, "");
            return refreshed(m);
        });
        route("/phone_opera/mobile_in_tie", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            String phone = plain(p.get("phone"));
            if (byLogin.containsKey(phone)) return fail(-1, "该手机号已绑定其他账号");
            if (!m.phone.isEmpty() && !checkCode(m.phone, p.get("unbind_mobilecode"))) return fail(-1, "原手机验证码错误");
            if (!checkCode(phone, p.get("mobilecode"))) return fail(-1, "验证码错误");
            codes.remove(m.phone);
            codes.remove(phone);
            rebind(m, true, phone);
            return refreshed(m);
        });
        route("/member/active_emailbind", q -> {
            Map<String, String> p = fields(q); // signed by the pay signer: the fields come in auth_string
            Member m = session(p);
            if (m == null) return notLoggedIn();
            String email = p.get("email");
            if (email == null || !email.contains("@")) return fail(-1, "邮箱格式错误");
            if (byLogin.containsKey(email)) return fail(-1, "该邮箱已绑定其他账号");
            if (!checkCode(email, p.get("email_code"))) return fail(-1, "验证码错误");
            codes.remove(email);
            rebind(m, false, email);
            return refreshed(m);
        });
        route("/market_login_register/email_in_tie", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            String email = p.get("email");
            if (email == null || !email.contains("@")) return fail(-1, "邮箱格式错误");
            if (byLogin.containsKey(email)) return fail(-1, "该邮箱已绑定其他账号");
            if (!m.email.isEmpty() && !checkCode(m.email, p.get("unbind_email_code"))) return fail(-1, "原邮箱验证码错误");
            if (!checkCode(email, p.get("email_code"))) return fail(-1, "验证码错误");
            codes.remove(m.email);
            codes.remove(email);
            rebind(m, false, email);
            return refreshed(m);
        });
        route("/login_trust_dev_sms/set_trust_dev", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            String target = m.phone.isEmpty() ? m.email : m.phone;
            if (!checkCode(target, p.get("mobilecode"))) return fail(-1, "验证码错误");
            codes.remove(target);
            trustedDevices.computeIfAbsent(m.mid, mid -> new java.util.HashSet<>()).add(device());
            return ok();
        });
        route("/get_phone_area/phone_area", p -> {
            JsonObject data = new JsonObject();
            JsonArray hot = new JsonArray();
            // the fields CountryDataBean reads; the other areas by the initial of their English name
            JsonObject byInitial = new JsonObject();
            String[][] areas = {{"86", "中国大陆", "China Mainland"}, {"852", "中国香港", "Hong Kong"},
                    {"853", "中国澳门", "Macao"}, {"886", "中国台湾", "Taiwan"}};
            for (int i = 0; i < areas.length; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("code", areas[i][0]);
                a.addProperty("name", areas[i][1]);
                a.addProperty("en_name", areas[i][2]);
                a.addProperty("area_id", String.valueOf(i + 1));
                a.addProperty("initials", areas[i][2].substring(0, 1));
                hot.add(a);
                if (!byInitial.has(areas[i][2].substring(0, 1))) byInitial.add(areas[i][2].substring(0, 1), new JsonArray());
                byInitial.getAsJsonArray(areas[i][2].substring(0, 1)).add(a);
            }
            data.add("hot_area_list", hot);
            data.add("area_list", byInitial);
            JsonObject o = ok();
            o.add("area_data", data);
            return o;
        });

        // visitor mode
        route("/guest/getMasterAccount", p -> {
            // "1": an account has logged in from this device; "-1": none, the player visits
            JsonObject o = ok();
            o.addProperty("hasMaster", masterDevices.contains(device()) ? "1" : "-1");
            return o;
        });
        route("/guest/guestAutoLogin", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            Member m = byLogin.get(p.get("username"));
            if (m == null || !"guest".equals(m.regtype)) {
                m = register("guest" + (ids.get() + 1), null, null, newSecret(), p.get("tgid"), "guest");
            }
            JsonObject o = loggedIn(m, g);
            // The SDK chooses no sub-account for a visitor: it plays the answer's own one.
            m.guid = o.getAsJsonObject("smallaccount").get("guid").getAsString();
            return o;
        });
        route("/guest/completeAccount", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (!"guest".equals(m.regtype)) return fail(-1, "该账号无需完善");
            Game g = game(p);
            if (g == null) return unknownGame();
            return completeGuest(m, g, p);
        });
        route("/member/setpaypwd", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (p.get("pay_pwd") == null || !p.get("pay_pwd").equals(p.get("pay_pwd_two"))) return fail(-1, "两次密码不一致");
            m.payPassword = p.get("pay_pwd");
            return fail(0, "支付密码设置成功");
        });

        // sub-accounts
        Function<Map<String, String>, JsonObject> listSmall = p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game g = game(p);
            JsonArray list = new JsonArray();
            for (SmallAccount s : smallAccountsOf(m.mid, g == null ? null : g.appkey)) list.add(smallAccountJson(s));
            JsonObject o = ok();
            o.add("smallaccount_list", list);
            // the user centre's manager reads the sub-account in play and the game
            SmallAccount now = smallAccounts.get(p.containsKey("guid") ? p.get("guid") : m.guid);
            if (now != null && now.mid.equals(m.mid)) o.add("now_smallaccount", smallAccountJson(now));
            if (g != null) o.add("game_info", gameInfo(g));
            return o;
        };
        route("/smallaccount/get_login_smallaccount_list", listSmall);
        route("/smallaccount/smallaccount_list", listSmall);
        route("/smallaccount/smallaccount_add", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game g = game(p);
            if (g == null) return unknownGame();
            String name = p.get("smallaccount_name");
            if (name == null || name.trim().isEmpty()) return fail(-1, "小号名称不能为空");
            if (smallAccountsOf(m.mid, g.appkey).size() >= 10) return fail(-1, "小号数量已达上限");
            JsonObject o = ok();
            o.add("smallaccount", smallAccountJson(addSmallAccount(m, g, name.trim())));
            return o;
        });
        route("/smallaccount/smallaccount_edit", p -> {
            Member m = session(p);
            SmallAccount s = smallAccounts.get(p.get("guid"));
            if (m == null) return notLoggedIn();
            if (s == null || !s.mid.equals(m.mid)) return fail(-1, "小号不存在");
            String name = p.get("smallaccount_name");
            if (name == null || name.trim().isEmpty()) return fail(-1, "小号名称不能为空");
            s.name = name.trim();
            return ok();
        });
        Function<Map<String, String>, JsonObject> choose = p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            SmallAccount s = smallAccounts.get(p.get("guid"));
            if (s == null || !s.mid.equals(m.mid)) return fail(-1, "小号不存在");
            s.lastlogintime = now();
            m.guid = s.guid;
            JsonObject o = ok();
            o.addProperty("tokenkey", m.tokenkey);
            o.addProperty("jwt_string", m.jwt);
            o.addProperty("gid", s.gid);
            o.add("smallaccount", smallAccountJson(s));
            o.add("member_data", memberData(m));
            o.add("game_notice_info", new JsonArray());
            o.addProperty("is_show_privacy", "0");
            o.addProperty("is_show_underage_tip", "0");
            o.addProperty("is_show_limit_time_tip", "0");
            return o;
        };
        route("/smallaccount/smallaccount_choose", choose);
        route("/smallaccount/smallaccount_switch", choose);
        route("/smallaccount/setDefaultLoginSmallaccount", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            SmallAccount s = smallAccounts.get(p.get("default_login_guid"));
            if (s == null || !s.mid.equals(m.mid)) return fail(-1, "小号不存在");
            // type 1 sets the default, -1 clears it
            if ("-1".equals(p.get("type"))) defaultGuids.remove(m.mid + "/" + s.appkey);
            else defaultGuids.put(m.mid + "/" + s.appkey, s.guid);
            return ok();
        });
        route("/Member/checkGuidState", p -> {
            // No pending state change for the session: msgtype 3 needs no action.
            JsonObject o = ok();
            o.addProperty("msgtype", 3);
            return o;
        });

        // start page, notices, exit ad: the stand-in has none of them
        route("/market_login_register/getPasswordReg", p -> {
            // The rule this stand-in checks passwords by (register, find and edit password).
            JsonObject o = ok();
            o.addProperty("password_reg_hint", "密码为6-16位字母、数字或符号");
            return o;
        });
        route("/util/get_customer_info", p -> {
            // Customer service is the stand-in's page; vouchers are received in the SDK; no install id.
            JsonObject o = ok();
            o.addProperty("need_jump_im", "0");
            o.addProperty("customer_qq_key", "");
            o.addProperty("contact_customer_url", url() + CUSTOMER_SERVICE_PAGE);
            o.addProperty("allow_receive_coupon", "1");
            o.addProperty("install_id", "");
            // the market app, which the quit ad's install prompt downloads
            o.addProperty("android_down_url", url() + "/market_app/package/x7market.apk");
            return o;
        });
        route("/sdk_ad/getFlashAd", p -> fail(-1, "暂无广告"));
        route("/sdk_notice/getUserSdkNotice", p -> {
            // The operator's notice for the sub-account screen (setSubAccountNotice); with none, an
            // empty one, which the screen doesn't show.
            if (session(p) == null) return notLoggedIn();
            String[] notice = null;
            for (Game g : games.values()) if (g.gid.equals(p.get("gid"))) notice = subAccountNotices.get(g.appkey);
            String[] names = {"content", "image", "image_type", "jump_type", "extends_data", "open_app"};
            JsonObject info = new JsonObject();
            for (int i = 0; i < names.length; i++) info.addProperty(names[i], notice == null ? "" : notice[i]);
            JsonObject o = ok();
            o.add("noticeInfo", info);
            return o;
        });
        route("/login_register/is_hidden_game_notice_today", p -> ok());
        route("/update/tgData", p -> {
            JsonObject o = ok();
            o.addProperty("tgid", "1");
            return o;
        });

        // pay: quote, orders, state
        Function<Map<String, String>, JsonObject> quote = p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            String price = p.get("game_price");
            JsonObject o = ok();
            o.addProperty("game_price", price);
            BigDecimal toPay = parseAmount(price);
            MallActivity card = monthCardOf(game(p));
            if (card != null && p.containsKey("card_price")) {
                // the guide's quote: the month card bought with the pay, its coupon taken off
                toPay = toPay.add(monthCardExtra(card, toPay));
                JsonObject item = new JsonObject();
                item.addProperty("coupon_id", "-1");
                item.addProperty("coupon_type_id", card.id);
                item.addProperty("coupon_price", parseAmount(card.price).min(parseAmount(price)).toPlainString());
                o.add("coupon_item", item);
                o.addProperty("is_month_card_guide", "1");
                o.addProperty("is_month_card_guide_coupon", "1");
            } else if (card != null) {
                o.addProperty("is_show_month_card_guide", "1");
                o.add("month_card_guide", monthCardGuide(card, toPay));
            }
            o.addProperty("coupon_game_price", toPay.toPlainString());
            o.addProperty("memberBalanceLeft", String.valueOf(m.virtualMoney));
            // the vouchers held whose least price the pay reaches
            int usable = 0;
            for (Voucher v : heldVouchers(m, p)) if (parseAmount(price).compareTo(BigDecimal.valueOf(v.minPrice)) >= 0) usable++;
            o.addProperty("coupon_count", String.valueOf(usable));
            // What the pay screen shows: no coupon or game discount here; the wallet pays what it holds.
            o.addProperty("showCouponDiscount", "0");
            o.addProperty("showGameDiscount", "0");
            JsonObject noDiscount = new JsonObject();
            noDiscount.addProperty("discount", "10");
            o.add("game_discount_item", noDiscount);
            split(o, m, toPay);
            return o;
        };
        route("/payment_config/payWayConfig", p -> {
            JsonObject o = ok();
            o.add("pay_way_list", payChannels(null));
            return o;
        });
        route(com.weldania.smsdk.ApiPath.payQuery, quote);
        route(com.weldania.smsdk.ApiPath.legacyPayQuery, quote);
        Function<Map<String, String>, JsonObject> channelOrder = p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Order order = newOrder(m, p);
            if (!withMonthCard(order, m, p)) return fail(-1, "该游戏没有月卡");
            applyVoucher(order, chosenVoucher(m, p));
            // as quoted: the wallet's share is taken when the order is paid, the channel is asked for the rest
            order.walletShare = m.virtualMoney.min(parseAmount(order.amount));
            order.amount = parseAmount(order.amount).subtract(order.walletShare).toPlainString();
            log("order " + order.orderId + ": the channel is asked for " + order.amount + ", the wallet pays " + order.walletShare + " when paid");
            JsonObject o = ok();
            o.addProperty("pay_way", order.payWay);
            o.addProperty("xq_order_id", order.orderId);
            o.addProperty("x7syOrderId", order.orderId);
            JsonObject payData = new JsonObject();
            payData.addProperty("alipay_string", "standin-alipay-order=" + order.orderId);
            payData.addProperty("unionpay_string", order.orderId);
            payData.addProperty("wxpay_string", "standin-wxpay-order=" + order.orderId);
            webPayPages(payData, order);
            o.add("pay_data", payData);
            return o;
        };
        route(com.weldania.smsdk.ApiPaths.RECHARGE_CONSUMPTION, channelOrder);
        route(com.weldania.smsdk.ApiPaths.MONTH_CARD_RECHARGE_CONSUMPTION, channelOrder);
        Function<Map<String, String>, JsonObject> balancePay = p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (m.payPassword == null) return fail(-1, "请先设置支付密码");
            if (!m.payPassword.equals(p.get("pay_pwd"))) return fail(-1, "支付密码错误");
            Voucher voucher = chosenVoucher(m, p);
            BigDecimal price = parseAmount(p.get("game_price")).subtract(BigDecimal.valueOf(voucher == null ? 0 : voucher.price));
            MallActivity card = monthCardOf(game(p));
            if (p.containsKey("month_card_price")) {
                if (card == null) return fail(-1, "该游戏没有月卡");
                price = price.add(monthCardExtra(card, parseAmount(p.get("game_price"))));
            }
            if (m.virtualMoney.compareTo(price) < 0) return fail(-1, "余额不足");
            m.virtualMoney = m.virtualMoney.subtract(price);
            if (voucher != null) voucher.usedBy.add(m.mid);
            Order order = newOrder(m, p);
            withMonthCard(order, m, p);
            applyVoucher(order, voucher);
            order.paid = true;
            if (mallOrders.containsKey(order.orderId)) mallBought.addAll(mallOrders.get(order.orderId));
            JsonObject o = ok();
            o.addProperty("xq_order_id", order.orderId);
            o.addProperty("x7syOrderId", order.orderId);
            // the pay screen reads the after-pay recommendation; the stand-in has none to show
            JsonObject recommend = new JsonObject();
            recommend.addProperty("recommend_id", "0");
            recommend.addProperty("recommend_image", "");
            recommend.addProperty("extends_data", "");
            o.add("recommend_image_data", recommend);
            return o;
        };
        route(com.weldania.smsdk.ApiPaths.CONSUMPTION, balancePay);
        route(com.weldania.smsdk.ApiPaths.MONTH_CARD_CONSUMPTION, balancePay);
        route("/standin_pay/order", p -> {
            // the outside channel's pay page: it only shows the order; paying is a test's markPaid
            Order order = orders.get(p.get("xq_order_id"));
            if (order == null) return fail(-1, "订单不存在");
            JsonObject o = ok();
            o.addProperty("xq_order_id", order.orderId);
            o.addProperty("amount", order.amount);
            o.addProperty("state", order.paid ? "1" : "0");
            return o;
        });
        route("/payment_upgrade_recharge_query/recharge_order_query", p -> {
            Order order = orders.get(p.get("xq_order_id"));
            if (order == null) return fail(-1, "订单不存在");
            JsonObject o = ok();
            o.addProperty("state", order.paid ? "1" : "0");
            return o;
        });
        Function<Map<String, String>, JsonObject> recharge = p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (parseAmount(p.get("amount")).signum() <= 0) return fail(-1, "请输入正确的金额");
            Order order = newOrder(m, p);
            rechargeOrders.add(order.orderId);
            JsonObject o = ok();
            o.addProperty("pay_way", order.payWay);
            o.addProperty("xq_order_id", order.orderId);
            JsonObject payData = new JsonObject();
            payData.addProperty("alipay_string", "standin-alipay-order=" + order.orderId);
            payData.addProperty("unionpay_string", order.orderId);
            webPayPages(payData, order);
            o.add("pay_data", payData);
            return o;
        };
        route(com.weldania.smsdk.ApiPath.recharge, recharge);
        route(com.weldania.smsdk.ApiPath.unifiedRecharge, recharge);

        route("/payment_consumption_query/month_card_guide_consumption_query", quote);
        // the networked wallet recharge: its channels, then a channel's amount options (the first priced), then an amount's price
        route(com.weldania.smsdk.ApiPath.rechargeConfig, p -> {
            if (session(p) == null) return notLoggedIn();
            JsonObject o = ok();
            o.add("pay_channel_list", payChannels(null));
            o.addProperty("exchange_rate_string", "1元=1平台币");
            return o;
        });
        // the channels' fees page (渠道费说明) the wallet and pay screens open
        StringBuilder fees = new StringBuilder();
        for (com.google.gson.JsonElement e : payChannels("0")) {
            JsonObject c = e.getAsJsonObject();
            fees.append(c.get("payment_type_desc").getAsString()).append("：渠道费 ").append(c.get("channel_fee").getAsString())
                    .append(c.get("currency_name").getAsString()).append("<br>");
        }
        page("/config/channel_rate", "渠道费说明", fees.toString());
        route("/payment_upgrade_recharge_query/recharge_amount_pretreatment", p -> {
            Member m = byJwt.get(headers.get("jwt-encoding")); // this request names no mid: the member of the JWT sent
            if (m == null || m.tokenkey == null) return notLoggedIn();
            JsonObject o = rechargeQuote(BigDecimal.valueOf(rechargeAmounts.isEmpty() ? 0 : rechargeAmounts.get(0)), p);
            JsonArray options = new JsonArray();
            for (long amount : rechargeAmounts) {
                JsonObject option = rechargeQuote(BigDecimal.valueOf(amount), p);
                option.addProperty("name", String.valueOf(amount));
                option.addProperty("is_selected", options.size() == 0 ? "1" : "0");
                options.add(option);
            }
            o.add("money_option_arr", options);
            o.addProperty("show_input_text", "1");
            o.addProperty("input_text", "其他金额");
            return o;
        });
        route("/payment_upgrade_recharge_query/selection_amount_query", p -> {
            if (session(p) == null) return notLoggedIn();
            BigDecimal amount = parseAmount(p.get("name_amount"));
            return amount.signum() <= 0 ? fail(-1, "请输入正确的金额") : rechargeQuote(amount, p);
        });
        route("/util/recharge_list", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            JsonArray list = history(m.mid);
            JsonObject o = ok();
            o.add("vmoney_history_list", list);
            return o;
        });

        // after login: area, member status, online time, anti-addiction
        route("/system/i18nArea", p -> {
            JsonObject o = ok();
            JsonObject here = new JsonObject();
            here.addProperty("code", "86");
            o.add("area_data", here);
            JsonArray list = new JsonArray();
            String[][] areas = {{"86", "中国大陆", "1"}, {"852", "中国香港", "2"}, {"886", "中国台湾", "3"}};
            for (String[] area : areas) {
                JsonObject a = new JsonObject();
                a.addProperty("code", area[0]);
                a.addProperty("name", area[1]);
                a.addProperty("area_id", area[2]);
                list.add(a);
            }
            o.add("area_list", list);
            return o;
        });
        route("/v1/memberOnline/getMemberStatus", p -> {
            if (session(p) == null) return notLoggedIn();
            JsonObject o = ok();
            o.addProperty("needReportOnline", "1");
            o.addProperty("tips_type", "0");
            return o;
        });
        route("/v1/memberOnline/gameOnlineReport", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            m.onlineReports++;
            return ok();
        });
        route("/game_health/force_health_game", p -> {
            Member m = members.get(fields(p).get("mid")); // signed by the pay signer: the fields come in auth_string
            if (m == null) return notLoggedIn();
            return m.minor ? fail(1, "根据防沉迷规定，未成年人当前时段无法进入游戏") : ok();
        });
        Function<Map<String, String>, JsonObject> realName = p -> {
            Member m = members.get(p.get("mid"));
            if (m == null) return notLoggedIn();
            if (m.realNamed) return ok();
            JsonObject o = fail(-115, "根据国家规定，请先完成实名认证");
            o.addProperty("tips_title", "实名认证提醒"); // read with getString (ChooseSmallAccountLoginActSDK.handleLoginError)
            return o;
        };
        route("/user_real/realCheck", realName);
        route("/user_real/realConfirm", p -> {
            // RealNameHelper.checkRealName reads realStatus ("1": real-named)
            JsonObject o = realName.apply(p);
            o.addProperty("realStatus", o.get("errorno").getAsInt() == 0 ? "1" : "0");
            return o;
        });
        route("/content_message_test/content_message_list", p -> {
            if (session(p) == null) return notLoggedIn();
            JsonObject o = ok();
            o.add("contentMessageList", new JsonArray());
            return o;
        });
        route("/sdk_ad/getUserSdkPushAd", p -> fail(-1, "暂无广告"));

        // mall entry and role report
        route("/x7mall/mallEntry", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            return mallEntry(p);
        });
    }

    // region IM group: each game's team in the IM stand-in (com.netease.nimlib.local.ImServer)

    /** A game's team id by its gid, made once. */
    private final Map<String, String> imTeams = new HashMap<>();
    /** A member's IM account and token by mid, issued once. */
    private final Map<String, String[]> imAccounts = new HashMap<>();

    /** The game's team, with the member's IM account in it (kept in step with the IM stand-in). */
    private JsonObject imGroupInfo(Member m, Game game) {
        String tid = imTeams.computeIfAbsent(game.gid, gid -> String.valueOf(ids.incrementAndGet()));
        String owner = "gm" + game.gid;
        String[] im = imAccounts.computeIfAbsent(m.mid, mid -> new String[]{"im" + mid, newSecret()});
        com.netease.nimlib.local.ImServer imServer = com.netease.nimlib.local.ImServer.get();
        imServer.registerAccount(owner, newSecret(), game.name);
        imServer.createTeam(tid, game.name + "玩家群", owner, imTeamVerify.getOrDefault(game.gid, com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.Apply), 500);
        imServer.registerAccount(im[0], im[1], m.nickname);
        if (inImTeam.contains(game.gid + "/" + m.phone) || inImTeam.contains(game.gid + "/" + m.username)) {
            imServer.addTeamMember(tid, im[0], com.netease.nimlib.sdk.team.constant.TeamMemberType.Normal);
        }
        JsonObject info = new JsonObject();
        info.addProperty("is_group_dissolution", "0");
        info.addProperty("is_have_group", "1");
        info.addProperty("group_id", tid);
        info.addProperty("group_tid", tid);
        info.addProperty("together_id", game.gid);
        info.addProperty("yunxin_accid", im[0]);
        info.addProperty("yunxin_token", im[1]);
        info.addProperty("is_join", imServer.isMember(tid, im[0]) ? "1" : "-1");
        return info;
    }

    private static Map<String, String> authFields(Map<String, String> p) {
        Map<String, String> fields = new HashMap<>();
        try {
            parseForm(p.get("auth_string"), fields);
        } catch (IOException e) {
            // not form-encoded: no fields
        }
        return fields;
    }

    private void routeIm() {
        route("/login_register/get_sdk_group_info", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game game = null;
            for (Game g : games.values()) if (g.gid.equals(p.get("gid"))) game = g;
            if (game == null) return unknownGame();
            JsonObject o = ok();
            o.addProperty("is_have_group", "1");
            o.add("group_info", imGroupInfo(m, game));
            return o;
        });
        // the IM screens' requests (market signing) send their fields in auth_string, with the mid
        // of a member with a session
        route("/together_play_im_expression/get_all_expression_v4", p -> {
            Member m = members.get(authFields(p).get("mid"));
            if (m == null || m.tokenkey == null) return notLoggedIn();
            // no member has uploaded stickers here
            JsonObject o = ok();
            o.add("category_expression_list", new JsonArray());
            return o;
        });
        route("/together_play_im_group/getGroupInfo", p -> {
            Map<String, String> f = authFields(p);
            Member m = members.get(f.get("mid"));
            if (m == null || m.tokenkey == null) return notLoggedIn();
            // "0": the member's own team, which names no game: no notices; there are no rules to give yet
            if (!"0".equals(f.get("group_tid")) && !imTeams.containsValue(f.get("group_tid"))) return fail(-1, "群不存在");
            JsonObject o = ok();
            o.add("groupNotice", teamNoticesOf(gameOfTeam(f.get("group_tid"))));
            return o;
        });
        // a team notice's detail (X7sdkNoticeAct)
        route("/notice/gameNoticeDetail", p -> {
            Notice n = teamNotices.get(authFields(p).getOrDefault("notice_id", p.get("notice_id")));
            if (n == null) return fail(-1, "公告不存在");
            JsonObject info = new JsonObject();
            info.addProperty("notice_id", n.id);
            info.addProperty("notice_title", n.title);
            info.addProperty("notice_time", n.startTime);
            info.addProperty("content", n.content);
            info.addProperty("jump_type", "");
            info.addProperty("jump_id", "");
            JsonObject o = ok();
            o.add("noticeInfo", info);
            return o;
        });
    }

    /** A game's team notices (the chat's notice list), by id, and when each was posted (Unix seconds). */
    private final Map<String, Notice> teamNotices = new LinkedHashMap<>();
    private final Map<String, Long> teamNoticeTimes = new HashMap<>();

    /** Posts a notice in a game's IM team (its chat's notice list; plain text). Returns its id. */
    public synchronized String addTeamNotice(String appkey, String title, String content) {
        Notice n = newNotice(appkey, title, content);
        teamNotices.put(n.id, n);
        teamNoticeTimes.put(n.id, System.currentTimeMillis() / 1000);
        return n.id;
    }

    /** A game's team notices, in the order posted, in the fields X7ImNewGroupNoticeBean reads; each opens its detail (jump type 34). */
    private JsonArray teamNoticesOf(Game game) {
        JsonArray list = new JsonArray();
        for (Notice n : teamNotices.values()) {
            if (game == null || !n.appkey.equals(game.appkey)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("group_notice_name", n.title);
            o.addProperty("group_notice_content", n.content);
            o.addProperty("relation_id", n.id);
            o.addProperty("jump_type", "34");
            o.addProperty("jump_url", "");
            o.addProperty("sort", String.valueOf(list.size() + 1));
            o.addProperty("starttime", n.startTime);
            o.addProperty("is_show_name", "1");
            o.addProperty("is_support_many", "0");
            o.addProperty("is_top_notice", "-1");
            o.addProperty("edit_time", String.valueOf(teamNoticeTimes.get(n.id)));
            JsonObject jump = new JsonObject();
            jump.addProperty("jump_type", "34");
            jump.addProperty("jump_id", n.id);
            JsonObject jumpData = new JsonObject();
            jumpData.add("Android", jump);
            o.add("jumpData", jumpData);
            list.add(o);
        }
        return list;
    }

    // endregion

    private static BigDecimal parseAmount(String amount) {
        try {
            return new BigDecimal(amount.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * A pay of toPay (the price, less a voucher chosen): the wallet pays what it holds of it, a channel
     * the rest, in the fields the pay screens show (the amount still to pay) and pay from.
     */
    private static void split(JsonObject o, Member m, BigDecimal toPay) {
        BigDecimal wallet = m.virtualMoney.min(toPay), rest = toPay.subtract(wallet);
        for (String key : new String[]{"recharge_amount", "real_recharge_amount", "all_amount", "show_all_amount"}) {
            o.addProperty(key, rest.toPlainString());
        }
        // -1: a channel pays the rest; 1: the wallet alone covers the price
        o.addProperty("is_only_consumption", rest.signum() == 0 ? "1" : "-1");
        o.addProperty("showWalletPayMoney", wallet.toPlainString());
        o.addProperty("exchange_rate_string", "1元=1平台币");
        o.add("pay_channel_list", payChannels(rest.toPlainString()));
    }

    /**
     * The channels a player may pay through: Alipay, WeChat, UnionPay and the web channels 4-8;
     * priced with the quote's amount (no channel fee), which the networked pay screen pays from the chosen row.
     */
    private static JsonArray payChannels(String amount) {
        JsonArray channels = new JsonArray();
        String[][] ways = {{"1", "支付宝"}, {"2", "微信"}, {"3", "银联"}, {"4", "PayPal"}, {"5", "MyCard"},
                {"6", "Paymentwall"}, {"7", "Razer"}, {"8", "Alipay Global"}};
        for (String[] way : ways) {
            JsonObject c = new JsonObject();
            c.addProperty("pay_way", way[0]);
            c.addProperty("payment_type", way[0]);
            c.addProperty("payment_type_desc", way[1]);
            c.addProperty("is_effect", "1");
            if (amount != null) {
                for (String key : new String[]{"recharge_amount", "real_recharge_amount", "all_amount", "show_all_amount"}) {
                    c.addProperty(key, amount);
                }
                c.addProperty("channel_fee", "0");
                c.addProperty("show_channel_fee", "0");
                c.addProperty("has_channel_fee", "0");
                c.addProperty("currency", "CNY");
                c.addProperty("currency_name", "元");
                c.addProperty("exchange_rate_string", "1元=1平台币");
            }
            channels.add(c);
        }
        return channels;
    }

    /** A wallet recharge of that amount through the request's channel, as the networked recharge screen reads it (no channel fee). */
    private static JsonObject rechargeQuote(BigDecimal amount, Map<String, String> p) {
        JsonObject o = ok();
        for (String key : new String[]{"recharge_amount", "real_recharge_amount", "all_amount", "show_all_amount"}) {
            o.addProperty(key, String.valueOf(amount));
        }
        o.addProperty("channel_fee", "0");
        o.addProperty("show_channel_fee", "0");
        o.addProperty("has_channel_fee", "0");
        o.addProperty("currency", "CNY");
        o.addProperty("currency_name", "元");
        o.addProperty("exchange_rate_string", "1元=1平台币");
        o.addProperty("recharge_extends_status", "0");
        o.addProperty("pay_way", p.get("pay_way"));
        o.addProperty("payment_type", p.get("payment_type"));
        return o;
    }

    private Order newOrder(Member m, Map<String, String> p) {
        Order order = new Order();
        order.orderId = "SO" + ids.incrementAndGet();
        order.mid = m.mid;
        order.guid = p.get("guid");
        order.appkey = p.get("appkey");
        order.gameOrderId = p.get("game_orderid");
        order.payWay = p.containsKey("pay_way") ? p.get("pay_way") : "1";
        order.amount = p.containsKey("game_price") ? p.get("game_price") : p.get("amount");
        orders.put(order.orderId, order);
        log("order " + order.orderId + " created, unpaid (" + order.amount + ", pay_way " + order.payWay + ")");
        return order;
    }

    /** Start command: PlatformServer [port] [appkey...]; each appkey is registered as a game. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        PlatformServer server = new PlatformServer(port);
        for (int i = 1; i < args.length; i++) server.addGame(args[i], args[i]);
        server.start();
    }

    // region sub-accounts, login devices and the guest upgrade

    /** The sub-account screen's introduction (HTML); none until set. */
    private String smallAccountIntroduction;

    /** Sets the introduction the sub-account screen shows under its note. */
    public synchronized void setSmallAccountIntroduction(String html) {
        smallAccountIntroduction = html;
    }

    /** Each game's notice on the sub-account screen: content, image, image_type, jump_type, extends_data, open_app. */
    private final Map<String, String[]> subAccountNotices = new HashMap<>();

    /**
     * Sets up the operator's notice the game's sub-account screen shows: its text, a plain
     * placeholder image the stand-in serves (imageType "1" as an icon, else as a picture) and the
     * SDK's jump of a tap (jumpType, jumpId).
     */
    public synchronized void setSubAccountNotice(String appkey, String content, String imageType, String jumpType, String jumpId) {
        subAccountNotices.put(appkey, new String[]{content, url() + "/quit_ad/image/notice.png", imageType, jumpType, jumpId, "0"});
    }

    /** Adds a sub-account for a member in a game, as the player's add would; returns its guid. */
    public synchronized String addSmallAccount(String mid, String appkey, String name) {
        return addSmallAccount(members.get(mid), games.get(appkey), name).guid;
    }

    /** The member's default login sub-account in a game, or null. */
    public synchronized String defaultGuidOf(String mid, String appkey) {
        return defaultGuids.get(mid + "/" + appkey);
    }

    private static JsonObject gameInfo(Game g) {
        JsonObject info = new JsonObject();
        info.addProperty("game_name", g.name);
        info.addProperty("game_logo", "");
        info.addProperty("gid", g.gid);
        return info;
    }

    /** Members whose logins from a device not yet trusted need a code; the devices they trusted. */
    private final java.util.Set<String> trustProtected = new java.util.HashSet<>();
    private final Map<String, java.util.Set<String>> trustedDevices = new HashMap<>();

    /** Gives a member trust-device protection: a login from a device not yet trusted asks for a code. */
    public synchronized void protectWithTrustedDevices(String mid) {
        trustProtected.add(mid);
    }

    /** The device a request comes from: the uuid in the SDK's x7sy-dev header. */
    private String device() {
        Map<String, String> dev = new HashMap<>();
        try {
            parseForm(headers.get("x7sy-dev"), dev);
        } catch (IOException | IllegalArgumentException e) {
            // not form-encoded: no device
        }
        return String.valueOf(dev.get("uuid"));
    }

    /** Devices from which an account (not a visitor) has logged in. */
    private final java.util.Set<String> masterDevices = new java.util.HashSet<>();

    /** Forgets from which devices accounts have logged in: each device is then one without a master account. */
    public synchronized void forgetMasterDevices() {
        masterDevices.clear();
    }

    /** What a login records and may ask for: the device's master account, the trust-device check. */
    private void askTrustCheck(Member m, JsonObject login) {
        if (!"guest".equals(m.regtype)) masterDevices.add(device());
        if (!trustProtected.contains(m.mid) || trustedDevices.getOrDefault(m.mid, Collections.emptySet()).contains(device())) return;
        login.addProperty("is_need_chk_code", "1");
        login.addProperty("show_errormsg", "您正在新设备上登录，请验证手机号");
    }

    /**
     * A visitor's upgrade: type 1 makes the visitor a new phone account with a password, type 2
     * logs in the phone's account (a new one if none) and type 3 an existing account by name and
     * password; the visitor's sub-accounts go to that account, and the answer is its login.
     */
    private JsonObject completeGuest(Member guest, Game g, Map<String, String> p) {
        String type = p.get("complete_type");
        String phone = plain(p.get("phone"));
        Member target;
        if ("3".equals(type)) {
            target = byLogin.get(phone);
            if (target == null || !target.password.equals(p.get("pwd"))) return fail(-1, "账号或密码错误");
        } else {
            if (!checkCode(phone, p.get("mobilecode"))) return fail(-1, "验证码错误");
            target = byLogin.get(phone);
            if ("1".equals(type) && target != null) return fail(-1, "该手机号已注册");
            if ("1".equals(type) && (p.get("pwd") == null || p.get("pwd").length() < 6)) return fail(-1, "密码不能少于6位");
            codes.remove(phone);
        }
        if (target == null) {
            rebind(guest, true, phone);
            guest.password = "1".equals(type) ? p.get("pwd") : newSecret();
            guest.regtype = "phone";
            // the upgrading device is the visitor's own session: its login is renewed, not ended
            byToken.remove(guest.tokenkey);
            byJwt.remove(guest.jwt);
            guest.tokenkey = null;
            return loggedIn(guest, g);
        }
        for (SmallAccount s : smallAccountsOf(guest.mid, null)) s.mid = target.mid;
        byLogin.remove(guest.username);
        return loggedIn(target, g);
    }

    private void routeSubAccounts() {
        route("/guest/upgradeAccount", p -> {
            // errorno 0: no upgrade prompt (3 would offer one, 4 force it); no rule here asks for one
            Member m = session(p);
            return m == null ? notLoggedIn() : ok();
        });
        route("/smallaccount/getSmallAccountIntroduction", p -> {
            if (smallAccountIntroduction == null) return fail(-1, "暂无小号说明");
            JsonObject o = ok();
            o.addProperty("content", smallAccountIntroduction);
            return o;
        });
    }

    // endregion

    // region role and play-time reports, work orders, the quit ad and game updates

    /** The last role each sub-account reported (its fields as the SDK sent them), by guid. */
    private final Map<String, Map<String, String>> roleReports = new HashMap<>();

    /** The last role the sub-account guid reported, or null. */
    public synchronized Map<String, String> roleOf(String guid) {
        return roleReports.get(guid);
    }

    /** Finished customer-service work orders not yet shown, by mid. */
    private final Map<String, java.util.Deque<String>> finishedWorkorders = new HashMap<>();
    /** The last play-time report (report_time) of each sub-account, by guid. */
    private final Map<String, String> lastDurations = new HashMap<>();
    /** The team chat's switch for members abroad: "-1" filters their messages, as the client starts. */
    private final String foreignCommentSwitch = "-1";

    /** A customer-service work order of the member mid finished: the SDK's next check shows it. */
    public synchronized void finishWorkorder(String mid, String sheetId) {
        finishedWorkorders.computeIfAbsent(mid, k -> new java.util.ArrayDeque<>()).add(sheetId);
    }

    /** The last play-time report of the sub-account guid, or null. */
    public synchronized String lastDurationOf(String guid) {
        return lastDurations.get(guid);
    }

    /** Each game's quit ad (the exit dialog's): id, the market jump data of a click, and its clicks. */
    private final Map<String, String[]> quitAds = new HashMap<>();
    private final Map<String, Integer> quitAdClicks = new HashMap<>();

    /** Sets up the game's quit ad (a plain placeholder image the stand-in serves); returns its id. */
    public synchronized String setQuitAd(String appkey, String jumpData) {
        String id = String.valueOf(ids.incrementAndGet());
        quitAds.put(appkey, new String[]{id, jumpData});
        return id;
    }

    /** How often the quit ad id was clicked. */
    public synchronized int quitAdClicks(String id) {
        return quitAdClicks.getOrDefault(id, 0);
    }

    /** A plain solid PNG: the quit ads' placeholder image. */
    private static byte[] placeholderImage() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, 0x3F7FBF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Each game's newest version: update_type, version_code, version_no, is_sure, update_info. */
    private final Map<String, String[]> updates = new HashMap<>();

    /**
     * Sets up the game's newest version, which the SDK's update check gets: updateType "2" an SDK
     * update (versionCode dotted, as x7LatestVersion), "1" a game update (versionNo, the app's
     * version code); forced ones can't be skipped.
     */
    public synchronized void setUpdate(String appkey, String updateType, String versionCode, String versionNo, boolean forced, String info) {
        updates.put(appkey, new String[]{updateType, versionCode, versionNo, forced ? "1" : "0", info});
    }

    /** The request's fields; the market signer sends them inside auth_string, a query string. */
    private static Map<String, String> fields(Map<String, String> p) {
        Map<String, String> f = new HashMap<>(p);
        try {
            parseForm(p.get("auth_string"), f);
        } catch (IOException e) {
            f.clear();
        }
        return f;
    }

    private void routeGameReports() {
        http.createContext("/quit_ad/image", exchange -> {
            byte[] png = placeholderImage();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        // the new version's package and the market app's: a placeholder of 256 KiB (nothing installs it)
        HttpHandler packages = exchange -> {
            byte[] apk = new byte[256 * 1024];
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> package " + apk.length + " bytes");
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        };
        http.createContext("/game_update/package", packages);
        http.createContext("/market_app/package", packages);
        route("/game_update/get_game_update", p -> {
            Game game = game(p);
            if (game == null) return unknownGame();
            String[] u = updates.get(game.appkey);
            if (u == null) return fail(-1, "已是最新版本");
            JsonObject item = new JsonObject();
            item.addProperty("update_type", u[0]);
            item.addProperty("version_code", u[1]);
            item.addProperty("version_no", u[2]);
            item.addProperty("is_sure", u[3]);
            item.addProperty("update_info", u[4]);
            item.addProperty("update_url", url() + "/game_update/package/" + game.appkey + ".apk");
            item.addProperty("appkey", game.appkey);
            JsonArray list = new JsonArray();
            list.add(item);
            JsonObject o = ok();
            o.add("update_list", list);
            return o;
        });
        route("/quit_ad/get_ad", p -> {
            Game game = game(p);
            if (session(p) == null) return notLoggedIn();
            String[] ad = game == null ? null : quitAds.get(game.appkey);
            if (ad == null) return fail(-1, "暂无广告");
            JsonObject o = ok();
            o.addProperty("quit_ad_id", ad[0]);
            o.addProperty("quit_ad_img", url() + "/quit_ad/image/" + ad[0] + ".png");
            o.addProperty("extends_data", ad[1]);
            return o;
        });
        route("/quit_ad/set_click_log", p -> {
            Game game = game(p);
            String[] ad = game == null ? null : quitAds.get(game.appkey);
            if (session(p) == null) return notLoggedIn();
            if (ad == null || !ad[0].equals(p.get("quit_ad_id"))) return fail(-1, "广告不存在");
            quitAdClicks.merge(ad[0], 1, Integer::sum);
            return ok();
        });
        route("/v1/smallaccount/roleInfoReport", p -> {
            Map<String, String> f = fields(p);
            SmallAccount s = smallAccounts.get(f.get("guid"));
            if (s == null || !s.mid.equals(f.get("mid"))) return fail(-1, "小号不存在");
            roleReports.put(s.guid, f);
            return ok();
        });
        route("/game_collection/game_duration_report", p -> {
            Member m = session(p);
            SmallAccount s = smallAccounts.get(p.get("guid"));
            if (m == null) return notLoggedIn();
            if (s == null || !s.mid.equals(m.mid)) return fail(-1, "小号不存在");
            lastDurations.put(s.guid, p.get("report_time"));
            return ok();
        });
        route("/im_group/getMidQiyuFinishWorkorder", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            java.util.Deque<String> sheets = finishedWorkorders.get(m.mid);
            if (sheets == null || sheets.isEmpty()) return fail(-1, "暂无已完结工单");
            JsonObject data = new JsonObject();
            data.addProperty("sheet_id", sheets.poll());
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        // The stand-in holds no post-login ads: the SDK goes on to its push ad.
        route("/sdk_ad/getUserSdkAd", p -> session(p) == null ? notLoggedIn() : fail(-1, "暂无广告"));
        route("/together_play_im_group/get_is_manager_in_group", p -> {
            Member m = members.get(fields(p).get("mid"));
            if (m == null || m.tokenkey == null) return notLoggedIn();
            String[] im = imAccounts.get(m.mid);
            boolean manager = false;
            for (String tid : imTeams.values()) {
                manager |= im != null && com.netease.nimlib.local.ImServer.get().isManager(tid, im[0]);
            }
            JsonObject o = ok();
            o.addProperty("is_manager", manager ? "1" : "0");
            o.addProperty("ForeignCommentSwitch", foreignCommentSwitch);
            return o;
        });
    }

    // endregion

    // region the user centre's welfare: vouchers, gift codes, recharge activities, invite, speed-up, notices

    /**
     * A voucher (coupon type) a game offers: its id, price, the least price it applies to
     * (condition), title and expiry date (yyyy-MM-dd); for one player (mid) or every player of the
     * game (mid null). A player receives it (get_coupon), then may use it once at pay.
     */
    static final class Voucher {
        String id, appkey, mid, title, expiry;
        long price, minPrice, added = System.currentTimeMillis() / 1000;
        /** A limited voucher: offered in the voucher tab's limited strip, received by getLimitCoupon. */
        boolean limited;
        final java.util.Set<String> receivedBy = new java.util.HashSet<>(), usedBy = new java.util.HashSet<>();
    }

    private final Map<String, Voucher> vouchers = new LinkedHashMap<>();

    /** Offers a voucher in a game, to one player (mid) or, with mid null, to each; returns its id. */
    public synchronized String addVoucher(String appkey, String mid, String title, long price, long minPrice, String expiry) {
        Voucher v = new Voucher();
        v.id = String.valueOf(ids.incrementAndGet());
        v.appkey = appkey;
        v.mid = mid;
        v.title = title;
        v.price = price;
        v.minPrice = minPrice;
        v.expiry = expiry;
        vouchers.put(v.id, v);
        return v.id;
    }

    /** As addVoucher, for a limited voucher (the voucher tab's limited strip). */
    public synchronized String addLimitedVoucher(String appkey, String mid, String title, long price, long minPrice, String expiry) {
        String id = addVoucher(appkey, mid, title, price, minPrice, expiry);
        vouchers.get(id).limited = true;
        return id;
    }

    /** The vouchers a game offers a player that are neither used nor expired, in the order added. */
    synchronized List<Voucher> vouchersOf(String mid, String appkey) {
        List<Voucher> list = new ArrayList<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (Voucher v : vouchers.values()) {
            if (v.appkey.equals(appkey) && (v.mid == null || v.mid.equals(mid)) && !v.usedBy.contains(mid)
                    && v.expiry.compareTo(today) >= 0) list.add(v);
        }
        return list;
    }

    /** A voucher in the fields MoneyTicketBean reads, as the player sees it. */
    private static JsonObject voucherJson(Voucher v, String mid) {
        JsonObject o = new JsonObject();
        boolean received = v.receivedBy.contains(mid);
        o.addProperty("coupon_type_id", v.id);
        o.addProperty("coupon_name", v.title);
        o.addProperty("coupon_price", String.valueOf(v.price));
        o.addProperty("price_ladder", v.minPrice > 0 ? "满" + v.minPrice + "元可用" : "无门槛");
        o.addProperty("desc_info", v.title);
        o.addProperty("is_receive", received ? "1" : "-1");
        o.addProperty("is_have_coupon", received ? "1" : "0");
        o.addProperty("is_effective_type", "1");
        o.addProperty("effective_time", v.expiry);
        o.addProperty("receive_end_time", v.expiry);
        o.addProperty("effective_date_string", "有效期至" + v.expiry);
        o.addProperty("expiry_date", v.expiry);
        o.addProperty("is_show_rule", "1");
        o.addProperty("coupon_status_msg", received ? "已领取|通用券" : "未领取|通用券");
        o.addProperty("foldCount", "1");
        return o;
    }

    /** A notice a game shows its players at login (plain text). */
    static final class Notice {
        String id, appkey, title, content, startTime;
        long added = System.currentTimeMillis() / 1000;
    }

    private final Map<String, Notice> notices = new LinkedHashMap<>();

    /** Posts a notice in a game: its players see it at their next login. Returns its id. */
    public synchronized String addNotice(String appkey, String title, String content) {
        Notice n = newNotice(appkey, title, content);
        notices.put(n.id, n);
        return n.id;
    }

    private Notice newNotice(String appkey, String title, String content) {
        Notice n = new Notice();
        n.id = String.valueOf(ids.incrementAndGet());
        n.appkey = appkey;
        n.title = title;
        n.content = content;
        n.startTime = now();
        return n;
    }

    /**
     * The centre's tab dots: when (seconds) the newest gift, notice and voucher the player is offered
     * in the game came (package_time, user_news_time, coupon_type_time), "1" for none (no dot).
     */
    private synchronized void newestTimes(JsonObject o, Member m, Game game) {
        long gift = 0, notice = 0, voucher = 0;
        for (Gift g : gifts.values()) if (g.appkey.equals(game.appkey)) gift = Math.max(gift, g.added);
        for (Notice n : notices.values()) if (n.appkey.equals(game.appkey)) notice = Math.max(notice, n.added);
        for (Voucher v : vouchersOf(m.mid, game.appkey)) voucher = Math.max(voucher, v.added);
        o.addProperty("package_time", gift == 0 ? "1" : String.valueOf(gift));
        o.addProperty("user_news_time", notice == 0 ? "1" : String.valueOf(notice));
        o.addProperty("coupon_type_time", voucher == 0 ? "1" : String.valueOf(voucher));
    }

    /** A game's notices in the fields GameNoticesBean reads. */
    private JsonArray noticesOf(String appkey) {
        JsonArray list = new JsonArray();
        for (Notice n : notices.values()) {
            if (!n.appkey.equals(appkey)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", n.id);
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("content_type", "1");
            o.addProperty("jump_type", "0");
            o.addProperty("is_allow_day_no_tip", "1");
            o.addProperty("is_all_user", "1");
            o.addProperty("open_app", "0");
            o.addProperty("start_time", n.startTime);
            o.addProperty("end_time", "2099-12-31 23:59:59");
            o.addProperty("extends_data", "");
            list.add(o);
        }
        return list;
    }

    /** A gift pack (card) a game hands out: its codes, one to each player who asks. */
    static final class Gift {
        String id, appkey, title, cardname, description, expireTime;
        int total;
        long added = System.currentTimeMillis() / 1000;
        final List<String> codes = new ArrayList<>();
        final Map<String, String> codeOf = new LinkedHashMap<>();
    }

    private final Map<String, Gift> gifts = new LinkedHashMap<>();

    /** Offers a gift pack in a game, listed under title, with its codes; returns its id. */
    public synchronized String addGift(String appkey, String title, String cardname, String description, String expireTime, String... codes) {
        Gift gift = new Gift();
        gift.id = String.valueOf(ids.incrementAndGet());
        gift.appkey = appkey;
        gift.title = title;
        gift.cardname = cardname;
        gift.description = description;
        gift.expireTime = expireTime;
        gift.codes.addAll(java.util.Arrays.asList(codes));
        gift.total = codes.length;
        gifts.put(gift.id, gift);
        return gift.id;
    }

    /** A gift in the fields GiftCardBean and GiftReceiveCardBean read, as the player sees it. */
    private JsonObject giftJson(Gift gift, String mid) {
        JsonObject o = new JsonObject();
        String code = gift.codeOf.get(mid);
        o.addProperty("cardid", gift.id);
        o.addProperty("cardname", gift.cardname);
        o.addProperty("card_type", "1");
        o.addProperty("description", gift.description);
        o.addProperty("instruction", gift.description);
        o.addProperty("gid", games.get(gift.appkey).gid);
        o.addProperty("use_range", "全部区服");
        o.addProperty("card_count", String.valueOf(gift.total));
        o.addProperty("surplus_num", String.valueOf(gift.codes.size()));
        o.addProperty("surplus_percentage", (gift.total == 0 ? 0 : gift.codes.size() * 100 / gift.total) + "%");
        // 1 may be received, 3 received, 2 none left
        o.addProperty("card_state", code != null ? "3" : gift.codes.isEmpty() ? "2" : "1");
        o.addProperty("card_sn", code == null ? "" : code);
        o.addProperty("sn", code == null ? "" : code);
        o.addProperty("expire_time", gift.expireTime);
        o.addProperty("is_vip", "0");
        o.addProperty("is_receive_big_r", "0");
        o.addProperty("lb_send_type", "0");
        o.addProperty("lb_email_type", "0");
        o.addProperty("found_state", "0");
        o.addProperty("pid", gift.id);
        return o;
    }

    /** A code handed out: the answer get_sn and get_random_sn give. */
    private static JsonObject codeAnswer(Gift gift, String code) {
        JsonObject item = new JsonObject();
        item.addProperty("sn", code);
        item.addProperty("is_vip", "0");
        item.addProperty("cardInstruction", gift.description);
        item.addProperty("cardInstructionLink", "");
        JsonObject o = ok();
        o.add("card_item", item);
        return o;
    }

    /** A recharge activity of a game: one reward level (recharge this much, get this). */
    static final class RechargeActivity {
        String id, appkey, name, desc, rewardContent;
        long rechargeAmount, startTime, endTime;
        final java.util.Set<String> joinedRoles = new java.util.HashSet<>();
    }

    /** A game role (of a sub-account) as the game reported it. */
    static final class Role {
        String guid, roleId, roleName, area;
        long recharged;
    }

    /** A reward a role got in a recharge activity. */
    static final class RewardRecord {
        String id, activityId, roleId, code, time;
        boolean read;
    }

    private final Map<String, RechargeActivity> rechargeActivities = new LinkedHashMap<>();
    private final Map<String, Role> roles = new LinkedHashMap<>();
    private final List<RewardRecord> rewardRecords = new ArrayList<>();

    /** Runs a recharge activity in a game from now on for a week; returns its id. */
    public synchronized String addRechargeActivity(String appkey, String name, String desc, long rechargeAmount, String rewardContent) {
        RechargeActivity a = new RechargeActivity();
        a.id = String.valueOf(ids.incrementAndGet());
        a.appkey = appkey;
        a.name = name;
        a.desc = desc;
        a.rechargeAmount = rechargeAmount;
        a.rewardContent = rewardContent;
        a.startTime = System.currentTimeMillis() / 1000;
        a.endTime = a.startTime + 7 * 24 * 3600;
        rechargeActivities.put(a.id, a);
        return a.id;
    }

    /** Records a game role of a sub-account, as the game's role report would. */
    public synchronized void addRole(String guid, String roleId, String roleName, String area) {
        Role r = new Role();
        r.guid = guid;
        r.roleId = roleId;
        r.roleName = roleName;
        r.area = area;
        roles.put(roleId, r);
    }

    /** Records a role's recharge in the game (the amount the recharge activities count). */
    public synchronized void rechargeRole(String roleId, long amount) {
        roles.get(roleId).recharged += amount;
    }

    /** Gives a role an activity's reward (with a gift code), as reaching its level would. */
    public synchronized void rewardRole(String activityId, String roleId, String code) {
        RewardRecord r = new RewardRecord();
        r.id = String.valueOf(ids.incrementAndGet());
        r.activityId = activityId;
        r.roleId = roleId;
        r.code = code;
        r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); // as the records show it
        rewardRecords.add(r);
    }

    /** The recharge endpoints answer by HTTP status: 200 with the fields, else 400 with message. */
    private void rest(String path, Function<Map<String, String>, JsonObject> handler) {
        http.createContext(path, exchange -> {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            JsonObject answer;
            synchronized (this) {
                headers = new HashMap<>();
                for (String name : exchange.getRequestHeaders().keySet()) {
                    headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                answer = handler.apply(params);
            }
            int status = answer.has("message") ? 400 : 200;
            log(exchange.getRequestMethod() + " " + path + " -> " + status + " " + answer);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static JsonObject restFail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private JsonObject activityJson(RechargeActivity a, String roleId) {
        JsonObject o = new JsonObject();
        o.addProperty("activityId", a.id);
        o.addProperty("activityName", a.name);
        o.addProperty("activityTitle", a.name);
        o.addProperty("activityType", "1");
        o.addProperty("activityDesc", a.desc);
        o.addProperty("activityBrief", a.desc);
        o.addProperty("activityIntroduction", a.desc);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        o.addProperty("activityTimeRange", day.format(new Date(a.startTime * 1000)) + "至" + day.format(new Date(a.endTime * 1000)));
        o.addProperty("startTime", String.valueOf(a.startTime));
        o.addProperty("endTime", String.valueOf(a.endTime));
        o.addProperty("isJoined", a.joinedRoles.contains(roleId) ? "1" : "0");
        o.addProperty("isDaily", "0");
        o.addProperty("deliveryType", "1");
        o.addProperty("deliveryDesc", "礼包码");
        return o;
    }

    private JsonObject roleJson(Role r) {
        JsonObject o = new JsonObject();
        o.addProperty("gameRoleId", r.roleId);
        o.addProperty("gameRoleName", r.roleName);
        o.addProperty("gameArea", r.area);
        return o;
    }

    /** The sub-account a recharge request speaks for: its guid, of the member whose JWT it sends. */
    private SmallAccount rechargeAccount(Map<String, String> p) {
        Member m = byJwt.get(headers.get("jwt-encoding"));
        SmallAccount s = smallAccounts.get(p.get("guid"));
        return m == null || s == null || !s.mid.equals(m.mid) ? null : s;
    }

    /** The games whose invite (bring a friend) is open, and the members with a reward to take. */
    private final java.util.Set<String> inviteGames = new java.util.HashSet<>();
    private final java.util.Set<String> inviteRewards = new java.util.HashSet<>();

    /** Opens a game's invite: its players see the invite entry. */
    public synchronized void openGameInvite(String appkey) {
        inviteGames.add(appkey);
    }

    /** Gives a member an invite reward to take (the entry shows its dot). */
    public synchronized void addInviteReward(String mid) {
        inviteRewards.add(mid);
    }

    /** A game's speed-up settings (speed-up ball) and its notice. */
    static final class SpeedConfig {
        int bestSpeed, maxSpeed;
        String suggest, notice, noticeId;
    }

    private final Map<String, SpeedConfig> speedConfigs = new HashMap<>();
    private static final SpeedConfig NO_SPEED_UP = new SpeedConfig();

    static {
        NO_SPEED_UP.bestSpeed = 1;
        NO_SPEED_UP.maxSpeed = 1;
        NO_SPEED_UP.suggest = "";
    }

    /** Sets a game's speed-up ball: the suggested and the highest speed (1-10), a tip and a notice. */
    public synchronized void setGameSpeed(String appkey, int bestSpeed, int maxSpeed, String suggest, String notice) {
        SpeedConfig c = new SpeedConfig();
        c.bestSpeed = bestSpeed;
        c.maxSpeed = maxSpeed;
        c.suggest = suggest;
        c.notice = notice;
        c.noticeId = String.valueOf(ids.incrementAndGet());
        speedConfigs.put(appkey, c);
    }

    /** The web channels' (4 PayPal .. 8 Alipay Global) fields of an order's pay data: each opens the order's pay page. */
    private void webPayPages(JsonObject payData, Order order) {
        String page = url() + "/standin_pay/order?xq_order_id=" + order.orderId;
        for (String key : new String[]{"paypal_string", "mycard_string", "paymentwall_string", "razer_string", "alipayglobal_string"}) {
            payData.addProperty(key, page);
        }
    }

    /** The stand-in's customer-service page, which get_customer_info names. */
    static final String CUSTOMER_SERVICE_PAGE = "/page/customer_service";

    /** Serves a plain HTML page at a path (and below it). */
    private void page(String path, String title, String text) {
        byte[] html = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        http.createContext(path, exchange -> {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> page " + title);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
        });
    }

    /** The member of a request whose fields may come in auth_string (RequestSigner.dispatchSign). */
    private Member authSession(Map<String, String> p) {
        Map<String, String> fields = new HashMap<>(p);
        fields.putAll(authFields(p));
        return session(fields);
    }

    private void routeWelfare() {
        page(CUSTOMER_SERVICE_PAGE, "客服中心", "平台客服（替身）：请描述您的问题。");
        page("/config/reg_agreement", "用户协议", "平台用户协议（替身）。");
        page("/config/privacyPolicy", "隐私政策", "平台隐私政策（替身）。");
        page("/config/gamePrivacyPolicy/", "游戏隐私政策", "游戏隐私政策（替身）。");
        // the user centre's voucher tab, 20 a page
        route(com.weldania.smsdk.ApiPath.pagedList, p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game g = game(p);
            if (g == null) return unknownGame();
            List<Voucher> list = new ArrayList<>();
            JsonArray limitedList = new JsonArray();
            for (Voucher v : vouchersOf(m.mid, g.appkey)) {
                if (v.limited) limitedList.add(voucherJson(v, m.mid)); else list.add(v);
            }
            int page = Math.max(1, parseAmount(p.get("page")).intValue());
            JsonArray coupons = new JsonArray();
            for (int i = (page - 1) * 20; i < Math.min(list.size(), page * 20); i++) coupons.add(voucherJson(list.get(i), m.mid));
            JsonObject o = ok();
            o.add("coupon_list", coupons);
            JsonObject limited = new JsonObject();
            limited.add("limitCouponArr", limitedList);
            JsonObject msg = new JsonObject();
            msg.addProperty("showMsg", "限时领取");
            msg.addProperty("useMsg", "限时代金券，领取后可在本游戏使用");
            msg.addProperty("openMsg", "限时代金券每人每种限领一张，过期作废");
            limited.add("msg", msg);
            o.add("limitCouponInfo", limited);
            JsonObject monthCard = new JsonObject();
            MallActivity card = monthCardOf(g);
            monthCard.addProperty("is_show", card == null ? "0" : "1");
            if (card != null) {
                monthCard.addProperty("main_coupon_price", card.price);
                monthCard.addProperty("main_coupon_title", card.tagName + "代金券");
            }
            o.add("month_card_info", monthCard);
            return o;
        });
        // receiving a voucher: the welfare check hands out the one-time string get_coupon sends
        route("/WelfareBehavior/check_v4", p -> {
            if (authSession(p) == null) return notLoggedIn();
            JsonObject o = ok();
            o.addProperty("randomString", newSecret());
            return o;
        });
        route("/game_coupon/get_coupon", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game g = game(p);
            Voucher v = vouchers.get(p.get("coupon_type_id"));
            if (g == null || v == null || !vouchersOf(m.mid, g.appkey).contains(v)) return fail(-1, "代金券不存在");
            return v.receivedBy.add(m.mid) ? ok() : fail(-1, "您已领取过该代金券");
        });
        route("/game_coupon/getLimitCoupon", p -> {
            Member m = members.get(p.get("mid"));
            if (m == null || m.tokenkey == null) return notLoggedIn();
            Voucher v = vouchers.get(p.get("coupon_type_id"));
            if (v == null || !v.limited || !vouchersOf(m.mid, v.appkey).contains(v)) return fail(-1, "代金券不存在");
            return v.receivedBy.add(m.mid) ? fail(0, "领取成功") : fail(-1, "您已领取过该代金券");
        });
        route("/game_coupon/coupon_services_detail", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Voucher v = vouchers.get(p.get("coupon_type_id"));
            if (v == null) return fail(-1, "代金券不存在");
            // a voucher is for its game, every server
            JsonArray scope = new JsonArray();
            Game g = games.get(v.appkey);
            JsonObject s = new JsonObject();
            s.addProperty("gid", g.gid);
            s.addProperty("game_name", g.name);
            s.addProperty("gamekf_id", "0");
            s.addProperty("server_show_name", "全部区服");
            scope.add(s);
            JsonObject o = ok();
            o.add("couponData", scope);
            return o;
        });
        route("/account_recovery_guide/couponDetail", p -> {
            // the vouchers a player gets back for a recycled sub-account: the game's, by price
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game game = null;
            for (Game g : games.values()) if (g.gid.equals(p.get("gid"))) game = g;
            Map<String, JsonObject> byPrice = new LinkedHashMap<>();
            for (Voucher v : game == null ? new ArrayList<Voucher>() : vouchersOf(m.mid, game.appkey)) {
                JsonObject c = byPrice.computeIfAbsent(v.price + "/" + v.minPrice, k -> {
                    JsonObject n = voucherJson(v, m.mid);
                    JsonObject r = new JsonObject();
                    r.addProperty("couponCount", "0");
                    r.addProperty("couponPrice", n.get("coupon_price").getAsString());
                    r.addProperty("priceLadder", n.get("price_ladder").getAsString());
                    return r;
                });
                c.addProperty("couponCount", String.valueOf(Integer.parseInt(c.get("couponCount").getAsString()) + 1));
            }
            JsonArray list = new JsonArray();
            byPrice.values().forEach(list::add);
            JsonObject o = ok();
            o.addProperty("show_title", game == null ? "" : game.name);
            o.addProperty("is_show_recovery_coupon", list.size() > 0 ? "1" : "0");
            o.add("coupon_list", list);
            JsonObject jump = new JsonObject();
            jump.addProperty("jump_type", "1");
            jump.addProperty("gid", p.get("gid"));
            jump.addProperty("guid", p.get("guid"));
            jump.addProperty("smallaccount_type", "1");
            jump.addProperty("game_is_foreign", "0");
            jump.addProperty("online_state", "1");
            o.add("jump_data", jump);
            return o;
        });
        route("/sdk_ad/sdkCouponStatistics", p -> session(p) == null ? notLoggedIn() : ok());
        route("/account_recovery_guide/isShowCouponGuide", p -> {
            // the "more vouchers" dot at login: the game offers the player a voucher not yet received
            Member m = session(p);
            if (m == null) return notLoggedIn();
            boolean any = false;
            for (Game g : games.values()) {
                if (!g.gid.equals(p.get("gid"))) continue;
                for (Voucher v : vouchersOf(m.mid, g.appkey)) any |= !v.receivedBy.contains(m.mid);
            }
            JsonObject o = ok();
            o.addProperty("is_show", any ? "1" : "0");
            return o;
        });

        // gifts: the game's packs (unreceived tab), the player's codes (received tab)
        route("/game_card/card_list", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game g = game(p);
            if (g == null) return unknownGame();
            Map<String, JsonObject> byTitle = new LinkedHashMap<>();
            if ("1".equals(p.get("page"))) {
                for (Gift gift : gifts.values()) {
                    if (!gift.appkey.equals(g.appkey)) continue;
                    JsonObject group = byTitle.computeIfAbsent(gift.title, t -> {
                        JsonObject n = new JsonObject();
                        n.addProperty("title", t);
                        n.add("card_list", new JsonArray());
                        return n;
                    });
                    group.getAsJsonArray("card_list").add(giftJson(gift, m.mid));
                }
            }
            JsonArray data = new JsonArray();
            byTitle.values().forEach(data::add);
            JsonObject o = ok();
            o.add("data", data);
            return o;
        });
        route("/game_card/has_receive_card", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            JsonArray list = new JsonArray();
            if ("1".equals(p.get("page"))) {
                for (Gift gift : gifts.values()) {
                    if (gift.codeOf.containsKey(m.mid) && games.get(gift.appkey).gid.equals(p.get("gid"))) list.add(giftJson(gift, m.mid));
                }
            }
            JsonObject o = ok();
            o.add("giftReceiveCardBean_list", list);
            return o;
        });
        route("/game_card/card_info", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Gift gift = gifts.get(p.get("cardid"));
            if (gift == null) return fail(-1, "礼包不存在");
            JsonObject o = ok();
            o.add("card_item", giftJson(gift, m.mid));
            return o;
        });
        route("/game_card_sn/get_sn", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Gift gift = gifts.get(p.get("cardid"));
            if (gift == null) return fail(-1, "礼包不存在");
            if (gift.codeOf.containsKey(m.mid)) return fail(-1, "您已领取过该礼包");
            if (gift.codes.isEmpty()) return fail(-1, "礼包已领完");
            String code = gift.codes.remove(0);
            gift.codeOf.put(m.mid, code);
            log("gift " + gift.id + " code " + code + " to member " + m.mid
                    + (p.containsKey("choose_content") ? " (area " + p.get("game_area") + ")" : ""));
            return codeAnswer(gift, code);
        });
        route("/game_card_sn/get_random_sn", p -> {
            // a code already handed out, to try (淘号)
            if (session(p) == null) return notLoggedIn();
            Gift gift = gifts.get(p.get("cardid"));
            if (gift == null) return fail(-1, "礼包不存在");
            if (gift.codeOf.isEmpty()) return fail(-1, "暂无可淘的礼包码");
            List<String> handedOut = new ArrayList<>(gift.codeOf.values());
            return codeAnswer(gift, handedOut.get(random.nextInt(handedOut.size())));
        });

        // recharge activities (the gift tab's exclusive tab)
        rest("/v1/has-recharge-activity", p -> {
            boolean any = false;
            for (RechargeActivity a : rechargeActivities.values()) any |= games.get(a.appkey).gid.equals(p.get("gid"));
            JsonObject o = new JsonObject();
            o.addProperty("isHaveRechargeActivity", any ? "1" : "0");
            return o;
        });
        rest("/v1/recharge-activity-aggr-data", p -> {
            SmallAccount s = rechargeAccount(p);
            if (s == null) return restFail("登录已失效，请重新登录");
            JsonArray roleList = new JsonArray();
            Role mine = null;
            for (Role r : roles.values()) {
                if (!r.guid.equals(s.guid)) continue;
                roleList.add(roleJson(r));
                if (mine == null || r.roleId.equals(p.get("gameRoleId"))) mine = r;
            }
            JsonArray list = new JsonArray();
            for (RechargeActivity a : rechargeActivities.values()) {
                if (a.appkey.equals(s.appkey)) list.add(activityJson(a, mine == null ? null : mine.roleId));
            }
            int unread = 0;
            for (RewardRecord r : rewardRecords) if (mine != null && r.roleId.equals(mine.roleId) && !r.read) unread++;
            JsonObject o = new JsonObject();
            o.addProperty("gameIcon", "");
            o.addProperty("introduction", "");
            if (mine != null) o.add("myRoleInfo", roleJson(mine));
            o.add("roles", roleList);
            o.add("activities", list);
            o.addProperty("unreadRecordNum", String.valueOf(unread));
            o.addProperty("roleJoinIntroduction", "选择角色后参加活动");
            return o;
        });
        rest("/v1/game-role-recharge-activity-detail", p -> {
            if (rechargeAccount(p) == null) return restFail("登录已失效，请重新登录");
            RechargeActivity a = rechargeActivities.get(p.get("activityId"));
            if (a == null) return restFail("活动不存在");
            JsonObject level = new JsonObject();
            level.addProperty("rechargeAmount", String.valueOf(a.rechargeAmount));
            level.addProperty("maxRewardTimes", "1");
            level.addProperty("rewardLevel", "1");
            level.addProperty("rewardContent", a.rewardContent);
            JsonArray levels = new JsonArray();
            levels.add(level);
            // the role's award at the activity's one level: what it recharged, whether it got the reward
            Role role = roles.get(p.get("gameRoleId"));
            long recharged = role == null ? 0 : role.recharged;
            boolean reached = recharged >= a.rechargeAmount;
            int received = 0;
            for (RewardRecord r : rewardRecords) if (r.activityId.equals(a.id) && role != null && r.roleId.equals(role.roleId)) received++;
            JsonObject roleAward = new JsonObject();
            roleAward.addProperty("reachedLevel", reached ? "1" : "0");
            roleAward.addProperty("receivedTimes", String.valueOf(received));
            // -1 not reached, 0 may be received, 1 received
            roleAward.addProperty("receiveStatus", received > 0 ? "1" : reached ? "0" : "-1");
            JsonArray roleAwards = new JsonArray();
            roleAwards.add(roleAward);
            JsonObject award = new JsonObject();
            award.addProperty("rechargedAmount", String.valueOf(recharged));
            award.addProperty("nextLevelTip", reached ? "" : "再充值" + (a.rechargeAmount - recharged) + "元可得" + a.rewardContent);
            award.addProperty("reachedLevelTip", reached ? "已充值" + recharged + "元，可得" + a.rewardContent : "");
            award.add("gameRoleAwards", roleAwards);
            JsonObject o = new JsonObject();
            o.add("activity", activityJson(a, p.get("gameRoleId")));
            o.add("gameRoleAwardInfo", award);
            o.add("rewardLevelConfigs", levels);
            return o;
        });
        rest("/v1/recharge-activities/join", p -> {
            SmallAccount s = rechargeAccount(p);
            if (s == null) return restFail("登录已失效，请重新登录");
            RechargeActivity a = rechargeActivities.get(p.get("activityId"));
            Role r = roles.get(p.get("gameRoleId"));
            if (a == null || !a.appkey.equals(s.appkey)) return restFail("活动不存在");
            if (r == null || !r.guid.equals(s.guid)) return restFail("角色不存在");
            if (!a.joinedRoles.add(r.roleId)) return restFail("已参加该活动");
            log("role " + r.roleId + " joined recharge activity " + a.id);
            return new JsonObject();
        });
        rest("/v1/recharge-activities-reward-records/list", p -> {
            if (rechargeAccount(p) == null) return restFail("登录已失效，请重新登录");
            JsonArray list = new JsonArray();
            for (RewardRecord r : "1".equals(p.get("page")) ? rewardRecords : new ArrayList<RewardRecord>()) {
                if (!r.roleId.equals(p.get("gameRoleId"))) continue;
                RechargeActivity a = rechargeActivities.get(r.activityId);
                JsonObject o = new JsonObject();
                o.addProperty("recordId", r.id);
                o.addProperty("activityId", a.id);
                o.addProperty("activityName", a.name);
                o.addProperty("activityTitle", a.name);
                o.addProperty("activityType", "1");
                o.addProperty("guid", p.get("guid"));
                o.addProperty("rewardTime", r.time);
                // a code award, issued (receiveStatus 2): the records list shows the code and its copy button
                o.addProperty("deliveryType", "2");
                o.addProperty("rewardLevel", "1");
                o.addProperty("rechargeAmount", String.valueOf(a.rechargeAmount));
                o.addProperty("rewardContent", a.rewardContent);
                o.addProperty("giftPackCode", r.code);
                o.addProperty("receiveStatus", "2");
                o.addProperty("receivedTime", r.time);
                o.addProperty("deliveryStatus", "1");
                o.addProperty("deliveryDesc", "礼包码");
                // unread is "0", as the records list reads it (the bean's comment says -1)
                o.addProperty("isRead", r.read ? "1" : "0");
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("roleRewardRecords", list);
            return o;
        });
        rest("/v1/recharge-activities-reward-records/change-read-status", p -> {
            if (rechargeAccount(p) == null) return restFail("登录已失效，请重新登录");
            List<String> read = java.util.Arrays.asList(String.valueOf(p.get("recordIds")).split("\\|")); // the SDK joins them with |
            for (RewardRecord r : rewardRecords) if (read.contains(r.id)) r.read = true;
            return new JsonObject();
        });
        rest("/v1/recharge-activities/activity-introduction", p -> {
            StringBuilder text = new StringBuilder();
            for (RechargeActivity a : rechargeActivities.values()) text.append(a.name).append("：").append(a.desc).append('\n');
            JsonObject o = new JsonObject();
            o.addProperty("activityIntroducion", text.toString());
            return o;
        });
        rest("/v1/recharge-activities/join-tips", p -> {
            // no tip before joining: the SDK joins at once
            JsonObject o = new JsonObject();
            o.addProperty("joinTips", "");
            return o;
        });

        // invite: the user centre's entry, and the invite pages it opens
        route("/game_invite/getGameInviteData", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            boolean open = false;
            for (Game g : games.values()) open |= g.gid.equals(p.get("gid")) && inviteGames.contains(g.appkey);
            JsonObject o = ok();
            o.addProperty("game_invite", open ? "1" : "0");
            o.addProperty("is_get_reward", inviteRewards.contains(m.mid) ? "1" : "0");
            o.addProperty("state", "0");
            return o;
        });
        page("/game_invite/gameInviteIndex", "邀请好友", "邀请好友一起玩，双方都可得奖励（替身）。");
        page("/game_invite/inviteBind", "填写邀请码", "填写好友的邀请码（替身）。");

        // speed-up ball: the game's speeds (speedN is N times, speed0_5 half) and its notice
        route("/config/getGameSpeedRadio", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            // a game with no speed-up set up goes up to 1x (the SDK keeps and compares the speeds)
            SpeedConfig c = speedConfigs.getOrDefault(g.appkey, NO_SPEED_UP);
            JsonObject speeds = new JsonObject();
            // the ball's ten steps span up to maxSpeed (the SDK puts bestSpeed on step 10 * best / max)
            speeds.addProperty("0.5", String.valueOf(0.5f * c.maxSpeed / 10));
            for (int i = 1; i <= 10; i++) speeds.addProperty(String.valueOf(i), String.valueOf((float) i * c.maxSpeed / 10));
            JsonObject o = ok();
            o.addProperty("bestSpeed", String.valueOf(c.bestSpeed));
            o.addProperty("maxSpeed", String.valueOf(c.maxSpeed));
            o.addProperty("suggest", c.suggest);
            o.add("speedData", speeds);
            o.addProperty("agreement", url() + "/config/reg_agreement");
            return o;
        });
        route("/game/get_acceleration_notice", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            SpeedConfig c = speedConfigs.get(g.appkey);
            if (c == null) return fail(-1, "暂无加速公告");
            JsonObject o = ok();
            o.addProperty("nid", c.noticeId);
            o.addProperty("notice_content", c.notice);
            return o;
        });

        // notices: a notice's detail page (topic screen)
        route("/notice/notice_info", p -> {
            Notice n = notices.get(p.get("notice_id"));
            if (n == null) return fail(-1, "公告不存在");
            JsonObject o = ok();
            o.addProperty("notice_title", n.title);
            o.addProperty("notice_time", n.startTime);
            o.addProperty("content_type", "1");
            o.addProperty("content", n.content);
            o.add("tags", new JsonArray());
            return o;
        });
    }

    // endregion

    // region the team chat: joining, tourists, titles, recall, history search
    /** Each game's team's join mode by gid (Apply unless set). */
    private final Map<String, com.netease.nimlib.sdk.team.constant.VerifyTypeEnum> imTeamVerify = new HashMap<>();
    /** "gid/login" of the players in a game's team before they ask to join. */
    private final java.util.Set<String> inImTeam = new java.util.HashSet<>();
    /** A member's tourist IM account and token by mid (looking on before joining). */
    private final Map<String, String[]> imTourists = new HashMap<>();

    /** Set-up: the game's team takes joins as given (Free: open, Apply: verified), also once the IM team is made. */
    public synchronized void setImTeamVerify(String appkey, com.netease.nimlib.sdk.team.constant.VerifyTypeEnum verify) {
        Game game = games.get(appkey);
        imTeamVerify.put(game.gid, verify);
        if (imTeams.containsKey(game.gid)) {
            com.netease.nimlib.local.ImServer.get().createTeam(imTeams.get(game.gid), game.name + "玩家群", "gm" + game.gid, verify, 500);
        }
    }

    /** Set-up: the player with this phone or user name is in the game's team (also before registering). */
    public synchronized void putInImTeam(String appkey, String login) {
        inImTeam.add(games.get(appkey).gid + "/" + plain(login));
    }

    /** Set-up: the game's team's owner writes a text in the team (once the team is made, at a member's login). */
    public synchronized int writeInTeam(String appkey, String text) {
        Game game = games.get(appkey);
        return com.netease.nimlib.local.ImServer.get().sendMessageAs("gm" + game.gid, com.netease.nimlib.sdk.msg.MessageBuilder
                .createTextMessage(imTeams.get(game.gid), com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.Team, text));
    }

    /** Set-up: the game's team's owner recalls its newest text that reads text. @return 200 or the failure code */
    public synchronized int recallInTeam(String appkey, String text) {
        Game game = games.get(appkey);
        for (com.netease.nimlib.sdk.msg.model.IMMessage m : com.netease.nimlib.local.ImServer.get().searchTeamText(imTeams.get(game.gid), text, 0)) {
            if (text.equals(m.getContent())) return com.netease.nimlib.local.ImServer.get().revoke("gm" + game.gid, m.getUuid());
        }
        return 404;
    }

    /** A field of an IM request, sent as a field or in auth_string. */
    private static String imField(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : authFields(p).get(name);
    }

    /** The member an IM request names (mid as a field or in auth_string), with a session. */
    private Member imMember(Map<String, String> p) {
        Member m = members.get(imField(p, "mid"));
        return m == null || m.tokenkey == null ? null : m;
    }

    /** The game of a team id, or null. */
    private Game gameOfTeam(String groupId) {
        for (Game g : games.values()) if (groupId != null && groupId.equals(imTeams.get(g.gid))) return g;
        return null;
    }

    private void routeTeamChat() {
        // the join: the team's join mode says whether the IM join is direct (-1) or verified (1)
        route("/im_group/apply_join_group_v4", p -> {
            Member m = imMember(p);
            if (m == null) return notLoggedIn();
            Game game = gameOfTeam(imField(p, "group_id"));
            if (game == null) return fail(-1, "群不存在");
            String tid = imTeams.get(game.gid);
            if (com.netease.nimlib.local.ImServer.get().isMember(tid, imAccounts.get(m.mid)[0])) return fail(-1, "已经在群内");
            boolean verify = imTeamVerify.getOrDefault(game.gid, com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.Apply)
                    != com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.Free;
            JsonObject o = ok();
            o.addProperty("tips_type", 0);
            o.addProperty("tips_title", "");
            JsonObject v = new JsonObject();
            v.addProperty("group_tid", tid);
            v.addProperty("joinmode", verify ? "1" : "-1");
            v.addProperty("joinmode_verify", verify ? "请填写入群理由" : "");
            o.add("join_group_verify", v);
            return o;
        });
        // a player not in the team looks on with a tourist IM account of its own, until the join
        route("/v1/get-sdk-group-chat-tourists", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game game = null;
            for (Game g : games.values()) if (g.gid.equals(p.get("gid"))) game = g;
            if (game == null) return unknownGame();
            String[] tourist = imTourists.computeIfAbsent(m.mid, mid -> new String[]{"tourist" + mid, newSecret()});
            com.netease.nimlib.local.ImServer.get().registerAccount(tourist[0], tourist[1], "游客" + m.mid);
            // it looks on in the team: the team's messages, earlier and new, without being in it (it can't send)
            com.netease.nimlib.local.ImServer.get().lookOn(imTeams.get(game.gid), tourist[0]);
            JsonObject o = ok();
            o.addProperty("isTourist", "1");
            o.addProperty("groupId", imTeams.get(game.gid));
            o.addProperty("groupTid", imTeams.get(game.gid));
            o.addProperty("touristYunxinAccid", tourist[0]);
            o.addProperty("touristYunxinToken", tourist[1]);
            return o;
        });
        // a member's score in the team: nothing here awards points, so every member has 0 and no title
        route("/together_play_im_group_score/get_group_user_score_title_v4", p -> {
            Member m = imMember(p);
            if (m == null) return notLoggedIn();
            Game game = gameOfTeam(imField(p, "group_tid"));
            if (game == null) return fail(-1, "群不存在");
            JsonObject user = new JsonObject();
            user.addProperty("group_id", imTeams.get(game.gid));
            user.addProperty("mid", m.mid);
            user.addProperty("score", "0");
            for (String f : new String[]{"score_title_simple", "score_title_traditional", "score_title_color",
                    "score_background_color", "identify_icon", "mute_reason", "groupIsShowBubble"}) user.addProperty(f, "");
            JsonObject o = ok();
            o.addProperty("gid", game.gid);
            o.addProperty("is_need_show_game_card", "0");
            o.addProperty("show_score_card_tips", 0);
            o.add("group_user_info", user);
            return o;
        });
        // a team's live: no one broadcasts here, so no team has a live running (status 2: none/ended)
        route("/v1/live-group-chats", p -> {
            Game game = gameOfTeam(imField(p, "groupTid"));
            if (game == null) return fail(-1, "群不存在");
            JsonObject o = ok();
            o.addProperty("groupId", imTeams.get(game.gid));
            o.addProperty("groupTid", imTeams.get(game.gid));
            o.addProperty("gid", game.gid);
            o.addProperty("hasLive", "0");
            o.addProperty("liveStatus", "2");
            o.addProperty("liveId", "");
            o.addProperty("chatRoomId", "");
            o.addProperty("osType", "");
            return o;
        });
        // the message menu (the request names only the message): nothing here blocks a message from replies
        route("/im_group/checkMessageStatus", p -> {
            if (imField(p, "msgIdClient") == null) return fail(-1, "消息不存在");
            JsonObject o = ok();
            o.addProperty("isBlock", "0");
            return o;
        });
        // a team manager's recall, through the IM server's API (the IM stand-in checks the role)
        route("/together_play_im_user_control/recall", p -> {
            Member m = members.get(imField(p, "operate_mid"));
            if (m == null || m.tokenkey == null || !imAccounts.containsKey(m.mid)) return notLoggedIn();
            int code = com.netease.nimlib.local.ImServer.get().revoke(imAccounts.get(m.mid)[0], imField(p, "msgid_client"), true);
            if (code == 404) return fail(-1, "消息不存在");
            if (code != 200) return fail(-1, "没有撤回权限");
            JsonObject o = ok();
            o.addProperty("errormsg", "撤回成功");
            return o;
        });
        // text search in a team's history, from the IM stand-in's history, 20 a page
        route("/v1/GroupChatSearch/historyMsgList", p -> {
            Game game = gameOfTeam(imField(p, "group_tid"));
            if (game == null) return fail(-1, "群不存在");
            String keyword = imField(p, "keyword");
            if (keyword == null || keyword.isEmpty()) return fail(-1, "请输入关键词");
            int page = Math.max(1, parseAmount(imField(p, "page")).intValue());
            long since = parseAmount(imField(p, "start_time")).longValue();
            com.netease.nimlib.local.ImServer im = com.netease.nimlib.local.ImServer.get();
            List<com.netease.nimlib.sdk.msg.model.IMMessage> found = im.searchTeamText(imTeams.get(game.gid), keyword, since);
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            JsonArray chats = new JsonArray();
            for (int i = (page - 1) * 20; i < Math.min(found.size(), page * 20); i++) {
                com.netease.nimlib.sdk.msg.model.IMMessage msg = found.get(i);
                JsonObject chat = new JsonObject();
                chat.addProperty("msgId", msg.getUuid());
                chat.addProperty("msgBody", msg.getContent());
                chat.addProperty("msgShowTime", time.format(new java.util.Date(msg.getTime())));
                chat.addProperty("nickname", im.nickOf(msg.getFromAccount()));
                chat.addProperty("avatar", "");
                JsonObject honor = new JsonObject();
                honor.addProperty("title", "");
                // no title: the flag in clear colours (the row parses them)
                honor.addProperty("color", "#00000000");
                honor.addProperty("backgroundColor", "#00000000");
                chat.add("honor", honor);
                chats.add(chat);
            }
            JsonObject o = ok();
            o.add("chatList", chats);
            o.addProperty("isNeedPage", found.size() > page * 20 ? "1" : "0");
            return o;
        });
        route("/v1/sdk-group-chat-tourist-exits", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Game game = gameOfTeam(p.get("groupId"));
            if (game == null) return fail(-1, "群不存在");
            if (imTourists.containsKey(m.mid)) com.netease.nimlib.local.ImServer.get().stopLookingOn(imTeams.get(game.gid), imTourists.get(m.mid)[0]);
            JsonObject o = ok();
            o.addProperty("groupId", imTeams.get(game.gid));
            o.addProperty("groupTid", imTeams.get(game.gid));
            return o;
        });
    }
    // endregion

    // region a game's team as the caller and the join dialog see it; lucky bags

    /** The member's IM account is in the game's team, as the IM stand-in holds it. */
    private boolean inImTeam(Member m, String gid) {
        String tid = imTeams.get(gid);
        String[] im = imAccounts.get(m.mid);
        return tid != null && im != null && com.netease.nimlib.local.ImServer.get().isMember(tid, im[0]);
    }

    private void routeTeamQueries() {
        // the caller's CC query: is the player in each game's team (-1: the player has no IM account)
        route("/im_group/is_join_im", p -> {
            Map<String, String> f = authFields(p);
            Member m = members.get(f.get("mid"));
            if (m == null || m.tokenkey == null) return notLoggedIn();
            JsonObject o = ok();
            o.addProperty("is_user_im", imAccounts.containsKey(m.mid) ? "1" : "-1");
            JsonObject chats = new JsonObject();
            for (String gid : String.valueOf(f.get("gids")).split(",")) {
                JsonObject chat = new JsonObject();
                chat.addProperty("gid", gid);
                chat.addProperty("is_join", inImTeam(m, gid) ? "1" : "0");
                chats.add(gid, chat);
            }
            o.add("group_chat", chats);
            return o;
        });
        // a game's team before joining: -100 and its tid for a member, else 0 and what the join dialog shows
        route("/im_group/show_info_v4", p -> {
            Map<String, String> f = authFields(p);
            Member m = members.get(f.get("mid"));
            if (m == null || m.tokenkey == null) return notLoggedIn();
            String tid = imTeams.get(f.get("together_id"));
            Game game = null;
            for (Game g : games.values()) if (g.gid.equals(f.get("together_id"))) game = g;
            if (tid == null || game == null) {
                JsonObject o = fail(-1, "群不存在");
                o.addProperty("tips_type", 1);
                return o;
            }
            if (inImTeam(m, game.gid)) {
                JsonObject o = fail(-100, "已在群内");
                o.addProperty("group_tid", tid);
                return o;
            }
            com.netease.nimlib.team.db.Team2 team = com.netease.nimlib.team.db.TeamStore.queryTeam(tid);
            JsonObject data = new JsonObject();
            data.addProperty("group_tid", tid);
            data.addProperty("group_id", tid);
            data.addProperty("group_name", team.getName());
            data.addProperty("game_name", game.name);
            data.addProperty("group_admin_nickname", game.name);
            data.addProperty("join_count", String.valueOf(com.netease.nimlib.team.db.TeamStore.queryTeamMembers(tid).size()));
            JsonObject o = ok();
            o.add("im_group_data", data);
            return o;
        });
    }

        // The lucky bag service (/v1/...) answers in HTTP status codes, some bodies are arrays.
    private static final String HTTP_STATUS = "@status", HTTP_BODY = "@body";

    private static JsonObject rest(int status, com.google.gson.JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty(HTTP_STATUS, status);
        o.add(HTTP_BODY, body);
        return o;
    }

    private static JsonObject refused(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return rest(status, o);
    }

    /** A lucky bag the platform gave a member: its draws, once delivered into a team. */
    static final class LuckyBag {
        String id, ownerMid, tid, awardName, notifyMsg;
        int amount, shares;
        String[] thanks;
        final Map<String, Integer> draws = new LinkedHashMap<>();
    }

    private final Map<String, LuckyBag> luckyBags = new LinkedHashMap<>();
    private final Map<String, String> luckyBagPrompt = new HashMap<>();

    /**
     * Test and start-command set-up: the platform gives the member a lucky bag in the game of appkey,
     * of shares draws of amount awardName each, with the thank-you replies its openers may send, and
     * pushes the prompt to send it (MQTT msgtype 9, on the game's topic; the SDK takes it for its
     * member by the mid in it). @return the bag's id
     */
    public synchronized String giveLuckyBag(String appkey, String mid, String awardName, int amount, int shares, String... thanks) {
        LuckyBag bag = new LuckyBag();
        bag.id = String.valueOf(ids.incrementAndGet());
        bag.ownerMid = mid;
        bag.awardName = awardName;
        bag.amount = amount;
        bag.shares = shares;
        bag.thanks = thanks;
        bag.notifyMsg = "你获得了一个福袋（" + shares + "份" + awardName + "），发到群里和群友分享吧";
        luckyBags.put(bag.id, bag);
        JsonObject push = new JsonObject();
        push.addProperty("msgtype", 9);
        push.addProperty("mid", mid);
        push.addProperty("notifyMsg", bag.notifyMsg);
        publishLater(appkey, push);
        return bag.id;
    }

    /**
     * The lucky bag requests name no member: the member is the one whose IM client is logged in on
     * this machine (the IM stand-in's current account).
     */
    private Member luckyBagMember() {
        String account = com.netease.nimlib.AccountInfo.getCurrentAccount();
        for (Map.Entry<String, String[]> im : imAccounts.entrySet()) {
            if (im.getValue()[0].equals(account)) return members.get(im.getKey());
        }
        return null;
    }

    /** 0 openable, 1 all drawn, 2 drawn by the member. */
    private static int luckyBagStatus(LuckyBag bag, Member m) {
        return bag.draws.containsKey(m.mid) ? 2 : bag.draws.size() >= bag.shares ? 1 : 0;
    }

    private void routeLuckyBags() {
        route("/v1/delivery-lucky-bag", p -> {
            Member m = luckyBagMember();
            String tid = authFields(p).get("groupChatGroupTid");
            if (m == null) return refused(401, "请先登录");
            if (tid == null || !com.netease.nimlib.local.ImServer.get().isMember(tid, imAccounts.get(m.mid)[0])) {
                return refused(403, "你不在该群");
            }
            LuckyBag bag = null;
            for (LuckyBag b : luckyBags.values()) if (b.ownerMid.equals(m.mid) && b.tid == null) bag = b;
            if (bag == null) return refused(400, "没有可发送的福袋");
            bag.tid = tid;
            // the bag's message goes into the team as its owner's, as the platform's server sends it
            JsonObject data = new JsonObject();
            data.addProperty("luckyBagType", "1");
            data.addProperty("luckyBagThresholdType", 0);
            data.addProperty("luckyBagOwnerMid", m.mid);
            data.addProperty("luckyBagOwnerName", m.nickname);
            data.addProperty("luckyBagId", bag.id);
            JsonObject custom = new JsonObject();
            custom.addProperty("type", 101);
            custom.add("data", data);
            com.netease.nimlib.local.ImServer.get().sendMessageAs(imAccounts.get(m.mid)[0],
                    com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(tid,
                            com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.Team, "[福袋]",
                            com.netease.nimlib.local.AttachmentCodec.parse(
                                    com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.custom, custom.toString())));
            JsonObject o = new JsonObject();
            o.addProperty("isBlackGroupUser", "0");
            o.addProperty("luckyBagId", bag.id);
            return o;
        });
        route("/v1/change-today-lucky-bag-notify-status", p -> {
            Member m = luckyBagMember();
            if (m == null) return refused(401, "请先登录");
            luckyBagPrompt.put(m.mid, authFields(p).get("todayNotifyStatus"));
            return new JsonObject();
        });
        route("/v1/list-lucky-bags", p -> {
            Member m = luckyBagMember();
            if (m == null) return refused(401, "请先登录");
            JsonObject o = new JsonObject();
            o.addProperty("notifyStatus", 0);
            for (LuckyBag b : luckyBags.values()) {
                if (b.ownerMid.equals(m.mid) && b.tid == null && !"0".equals(luckyBagPrompt.get(m.mid))) {
                    o.addProperty("notifyStatus", 1);
                    o.addProperty("notifyMsg", b.notifyMsg);
                }
            }
            return o;
        });
        route("/v1/list-lucky-bags-status", p -> {
            Member m = luckyBagMember();
            if (m == null) return refused(401, "请先登录");
            JsonArray list = new JsonArray();
            for (String id : String.valueOf(authFields(p).get("luckyBagIds")).split(",")) {
                LuckyBag bag = luckyBags.get(id);
                if (bag == null) continue;
                JsonObject s = new JsonObject();
                s.addProperty("luckyBagId", id);
                s.addProperty("status", luckyBagStatus(bag, m));
                list.add(s);
            }
            JsonObject o = new JsonObject();
            o.add("luckyBagStatusList", list);
            return o;
        });
        route("/v1/open-lucky-bag", p -> {
            Member m = luckyBagMember();
            LuckyBag bag = luckyBags.get(authFields(p).get("luckyBagId"));
            if (m == null) return refused(401, "请先登录");
            if (bag == null || bag.tid == null) return refused(404, "福袋不存在");
            String im = imAccounts.get(m.mid)[0];
            if (!com.netease.nimlib.local.ImServer.get().isMember(bag.tid, im)) return refused(403, "你不在该群");
            if (bag.draws.containsKey(m.mid)) return refused(409, "你已领取过这个福袋");
            if (bag.draws.size() >= bag.shares) return refused(410, "福袋已被领完");
            bag.draws.put(m.mid, bag.amount);
            Member owner = members.get(bag.ownerMid);
            JsonObject o = new JsonObject();
            o.addProperty("luckyBagRuleDesc", "每个福袋" + bag.shares + "份，每人限领一份");
            o.addProperty("luckyBagOwnerName", owner.nickname);
            o.addProperty("luckyBagOwnerAvatar", "");
            o.addProperty("luckyBagReceiverAvatar", "");
            o.addProperty("awardNotifyMsg", "恭喜获得" + bag.awardName + "×" + bag.amount);
            o.addProperty("awardName", bag.awardName);
            o.addProperty("awardType", "2");
            o.addProperty("awardAmount", bag.amount);
            o.addProperty("awardExtendInfo", "");
            JsonArray records = new JsonArray();
            for (Map.Entry<String, Integer> draw : bag.draws.entrySet()) {
                JsonObject r = new JsonObject();
                r.addProperty("username", members.get(draw.getKey()).nickname);
                r.addProperty("awardMsg", bag.awardName + "×" + draw.getValue());
                r.addProperty("awardType", "2");
                records.add(r);
            }
            o.add("openLuckyBagRecords", records);
            JsonArray replies = new JsonArray();
            for (String thanks : bag.thanks) {
                JsonObject r = new JsonObject();
                r.addProperty("message", thanks);
                replies.add(r);
            }
            o.add("quickReplies", replies);
            int chances = 0;
            for (LuckyBag b : luckyBags.values()) {
                if (b.tid != null && luckyBagStatus(b, m) == 0
                        && com.netease.nimlib.local.ImServer.get().isMember(b.tid, im)) chances++;
            }
            o.addProperty("hasOpenUserLuckyBagChance", chances);
            o.addProperty("hasOpenOfficialLuckyBagChance", 0);
            if (bag.draws.size() >= bag.shares) {
                // all drawn: the team's clients hear it by custom notification
                com.netease.nimlib.sdk.msg.model.CustomNotification n = new com.netease.nimlib.sdk.msg.model.CustomNotification();
                n.setSessionId(bag.tid);
                n.setSessionType(com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.Team);
                JsonObject ids = new JsonObject();
                JsonArray bagIds = new JsonArray();
                bagIds.add(bag.id);
                ids.add("luckyBagIds", bagIds);
                JsonObject content = new JsonObject();
                content.add("data", ids);
                n.setContent(content.toString());
                com.netease.nimlib.local.ImServer.get().sendCustomNotification(
                        com.netease.nimlib.team.db.TeamStore.queryTeam(bag.tid).getCreator(), n);
            }
            return o;
        });
        // the team's command bags (none are given here: the bags have no word) and live-room bags (none)
        route("/v1/word-lucky-bags", p -> rest(200, new JsonArray()));
        route("/v1/countdown-lucky-bags", p -> rest(200, new JsonArray()));
        route("/v1/list-valid-live-lucky-bags", p -> {
            JsonObject o = new JsonObject();
            o.add("countDownLuckyBags", new JsonArray());
            o.add("canOpenLuckyBags", new JsonArray());
            return o;
        });
        route("/v1/record-user-open-lucky-bag-behavior-log", p -> new JsonObject());
    }

    // endregion

    // region the pay screen's vouchers, the wallet and the mall's activities

    /** The orders that recharge the wallet: paid (markPaid), they credit their amount. */
    private final java.util.Set<String> rechargeOrders = new java.util.HashSet<>();
    /** The amounts the networked wallet recharge offers to pick (setRechargeAmounts); any other is typed. */
    private final List<Long> rechargeAmounts = new ArrayList<>();

    /** Sets the amounts the networked wallet recharge screen offers for each channel. */
    public synchronized void setRechargeAmounts(long... amounts) {
        rechargeAmounts.clear();
        for (long amount : amounts) rechargeAmounts.add(amount);
    }
    /** The voucher each order was quoted with: paid, the order uses it up. */
    private final Map<String, Voucher> orderVouchers = new HashMap<>();

    /**
     * What an order's payment brings about: a recharge credits the wallet, the wallet's share is taken, a voucher is used up.
     * False: refused, the wallet no longer holds the share (spent since the order was made).
     */
    private boolean paid(Order order) {
        Member m = members.get(order.mid);
        if (m.virtualMoney.compareTo(order.walletShare) < 0) return false;
        if (rechargeOrders.contains(order.orderId)) m.virtualMoney = m.virtualMoney.add(parseAmount(order.amount));
        m.virtualMoney = m.virtualMoney.subtract(order.walletShare);
        if (orderVouchers.containsKey(order.orderId)) orderVouchers.get(order.orderId).usedBy.add(order.mid);
        if (mallOrders.containsKey(order.orderId)) mallBought.addAll(mallOrders.get(order.orderId));
        return true;
    }

    /** Lowers an order's amount by the voucher it is paid with (none: null). */
    private void applyVoucher(Order order, Voucher voucher) {
        if (voucher == null) return;
        order.amount = parseAmount(order.amount).subtract(BigDecimal.valueOf(voucher.price)).max(BigDecimal.ZERO).toPlainString();
        orderVouchers.put(order.orderId, voucher);
    }

    /** A member's wallet history as PurchaseHistoryBean reads it: its paid recharges and pays. */
    private JsonArray history(String mid) {
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (!order.mid.equals(mid) || !order.paid) continue;
            boolean topUp = rechargeOrders.contains(order.orderId);
            JsonObject o = new JsonObject();
            o.addProperty("is_recharge", topUp ? "1" : "0");
            String taken = parseAmount(order.amount).add(order.walletShare).toPlainString(); // the channel's and the wallet's share
            o.addProperty("price", taken);
            o.addProperty("price_string", (topUp ? "+" : "-") + taken);
            o.addProperty("pay_way", order.payWay);
            o.addProperty("createtime", order.createtime);
            o.addProperty("format_time", order.createtime);
            o.addProperty("info", order.orderId);
            o.addProperty("recharge_string", topUp ? "充值" : "消费");
            list.add(o);
        }
        return list;
    }

    /** The vouchers of the request's game that the member received and may still use, usable at its game_price or not. */
    private List<Voucher> heldVouchers(Member m, Map<String, String> p) {
        List<Voucher> held = new ArrayList<>();
        Game g = game(p);
        if (g == null) return held;
        for (Voucher v : vouchersOf(m.mid, g.appkey)) if (v.receivedBy.contains(m.mid)) held.add(v);
        return held;
    }

    /** The voucher a pay request names in coupon_id, if the member holds it and the price reaches its condition. */
    private Voucher chosenVoucher(Member m, Map<String, String> p) {
        for (Voucher v : heldVouchers(m, p)) {
            if (v.id.equals(p.get("coupon_id")) && parseAmount(p.get("game_price")).compareTo(BigDecimal.valueOf(v.minPrice)) >= 0) return v;
        }
        return null;
    }

    private void routePayVouchersAndWallet() {
        routeMall();
        // the pay screen's vouchers: those the player received in the user centre (the voucher store, routeWelfare)
        route(com.weldania.smsdk.ApiPath.couponList, p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            JsonArray usable = new JsonArray(), unusable = new JsonArray();
            for (Voucher v : heldVouchers(m, p)) {
                JsonObject o = voucherJson(v, m.mid);
                boolean fits = parseAmount(p.get("game_price")).compareTo(BigDecimal.valueOf(v.minPrice)) >= 0;
                o.addProperty("coupon_id", v.id);
                o.addProperty("coupon_show_type", fits ? "1" : "0");
                o.addProperty("is_selected", v.id.equals(p.get("coupon_id")) ? "1" : "0");
                (fits ? usable : unusable).add(o);
            }
            JsonArray groups = new JsonArray();
            String[] titles = {"可用", "不可用"};
            JsonArray[] lists = {usable, unusable};
            for (int i = 0; i < 2; i++) {
                JsonObject group = new JsonObject();
                group.addProperty("title", titles[i]);
                group.add("sub_list", lists[i]);
                groups.add(group);
            }
            JsonObject o = ok();
            o.addProperty("tips_type", "0");
            o.add("coupon_list", groups);
            return o;
        });
        // choosing a voucher (or none: "-1") quotes the order again with it
        route(com.weldania.smsdk.ApiPath.couponCheck, p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Voucher v = chosenVoucher(m, p);
            if (v == null && !"-1".equals(p.get("coupon_id"))) return fail(-1, "代金券不可用");
            JsonObject o = routes.get(com.weldania.smsdk.ApiPath.payQuery.toLowerCase()).apply(p);
            if (v == null) return o;
            BigDecimal price = parseAmount(p.get("game_price")), toPay = price.subtract(BigDecimal.valueOf(v.price)).max(BigDecimal.ZERO);
            JsonObject item = new JsonObject();
            item.addProperty("coupon_id", v.id);
            item.addProperty("coupon_type_id", v.id);
            item.addProperty("coupon_price", String.valueOf(v.price));
            item.addProperty("price_ladder", voucherJson(v, m.mid).get("price_ladder").getAsString());
            o.add("coupon_item", item);
            o.addProperty("coupon_game_price", toPay.toPlainString());
            o.addProperty("showCouponDiscount", price.subtract(toPay).toPlainString());
            split(o, m, toPay);
            return o;
        });
        // the wallet history page that PurchaseHistoryActivitySDK loads (mid and gid in the query)
        http.createContext("/util/rechargeList", exchange -> {
            Map<String, String> p = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), p);
            StringBuilder rows = new StringBuilder();
            synchronized (this) {
                if (members.containsKey(p.get("mid"))) {
                    for (com.google.gson.JsonElement e : history(p.get("mid"))) {
                        JsonObject h = e.getAsJsonObject();
                        rows.append("<tr><td>").append(h.get("format_time").getAsString()).append("</td><td>")
                                .append(h.get("recharge_string").getAsString()).append("</td><td>")
                                .append(h.get("price_string").getAsString()).append("</td></tr>");
                    }
                }
            }
            byte[] html = ("<html><head><meta charset=\"utf-8\"><title>钱包记录</title></head><body><table>" + rows
                    + "</table></body></html>").getBytes(StandardCharsets.UTF_8);
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> wallet history page");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
        });
    }

    /** A mall activity a game runs: its type (1 custom gift .. 5 turntable), tab name and price. */
    static final class MallActivity {
        String id, appkey, type, tagName, price;
        final java.util.Set<String> rewardedRoles = new java.util.HashSet<>();
    }

    private final Map<String, MallActivity> mallActivities = new LinkedHashMap<>();

    /** Runs a mall activity in a game; returns its id. */
    public synchronized String addMallActivity(String appkey, String activityType, String tagName, long price) {
        MallActivity a = new MallActivity();
        a.id = String.valueOf(ids.incrementAndGet());
        a.appkey = appkey;
        a.type = activityType;
        a.tagName = tagName;
        a.price = String.valueOf(price);
        mallActivities.put(a.id, a);
        return a.id;
    }

    private List<MallActivity> mallActivitiesOf(String gid) {
        List<MallActivity> list = new ArrayList<>();
        for (MallActivity a : mallActivities.values()) {
            Game g = games.get(a.appkey);
            if (g != null && g.gid.equals(gid)) list.add(a);
        }
        return list;
    }

    /** The month card a game sells: its mall activity of type 4, or null. */
    private MallActivity monthCardOf(Game g) {
        for (MallActivity a : mallActivities.values()) if (g != null && a.appkey.equals(g.appkey) && "4".equals(a.type)) return a;
        return null;
    }

    /** What a pay of price costs more with the month card: the card's price less its coupon (the card's price, up to the pay's). */
    private static BigDecimal monthCardExtra(MallActivity card, BigDecimal price) {
        return parseAmount(card.price).subtract(parseAmount(card.price).min(price));
    }

    /** The pay data's offer of the month card (SDKPayDataBean.MonthCardGuide) for a pay of price. */
    private static JsonObject monthCardGuide(MallActivity card, BigDecimal price) {
        String coupon = parseAmount(card.price).min(price).toPlainString();
        JsonObject o = new JsonObject();
        o.addProperty("card_type", "1");
        o.addProperty("card_price", card.price);
        o.addProperty("coupon_all_price", card.price);
        o.addProperty("coupon_all_price_text", "累计优惠¥" + card.price);
        o.addProperty("current_coupon_price", coupon);
        JsonArray now = new JsonArray();
        now.add("本单可用");
        now.add("¥" + coupon);
        o.add("current_coupon_price_text", now);
        o.addProperty("main_coupon_title", card.tagName + "代金券");
        o.addProperty("main_coupon_txt", "开通" + card.tagName + "得¥" + card.price + "代金券");
        o.addProperty("vice_coupon_txt", "本单可抵¥" + coupon);
        return o;
    }

    /** A pay that buys the game's month card with it (month_card_price sent): it costs the more, and paid, the card is bought. False: the game has none. */
    private boolean withMonthCard(Order order, Member m, Map<String, String> p) {
        if (!p.containsKey("month_card_price")) return true;
        MallActivity card = monthCardOf(game(p));
        if (card == null) return false;
        order.amount = parseAmount(order.amount).add(monthCardExtra(card, parseAmount(order.amount))).toPlainString();
        mallOrders.computeIfAbsent(order.orderId, k -> new ArrayList<>()).add(card.id + "/" + m.mid);
        log("order " + order.orderId + " buys the month card " + card.tagName + " too (" + order.amount + ")");
        return true;
    }

    /** An activity in the fields MallActivityBean and MallMonthCardBean.ActivityDeal read. */
    private static JsonObject mallActivityJson(MallActivity a) {
        JsonObject o = new JsonObject();
        o.addProperty("activityId", a.id);
        o.addProperty("activityName", a.tagName);
        o.addProperty("activityType", a.type);
        o.addProperty("tagName", a.tagName);
        o.addProperty("activityIntroduce", a.tagName);
        o.addProperty("activityRule", a.tagName);
        o.addProperty("price", a.price);
        o.addProperty("startTime", "2020-01-01 00:00:00");
        o.addProperty("endTime", "2099-12-31 23:59:59");
        o.addProperty("lastReceiveTime", "");
        o.addProperty("requireType", "1");
        o.addProperty("subsidiaryActivityId", "");
        o.add("stageList", new JsonArray());
        JsonObject extend = new JsonObject();
        extend.add("welfareInfo", new JsonArray());
        extend.addProperty("buyActivityStatus", "1");
        extend.addProperty("receiveTime", "");
        extend.addProperty("remainDrawTimes", "0");
        extend.addProperty("totalDrawTimes", "0");
        extend.addProperty("leftDrawTimes", "0");
        extend.add("subsidiaryStageList", new JsonArray());
        o.add("activityExtendsInfo", extend);
        return o;
    }

    /** The mall's entry answer (MallListBean): the game's activities, the first one in full. */
    private JsonObject mallEntry(Map<String, String> p) {
        JsonArray list = new JsonArray();
        List<MallActivity> activities = mallActivitiesOf(p.get("gid"));
        for (MallActivity a : activities) {
            JsonObject o = new JsonObject();
            o.addProperty("activityId", a.id);
            o.addProperty("activityType", a.type);
            o.addProperty("tagName", a.tagName);
            o.addProperty("isCanReceiveReward", rewardable(a, p.get("mid")));
            list.add(o);
        }
        JsonObject o = ok();
        o.add("effectiveActivityList", list);
        if (!activities.isEmpty()) o.add("firstEffectiveActivity", mallActivityJson(activities.get(0)));
        o.addProperty("addDrawTimes", "0");
        return o;
    }

    private void routeMall() {
        // the market-signed requests may carry their fields in auth_string
        route("/v1/x7Mall/activityDetail", p -> {
            Map<String, String> f = fields(p);
            if (session(f) == null) return notLoggedIn();
            MallActivity a = mallActivities.get(f.get("activityId"));
            if (a == null) return fail(-1, "活动不存在");
            JsonObject o = ok();
            o.addProperty("mallId", a.id);
            o.add("activityDetail", withStages(mallActivityJson(a), a, f.get("mid")));
            return o;
        });
        route("/v1/x7Mall/activityDrawRecordList", p -> {
            Map<String, String> f = fields(p);
            if (session(f) == null) return notLoggedIn();
            JsonObject o = ok();
            o.add("recordList", mallRecords.getOrDefault(f.get("activityId") + "/" + f.get("mid"), new JsonArray()));
            return o;
        });
        route("/v1/mall/checkActivityRewardStatus", p -> {
            Map<String, String> f = fields(p);
            if (session(f) == null) return notLoggedIn();
            MallActivity a = mallActivities.get(f.get("activityId"));
            if (a == null) return fail(-1, "活动不存在");
            JsonObject o = ok();
            o.addProperty("isCanReceiveReward", rewardable(a, f.get("mid")));
            return o;
        });
    }

    /** What an order is to be paid (after its voucher). */
    public synchronized String amountOf(String orderId) {
        return orders.get(orderId).amount;
    }

    /** A member's balance of platform currency (test and start-command read). */
    public synchronized String balance(String mid) {
        return members.get(mid).virtualMoney.toPlainString();
    }

    // endregion
    // region mall consumption: buying and drawing

    /** A stage of a mall activity: the prop it gives (a turntable prize, a gift, a card's reward) and its price ("0": free). */
    static final class MallStage {
        String id, activityId, propName, propNum, price;
    }

    private final Map<String, MallStage> mallStages = new LinkedHashMap<>();
    /** The draws a member may still make on a turntable, by activityId/mid. */
    private final Map<String, Integer> mallDraws = new HashMap<>();
    /** All the draws a member was given on a turntable (its total), by activityId/mid. */
    private final Map<String, Integer> mallDrawsGiven = new HashMap<>();
    /** A member's turntable records (MallTurntableRecordBean), by activityId/mid. */
    private final Map<String, JsonArray> mallRecords = new HashMap<>();
    /** The stages a member bought (stageId/mid) and received (stageId/mid). */
    private final java.util.Set<String> mallBought = new java.util.HashSet<>(), mallReceived = new java.util.HashSet<>();

    /** Adds a stage to a mall activity (a turntable's prize, a gift to buy at price, or a free reward at price 0); returns its id. */
    public synchronized String addMallStage(String activityId, String propName, long propNum, long price) {
        MallStage st = new MallStage();
        st.id = String.valueOf(ids.incrementAndGet());
        st.activityId = activityId;
        st.propName = propName;
        st.propNum = String.valueOf(propNum);
        st.price = String.valueOf(price);
        mallStages.put(st.id, st);
        return st.id;
    }

    /** Gives a member draws on a turntable activity. */
    public synchronized void giveMallDraws(String activityId, String mid, int draws) {
        mallDraws.merge(activityId + "/" + mid, draws, Integer::sum);
        mallDrawsGiven.merge(activityId + "/" + mid, draws, Integer::sum);
    }

    private List<MallStage> stagesOf(String activityId) {
        List<MallStage> list = new ArrayList<>();
        for (MallStage st : mallStages.values()) if (st.activityId.equals(activityId)) list.add(st);
        return list;
    }

    /** A stage's state for a member (StageBean.TYPE_BUTTON_*): received 4; free, bought or its activity bought 2 (to get); else 1 (to buy). */
    private String stageState(MallStage st, String mid) {
        String key = st.id + "/" + mid;
        if (mallReceived.contains(key)) return "4";
        return "0".equals(st.price) || mallBought.contains(key) || mallBought.contains(st.activityId + "/" + mid) ? "2" : "1";
    }

    /** The mall's orders paid through a channel: the stages or activities (key/mid) each buys once paid (markPaid), the month card's too. */
    private final Map<String, List<String>> mallOrders = new HashMap<>();

    /** What a mall pay request buys: its stage, or with stageId "0" the whole activity (fund, pass); key, name and price, or null. */
    private String[] mallGoods(Map<String, String> p) {
        MallActivity a = mallActivities.get(String.valueOf(p.get("activityId")));
        if (a == null) return null;
        if ("0".equals(p.get("stageId"))) return new String[]{a.id + "/" + p.get("mid"), a.tagName, a.price};
        MallStage st = mallStages.get(String.valueOf(p.get("stageId")));
        if (st == null || !st.activityId.equals(a.id)) return null;
        return new String[]{st.id + "/" + p.get("mid"), st.propName, st.price};
    }

    /** A mall pay request as the pay routes read it: the goods' price as game_price. */
    private static Map<String, String> mallPay(Map<String, String> p, String[] goods) {
        Map<String, String> q = new HashMap<>(p);
        q.put("game_price", goods[2]);
        q.put("coupon_id", p.getOrDefault("couponId", "-1"));
        return q;
    }

    /** An activity's detail with its stages and the member's draws, as StageBean and ActivityExtendsInfo read them. */
    private JsonObject withStages(JsonObject detail, MallActivity a, String mid) {
        JsonArray stages = new JsonArray();
        for (MallStage st : stagesOf(a.id)) {
            JsonObject prop = new JsonObject();
            prop.addProperty("propId", st.id);
            prop.addProperty("stagePropId", st.id);
            prop.addProperty("stageId", st.id);
            prop.addProperty("propType", "0");
            prop.addProperty("propName", st.propName);
            prop.addProperty("propNum", st.propNum);
            prop.addProperty("propDesc", st.propName);
            prop.addProperty("propIcon", "");
            JsonArray regular = new JsonArray();
            regular.add(prop);
            JsonObject props = new JsonObject();
            props.add("regularPropsList", regular);
            props.add("customizedPropsList", new JsonArray());
            String state = stageState(st, mid);
            JsonObject button = new JsonObject();
            button.addProperty("mainState", state);
            button.addProperty("regularPropsState", state);
            button.addProperty("customizedPropsState", state);
            JsonObject o = new JsonObject();
            o.addProperty("stageId", st.id);
            o.addProperty("activityId", a.id);
            o.addProperty("stageName", st.propName);
            o.addProperty("price", st.price);
            o.addProperty("receiveTimes", "1");
            o.addProperty("chooseTimes", "0");
            o.addProperty("currentBuyTimes", mallBought.contains(st.id + "/" + mid) ? "1" : "0");
            o.addProperty("requireValue", "1");
            o.addProperty("requireType", "1");
            o.add("propList", props);
            o.add("buttonInfo", button);
            o.add("userChooseStagePropIdList", new JsonArray());
            stages.add(o);
        }
        detail.add("stageList", stages);
        detail.getAsJsonObject("activityExtendsInfo").addProperty("buyActivityStatus", mallBought.contains(a.id + "/" + mid) ? "1" : "-1");
        String draws = String.valueOf(mallDraws.getOrDefault(a.id + "/" + mid, 0));
        JsonObject extend = detail.getAsJsonObject("activityExtendsInfo");
        extend.addProperty("remainDrawTimes", draws);
        extend.addProperty("leftDrawTimes", draws);
        extend.addProperty("totalDrawTimes", String.valueOf(mallDrawsGiven.getOrDefault(a.id + "/" + mid, 0)));
        return detail;
    }

    /** "1" while the member has a stage of the activity to get (free or bought, not yet received), else "-1". */
    private String rewardable(MallActivity a, String mid) {
        if ("5".equals(a.type)) return "-1";
        for (MallStage st : stagesOf(a.id)) if ("2".equals(stageState(st, mid))) return "1";
        return "-1";
    }

    private void routeMallConsumption() {
        // buying in the mall: the quote (ConsumeData), then a pay from the balance or an unpaid channel order
        route("/x7mallConsumption/consumptionQuery", p -> {
            if (session(p) == null) return notLoggedIn();
            String[] goods = mallGoods(p);
            if (goods == null) return fail(-1, "礼包不存在");
            if (mallBought.contains(goods[0])) return fail(-1, "已购买");
            JsonObject o = routes.get(com.weldania.smsdk.ApiPath.payQuery.toLowerCase()).apply(mallPay(p, goods));
            o.addProperty("orderDetails", goods[1]);
            o.addProperty("roleQueryToken", goods[0]);
            return o;
        });
        route("/x7mallConsumption/consumption", p -> {
            String[] goods = mallGoods(p);
            if (goods == null) return fail(-1, "礼包不存在");
            Map<String, String> q = mallPay(p, goods);
            q.put("pay_pwd", p.get("payPwd"));
            JsonObject o = routes.get(com.weldania.smsdk.ApiPaths.CONSUMPTION.toLowerCase()).apply(q);
            if (o.get("errorno").getAsInt() == 0) mallBought.add(goods[0]);
            return o;
        });
        route("/x7mallConsumption/rechargeConsumption", p -> {
            String[] goods = mallGoods(p);
            if (goods == null) return fail(-1, "礼包不存在");
            JsonObject o = routes.get(com.weldania.smsdk.ApiPaths.RECHARGE_CONSUMPTION.toLowerCase()).apply(mallPay(p, goods));
            if (o.has("xq_order_id")) mallOrders.computeIfAbsent(o.get("xq_order_id").getAsString(), k -> new ArrayList<>()).add(goods[0]);
            return o;
        });
        // the same with the month card ticked: the mall's goods plus the card, as the game's month-card quote and orders
        String[][] withCard = {{"monthCardGuideConsumptionQuery", "consumptionQuery", "cardPrice", "card_price"},
                {"monthCardGuideConsumption", "consumption", "monthCardPrice", "month_card_price"},
                {"monthCardGuideRechargeConsumption", "rechargeConsumption", "monthCardPrice", "month_card_price"}};
        for (String[] r : withCard) route("/x7mallConsumption/" + r[0], p -> {
            Map<String, String> q = new HashMap<>(p);
            q.put(r[3], p.getOrDefault(r[2], ""));
            return routes.get(("/x7mallConsumption/" + r[1]).toLowerCase()).apply(q);
        });
        // getting a stage's props: once, and only a free or bought one
        route("/x7mall/issueProp", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            MallStage st = mallStages.get(String.valueOf(p.get("stageId")));
            if (st == null || !st.activityId.equals(p.get("activityId"))) return fail(-1, "礼包不存在");
            String state = stageState(st, m.mid);
            if ("4".equals(state)) return fail(-1, "已领取");
            if ("1".equals(state)) return fail(-1, "请先购买");
            mallReceived.add(st.id + "/" + m.mid);
            return ok();
        });
        // a turntable draw: each draw takes one of the member's draws and gives a prize of the activity's stages
        route("/x7mall/turntableDraw", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            List<MallStage> prizes = stagesOf(String.valueOf(p.get("activityId")));
            String key = p.get("activityId") + "/" + m.mid;
            int times = parseAmount(p.get("drawTimes")).intValue();
            if (prizes.isEmpty()) return fail(-1, "活动不存在");
            if (times < 1 || mallDraws.getOrDefault(key, 0) < times) return fail(-1, "抽奖次数不足");
            mallDraws.merge(key, -times, Integer::sum);
            JsonArray results = new JsonArray();
            JsonArray records = mallRecords.computeIfAbsent(key, k -> new JsonArray());
            int position = 0;
            for (int i = 0; i < times; i++) {
                position = new SecureRandom().nextInt(prizes.size());
                MallStage prize = prizes.get(position);
                JsonObject r = new JsonObject();
                r.addProperty("propIcon", "");
                r.addProperty("propNum", prize.propNum);
                r.addProperty("propName", prize.propName);
                r.addProperty("isSpecial", "-1");
                results.add(r);
                JsonObject record = new JsonObject();
                record.addProperty("recordId", String.valueOf(ids.incrementAndGet()));
                record.addProperty("issueId", prize.activityId);
                record.addProperty("propName", prize.propName);
                record.addProperty("propQuantity", prize.propNum);
                record.addProperty("drawTime", new SimpleDateFormat("MM月dd HH:mm").format(new Date()));
                record.addProperty("isSpecial", "-1");
                records.add(record);
            }
            JsonObject o = ok();
            o.addProperty("position", String.valueOf(position + 1));
            o.add("rewardResult", results);
            return o;
        });
    }

    // endregion

    // region the real-name page

    /** Binds an e-mail address to a member, as the SDK's bind screen does. */
    public synchronized void bindEmail(String mid, String email) {
        rebind(members.get(mid), false, email);
    }

    /** The real-name page (the login answer's result_real_url_v5): the result, or the form while not real-named. */
    static final String REAL_NAME_PAGE = "/page/real_name";

    private void routeRealNamePage() {
        // the page's form posts to itself (its query names the member): a name and an ID number make the member real-named
        http.createContext(REAL_NAME_PAGE, exchange -> {
            Map<String, String> p = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), p);
            String text;
            synchronized (this) {
                Member m = members.get(p.get("mid"));
                String name = p.getOrDefault("real_name", "").trim();
                String idCard = p.getOrDefault("id_card", "").trim();
                if (m == null) {
                    text = "<p>登录已失效，请重新登录</p>";
                } else if (!m.realNamed && "POST".equals(exchange.getRequestMethod()) && (name.isEmpty() || idCard.isEmpty())) {
                    text = "<p>请填写姓名和身份证号</p>" + REAL_NAME_FORM;
                } else if (!m.realNamed && "POST".equals(exchange.getRequestMethod())) {
                    m.realNamed = true;
                    text = "<p>实名认证成功</p>";
                } else {
                    text = m.realNamed ? "<p>已完成实名认证</p>" : REAL_NAME_FORM;
                }
            }
            log(exchange.getRequestMethod() + " " + REAL_NAME_PAGE + " -> page " + text);
            byte[] html = ("<html><head><meta charset=\"utf-8\"><title>实名认证</title></head><body><h3>实名认证</h3>"
                    + text + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
        });
    }

    private static final String REAL_NAME_FORM = "<form method=\"post\">姓名 <input name=\"real_name\"> 身份证号 "
            + "<input name=\"id_card\"> <button type=\"submit\">提交</button></form>";

    // endregion
}
