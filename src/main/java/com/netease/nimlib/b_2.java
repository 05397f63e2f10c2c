/*
 * Lazily created singleton that sends SDK fault reports as string maps. It is switched off
 * entirely when the string read from g.f() at construction is empty. Each public method picks an
 * event (connect, login, ping timeout or packet error). For chatrooms it resolves the server
 * address through the IChatRoomInteract plugin. It then passes a type, server and optional room to
 * a private builder, which adds them to the common fields from e(). The builder hands the map to
 * a(Map, String), which drops the report when the k.b check fails and otherwise posts it and logs
 * the response code.
 */
package com.netease.nimlib;

import android.text.TextUtils;

import com.netease.nimlib.config.g;
import com.netease.nimlib.http.client.b;
import com.netease.nimlib.plugin.interact.IChatRoomInteract;
import com.netease.nimlib.t.k;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK运行时异常上报，主要包括连接、登录和心跳超时
 */
public final class b_2 {

    /**
     * Report target string captured once at construction. Later changes to what g.f() returns are
     * not seen.
     */
    private final String a_4;

    private final boolean b_3;


    private b_2() {
        a_4 = g.f();
        // 判断是否上报
        b_3 = !TextUtils.isEmpty(a_4);
        b.a().a(c_2.d());
    }

    /**
     * A report with an empty server is silently dropped. The room key is only added when a room is
     * given, which only the chatroom callers do.
     */
    private void a(String type, String server, String room) {
        if (!b_3) {
            return;
        }
        if (TextUtils.isEmpty(server)) {
            return;
        }
        Map<String, String> params = e();
        params.put("event", "connect_timeout");
        params.put("type", type);
        params.put("server", server);
        if (!TextUtils.isEmpty(room)) {
            params.put("room", room);
        }
        a(params, type + " connection timeout");
    }

    private void b(String type, String server, String room) {
        if (!b_3) {
            return;
        }
        if (TextUtils.isEmpty(server)) {
            return;
        }
        Map<String, String> params = e();
        params.put("event", "login_timeout");
        params.put("type", type);
        params.put("server", server);
        if (!TextUtils.isEmpty(room)) {
            params.put("room", room);
        }
        a(params, type + " login timeout");
    }

    private void c(String type, String server, String room) {
        if (!b_3) {
            return;
        }
        if (TextUtils.isEmpty(server)) {
            return;
        }
        Map<String, String> params = e();
        params.put("event", "ping_timeout");
        params.put("type", type);
        params.put("server", server);
        if (!TextUtils.isEmpty(room)) {
            params.put("room", room);
        }
        a(params, type + " heart beat timeout");
    }

    /**
     * Common fields for every event. The os value is the fixed "aos", and the other fields come
     * from c_2 at the moment each report is built.
     */
    private static Map<String, String> e() {
        Map<String, String> params = new HashMap<>();
        params.put("appkey", c_2.f());
        params.put("uid", c_2.k());
        params.put("os", "aos");
        params.put("session", c_2.m());
        return params;
    }

    /**
     * The callback logs success only for code 200. Any other code is logged together with the
     * exception message, or null when there is no exception.
     */
    private void a(Map<String, String> params, final String description) {
        if (!k.b(c_2.d())) {
            com.netease.nimlib.k.b_2.p("unable to report nim runtime"
                    + " exception, as network is unavailable!");
            return;
        }

        b.a().a(
                com.netease.nimlib.m.a.c.b.a(a_4, params),
                new b.a() {
                    @Override
                    public void a(int code, Throwable e) {
                        String prefix = "report " + description + " ";
                        com.netease.nimlib.k.b_2.q(code == 200 ? prefix +
                                "success!" :
                                prefix + "failed, code=" + code + ", e=" +
                                        (e == null ? null : e.getMessage()));
                    }
                }
        );
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the single b_2, on the
     * first call to d(), without explicit locking.
     */
    private static final class a {
        private static final b_2 a = new
                b_2();
    }

    public static b_2 d() {
        return a.a;
    }

    /**
     * 上报数据包的错误
     *
     * @param sid         为0时不上报
     * @param cid         为0时不上报
     * @param description 数据包的错乱描述
     */
    public final void a(int sid, int cid, String description) {
        // Unlike the timeout reports, a packet error is sent even with no sid, cid or description,
        // carrying only the common fields and the event.
        if (!b_3) {
            return;
        }
        Map<String, String> params = e();
        params.put("event", "packet_error");
        if (sid != 0) {
            params.put("sid", String.valueOf(sid));
        }
        if (cid != 0) {
            params.put("cid", String.valueOf(cid));
        }
        if (!TextUtils.isEmpty(description)) {
            params.put("desc", description);
        }
        a(params, " connection decode error");
    }

    public final void a() {
        if (!b_3) {
            return;
        }
        // IM reports pass type "im" and no room. The server is whatever address
        // com.netease.nimlib.o.c.c.b.a().e() returns, and an empty address means nothing is sent.
        a("im",
                com.netease.nimlib.o.c.c.b.a().e(), null);
    }

    public final void a(String roomId) {
        if (!b_3) {
            return;
        }
        // When no chatroom plugin is registered the lookup yields null and nothing is reported.
        // The same applies to the login and ping variants below.
        IChatRoomInteract interact = (IChatRoomInteract) com.netease.nimlib.plugin.interact.b.a()
                .a(IChatRoomInteract.class);
        if (interact == null) {
            return;
        }
        a("chatroom",
                interact.getRoomLinkAddress(roomId), roomId);
    }

    public final void b() {
        if (!b_3) {
            return;
        }
        // Login timeout for the main IM link, built the same way as the connect report but with
        // event login_timeout.
        b("im", com.netease.nimlib.o.c.c.b.a().e(),
                null);
    }

    public final void b(String roomId) {
        if (!b_3) {
            return;
        }
        IChatRoomInteract interact = (IChatRoomInteract) com.netease.nimlib.plugin.interact.b.a()
                .a(IChatRoomInteract.class);
        if (interact == null) {
            return;
        }
        b("chatroom",
                interact.getRoomLinkAddress(roomId), roomId);
    }

    public final void c() {
        if (!b_3) {
            return;
        }
        // Heartbeat timeout for the main IM link, sent with event ping_timeout.
        c("im", com.netease.nimlib.o.c.c.b.a().e(),
                null);
    }

    public final void c(String roomId) {
        if (!b_3) {
            return;
        }
        IChatRoomInteract interact = (IChatRoomInteract) com.netease.nimlib.plugin.interact.b.a()
                .a(IChatRoomInteract.class);
        if (interact == null) {
            return;
        }
        c("chatroom",
                interact.getRoomLinkAddress(roomId), roomId);
    }
}
