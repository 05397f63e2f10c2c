package server.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
        long virtualMoney;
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
    private final SecureRandom random = new SecureRandom();

    private final HttpServer http;
    private Map<String, String> headers = Collections.emptyMap();

    public PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        routeAll();
        routeIm();
        routeIssue15();
        routeIssue16();
        routeIssue19();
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
        if (!order.paid) paid(order);
        order.paid = true;
        log("order " + orderId + " marked paid");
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
        members.get(mid).virtualMoney += amount;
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
        log(exchange.getRequestMethod() + " " + path + " -> " + answer);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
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
        d.addProperty("is_phone", m.phone.isEmpty() ? "0" : "1");
        d.addProperty("is_email", m.email.isEmpty() ? "0" : "1");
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
        String previousJwt = m.jwt;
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
        o.add("member_data", memberData(m));
        JsonArray list = new JsonArray();
        for (SmallAccount s : smallAccountsOf(m.mid, game.appkey)) list.add(smallAccountJson(s));
        o.add("smallaccount_list", list);
        String defaultGuid = defaultGuids.get(m.mid + "/" + game.appkey);
        // The current sub-account: the default one, else the first; "0" stands for no default.
        o.add("smallaccount", list.get(0));
        if (defaultGuid != null) o.add("smallaccount", smallAccountJson(smallAccounts.get(defaultGuid)));
        o.addProperty("defaultLoginSmallaccountGuid", defaultGuid == null ? "0" : defaultGuid);
        o.addProperty("isCanSetDefaultLoginGuid", "1");
        if (previousJwt != null) {
            // Logged in again elsewhere: the older session is told to go offline.
            JsonObject push = new JsonObject();
            push.addProperty("msgtype", 1);
            push.addProperty("is_offline", "1");
            push.addProperty("guid", defaultGuid == null ? "-1" : defaultGuid);
            push.addProperty("jwt_string", m.jwt);
            push.addProperty("title", "下线通知");
            push.addProperty("msgtype5_body_msg", "您的账号已在其他设备登录");
            new Thread(() -> publish(m.mid, push), "platform-push").start();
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
        route("/member/setEmailVerifyCode", p -> {
            String email = p.get("email");
            if (email == null || !email.contains("@")) return fail(-1, "邮箱格式错误");
            sendCode(email, p.get("codetype"));
            return ok();
        });
        route("/member/chkEmailVerifyCode", p -> checkCode(p.get("email"), p.get("code")) ? ok() : fail(-1, "验证码错误"));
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
            Member m = byToken.get(p.get("logindata"));
            return m == null ? fail(-1, "登录已失效，请重新登录") : loggedIn(m, g);
        });
        route("/login_out/index", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            byToken.remove(m.tokenkey);
            byJwt.remove(m.jwt);
            m.tokenkey = null;
            m.jwt = null;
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
            return m.tokenkey != null ? refreshed(m) : ok();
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
            return ok();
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
        route("/member/active_emailbind", p -> {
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
            return ok();
        });
        route("/get_phone_area/phone_area", p -> {
            JsonObject data = new JsonObject();
            JsonArray hot = new JsonArray();
            String[][] areas = {{"86", "中国大陆"}, {"852", "中国香港"}, {"853", "中国澳门"}, {"886", "中国台湾"}};
            for (String[] area : areas) {
                JsonObject a = new JsonObject();
                a.addProperty("area_code", area[0]);
                a.addProperty("country_name", area[1]);
                hot.add(a);
            }
            data.add("hot_area_list", hot);
            JsonObject o = ok();
            o.add("area_data", data);
            return o;
        });

        // visitor mode
        route("/guest/getMasterAccount", p -> {
            JsonObject o = ok();
            o.addProperty("hasMaster", "0");
            return o;
        });
        route("/guest/guestAutoLogin", p -> {
            Game g = game(p);
            if (g == null) return unknownGame();
            Member m = byLogin.get(p.get("username"));
            if (m == null || !"guest".equals(m.regtype)) {
                m = register("guest" + (ids.get() + 1), null, null, newSecret(), p.get("tgid"), "guest");
            }
            return loggedIn(m, g);
        });
        route("/guest/completeAccount", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (!"guest".equals(m.regtype)) return fail(-1, "该账号无需完善");
            if (p.get("pwd") == null || p.get("pwd").length() < 6) return fail(-1, "密码不能少于6位");
            if ("2".equals(p.get("complete_type"))) {
                String phone = plain(p.get("phone"));
                if (byLogin.containsKey(phone)) return fail(-1, "该手机号已注册");
                if (!checkCode(phone, p.get("mobilecode"))) return fail(-1, "验证码错误");
                codes.remove(phone);
                m.phone = phone;
                byLogin.put(phone, m);
            }
            m.password = p.get("pwd");
            m.regtype = "2".equals(p.get("complete_type")) ? "phone" : "username";
            return ok();
        });
        route("/member/setpaypwd", p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            if (p.get("pay_pwd") == null || !p.get("pay_pwd").equals(p.get("pay_pwd_two"))) return fail(-1, "两次密码不一致");
            m.payPassword = p.get("pay_pwd");
            return ok();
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
            SmallAccount s = smallAccounts.get(p.get("guid"));
            if (s == null || !s.mid.equals(m.mid)) return fail(-1, "小号不存在");
            defaultGuids.put(m.mid + "/" + s.appkey, s.guid);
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
            return o;
        });
        route("/sdk_ad/getFlashAd", p -> fail(-1, "暂无广告"));
        route("/sdk_notice/getUserSdkNotice", p -> fail(-1, "暂无公告"));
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
            o.addProperty("coupon_game_price", price);
            o.addProperty("recharge_amount", price);
            o.addProperty("real_recharge_amount", price);
            o.addProperty("all_amount", price);
            // -1: a channel pays the rest; 1: the wallet alone covers the price
            o.addProperty("is_only_consumption", m.virtualMoney >= parseAmount(price) ? "1" : "-1");
            o.addProperty("memberBalanceLeft", String.valueOf(m.virtualMoney));
            o.addProperty("coupon_count", String.valueOf(heldVouchers(m, p).size()));
            // What the pay screen shows: no coupon or game discount here; the wallet pays what it holds.
            o.addProperty("showCouponDiscount", "0");
            o.addProperty("showGameDiscount", "0");
            JsonObject noDiscount = new JsonObject();
            noDiscount.addProperty("discount", "10");
            o.add("game_discount_item", noDiscount);
            o.addProperty("showWalletPayMoney", String.valueOf(Math.min(m.virtualMoney, parseAmount(price))));
            o.add("pay_channel_list", payChannels());
            return o;
        };
        route("/payment_config/payWayConfig", p -> {
            JsonObject o = ok();
            o.add("pay_way_list", payChannels());
            return o;
        });
        route(com.weldania.smsdk.ApiPath.payQuery, quote);
        route(com.weldania.smsdk.ApiPath.legacyPayQuery, quote);
        Function<Map<String, String>, JsonObject> channelOrder = p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            Order order = newOrder(m, p);
            applyVoucher(order, chosenVoucher(m, p));
            JsonObject o = ok();
            o.addProperty("pay_way", order.payWay);
            o.addProperty("xq_order_id", order.orderId);
            o.addProperty("x7syOrderId", order.orderId);
            JsonObject payData = new JsonObject();
            payData.addProperty("alipay_string", "standin-alipay-order=" + order.orderId);
            payData.addProperty("unionpay_string", order.orderId);
            payData.addProperty("wxpay_string", "standin-wxpay-order=" + order.orderId);
            // web channels (4 PayPal .. 8 Alipay Global) open the order's pay page
            String page = url() + "/standin_pay/order?xq_order_id=" + order.orderId;
            for (String key : new String[]{"paypal_string", "mycard_string", "paymentwall_string", "razer_string", "alipayglobal_string"}) {
                payData.addProperty(key, page);
            }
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
            long price = parseAmount(p.get("game_price")) - (voucher == null ? 0 : voucher.price);
            if (m.virtualMoney < price) return fail(-1, "余额不足");
            m.virtualMoney -= price;
            if (voucher != null) voucher.usedBy.add(m.mid);
            Order order = newOrder(m, p);
            applyVoucher(order, voucher);
            order.paid = true;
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
            if (parseAmount(p.get("amount")) <= 0) return fail(-1, "请输入正确的金额");
            Order order = newOrder(m, p);
            rechargeOrders.add(order.orderId);
            JsonObject o = ok();
            o.addProperty("pay_way", order.payWay);
            o.addProperty("xq_order_id", order.orderId);
            JsonObject payData = new JsonObject();
            payData.addProperty("alipay_string", "standin-alipay-order=" + order.orderId);
            payData.addProperty("unionpay_string", order.orderId);
            o.add("pay_data", payData);
            return o;
        };
        route(com.weldania.smsdk.ApiPath.recharge, recharge);
        route(com.weldania.smsdk.ApiPath.unifiedRecharge, recharge);

        route("/payment_consumption_query/month_card_guide_consumption_query", quote);
        Function<Map<String, String>, JsonObject> rechargeQuote = p -> {
            if (session(p) == null) return notLoggedIn();
            long amount = parseAmount(p.get("amount"));
            if (amount <= 0) return fail(-1, "请输入正确的金额");
            JsonObject o = ok();
            o.addProperty("recharge_amount", String.valueOf(amount));
            o.addProperty("real_recharge_amount", String.valueOf(amount));
            o.addProperty("all_amount", String.valueOf(amount));
            o.addProperty("show_all_amount", String.valueOf(amount));
            o.addProperty("channel_fee", "0");
            o.addProperty("show_channel_fee", "0");
            o.addProperty("has_channel_fee", "0");
            o.addProperty("currency_name", "元");
            o.addProperty("exchange_rate_string", "1元=1平台币");
            o.addProperty("recharge_extends_status", "0");
            o.addProperty("pay_way", p.get("pay_way"));
            o.addProperty("payment_type", p.get("payment_type"));
            return o;
        };
        route("/payment_upgrade_recharge_query/selection_amount_query", rechargeQuote);
        route("/payment_upgrade_recharge_query/recharge_amount_pretreatment", rechargeQuote);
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
            Member m = members.get(p.get("mid"));
            if (m == null) return notLoggedIn();
            return m.minor ? fail(1, "根据防沉迷规定，未成年人当前时段无法进入游戏") : ok();
        });
        Function<Map<String, String>, JsonObject> realName = p -> {
            Member m = members.get(p.get("mid"));
            if (m == null) return notLoggedIn();
            return m.realNamed ? ok() : fail(-115, "根据国家规定，请先完成实名认证");
        };
        route("/user_real/realCheck", realName);
        route("/user_real/realConfirm", realName);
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
        imServer.createTeam(tid, game.name + "玩家群", owner, com.netease.nimlib.sdk.team.constant.VerifyTypeEnum.Apply, 500);
        imServer.registerAccount(im[0], im[1], m.nickname);
        imServer.addTeamMember(tid, im[0], com.netease.nimlib.sdk.team.constant.TeamMemberType.Normal);
        JsonObject info = new JsonObject();
        info.addProperty("is_group_dissolution", "0");
        info.addProperty("is_have_group", "1");
        info.addProperty("group_id", tid);
        info.addProperty("group_tid", tid);
        info.addProperty("together_id", game.gid);
        info.addProperty("yunxin_accid", im[0]);
        info.addProperty("yunxin_token", im[1]);
        info.addProperty("is_join", "1");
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
            // "0": the member's own team; there are no notices or rules to give yet
            if (!"0".equals(f.get("group_tid")) && !imTeams.containsValue(f.get("group_tid"))) return fail(-1, "群不存在");
            JsonObject o = ok();
            o.add("groupNotice", new JsonArray());
            return o;
        });
    }

    // endregion

    private static long parseAmount(String amount) {
        try {
            return Math.round(Double.parseDouble(amount));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The channels a player may pay through: Alipay, WeChat, UnionPay and the web channels 4-8. */
    private static JsonArray payChannels() {
        JsonArray channels = new JsonArray();
        String[][] ways = {{"1", "支付宝"}, {"2", "微信"}, {"3", "银联"}, {"4", "PayPal"}, {"5", "MyCard"},
                {"6", "Paymentwall"}, {"7", "Razer"}, {"8", "Alipay Global"}};
        for (String[] way : ways) {
            JsonObject c = new JsonObject();
            c.addProperty("pay_way", way[0]);
            c.addProperty("payment_type", way[0]);
            c.addProperty("payment_type_desc", way[1]);
            c.addProperty("is_effect", "1");
            channels.add(c);
        }
        return channels;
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

    // region issue 15

    /** The last role each sub-account reported (its fields as the SDK sent them), by guid. */
    private final Map<String, Map<String, String>> roles = new HashMap<>();

    /** The last role the sub-account guid reported, or null. */
    public synchronized Map<String, String> roleOf(String guid) {
        return roles.get(guid);
    }

    /** Games (gid) whose players get the recall-voucher guide after login. */
    private final java.util.Set<String> couponGuideGames = new java.util.HashSet<>();
    /** Finished customer-service work orders not yet shown, by mid. */
    private final Map<String, java.util.Deque<String>> finishedWorkorders = new HashMap<>();
    /** The last play-time report (report_time) of each sub-account, by guid. */
    private final Map<String, String> lastDurations = new HashMap<>();
    /** The team chat's switch for members abroad: "-1" filters their messages, as the client starts. */
    private final String foreignCommentSwitch = "-1";

    /** Whether players of the game appkey get the recall-voucher guide after login. */
    public synchronized void setCouponGuide(String appkey, boolean show) {
        if (show) couponGuideGames.add(games.get(appkey).gid); else couponGuideGames.remove(games.get(appkey).gid);
    }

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

    private void routeIssue15() {
        http.createContext("/quit_ad/image", exchange -> {
            byte[] png = placeholderImage();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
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
            roles.put(s.guid, f);
            return ok();
        });
        route("/account_recovery_guide/isShowCouponGuide", p -> {
            if (session(p) == null) return notLoggedIn();
            JsonObject o = ok();
            o.addProperty("is_show", couponGuideGames.contains(p.get("gid")) ? "1" : "0");
            return o;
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

    // region issue 16

    /**
     * A voucher (coupon type) a game offers: its id, price, the least price it applies to
     * (condition), title and expiry date (yyyy-MM-dd); for one player (mid) or every player of the
     * game (mid null). A player receives it (get_coupon), then may use it once at pay.
     */
    static final class Voucher {
        String id, appkey, mid, title, expiry;
        long price, minPrice;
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

    private void routeIssue16() {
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
            int page = Math.max(1, (int) parseAmount(p.get("page")));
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
            monthCard.addProperty("is_show", "0");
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
    }

    // endregion

    // region issue 19

    /** The orders that recharge the wallet: paid (markPaid), they credit their amount. */
    private final java.util.Set<String> rechargeOrders = new java.util.HashSet<>();
    /** The voucher each order was quoted with: paid, the order uses it up. */
    private final Map<String, Voucher> orderVouchers = new HashMap<>();

    /** What an order's payment brings about: a recharge credits the wallet, a voucher is used up. */
    private void paid(Order order) {
        if (rechargeOrders.contains(order.orderId)) credit(order.mid, parseAmount(order.amount));
        if (orderVouchers.containsKey(order.orderId)) orderVouchers.get(order.orderId).usedBy.add(order.mid);
    }

    /** Lowers an order's amount by the voucher it is paid with (none: null). */
    private void applyVoucher(Order order, Voucher voucher) {
        if (voucher == null) return;
        order.amount = String.valueOf(Math.max(0, parseAmount(order.amount) - voucher.price));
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
            o.addProperty("price", order.amount);
            o.addProperty("price_string", (topUp ? "+" : "-") + order.amount);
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
            if (v.id.equals(p.get("coupon_id")) && v.minPrice <= parseAmount(p.get("game_price"))) return v;
        }
        return null;
    }

    private void routeIssue19() {
        routeMall();
        // the pay screen's vouchers: those the player received in the user centre (the voucher store, issue 16)
        route(com.weldania.smsdk.ApiPath.couponList, p -> {
            Member m = session(p);
            if (m == null) return notLoggedIn();
            JsonArray usable = new JsonArray(), unusable = new JsonArray();
            for (Voucher v : heldVouchers(m, p)) {
                JsonObject o = voucherJson(v, m.mid);
                boolean fits = v.minPrice <= parseAmount(p.get("game_price"));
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
            long price = parseAmount(p.get("game_price")), toPay = Math.max(0, price - v.price);
            JsonObject item = new JsonObject();
            item.addProperty("coupon_id", v.id);
            item.addProperty("coupon_type_id", v.id);
            item.addProperty("coupon_price", String.valueOf(v.price));
            item.addProperty("price_ladder", voucherJson(v, m.mid).get("price_ladder").getAsString());
            o.add("coupon_item", item);
            for (String key : new String[]{"coupon_game_price", "recharge_amount", "real_recharge_amount", "all_amount"}) {
                o.addProperty(key, String.valueOf(toPay));
            }
            o.addProperty("showCouponDiscount", String.valueOf(price - toPay));
            o.addProperty("is_only_consumption", m.virtualMoney >= toPay ? "1" : "-1");
            o.addProperty("showWalletPayMoney", String.valueOf(Math.min(m.virtualMoney, toPay)));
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
            o.addProperty("isCanReceiveReward", "-1");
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
            o.add("activityDetail", mallActivityJson(a));
            return o;
        });
        route("/v1/x7Mall/activityDrawRecordList", p -> {
            if (session(fields(p)) == null) return notLoggedIn();
            JsonObject o = ok();
            o.add("recordList", new JsonArray());
            return o;
        });
        route("/v1/mall/checkActivityRewardStatus", p -> {
            if (session(fields(p)) == null) return notLoggedIn();
            JsonObject o = ok();
            o.addProperty("isCanReceiveReward", "-1");
            return o;
        });
    }

    /** What an order is to be paid (after its voucher). */
    public synchronized String amountOf(String orderId) {
        return orders.get(orderId).amount;
    }

    /** A member's balance of platform currency (test and start-command read). */
    public synchronized long balance(String mid) {
        return members.get(mid).virtualMoney;
    }

    // endregion
}
