// Stand-in for the NetEase IM SDK (NIM): binds each NIM service interface to its in-memory implementation
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import android.content.Context;

import com.netease.nimlib.SdkStorage;
import com.netease.nimlib.event2.EventHub;
import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.Map;

public final class Services {
    private static boolean installed;

    private Services() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        EventHub.register(AuthService.class, new AuthServiceImpl());
        EventHub.register(MsgService.class, new MsgServiceImpl());
        EventHub.register(TeamService.class, new TeamServiceImpl());
        EventHub.register(SystemMessageService.class, new SystemMessageServiceImpl());
        EventHub.register(FriendService.class, new FriendServiceImpl());
        EventHub.register(ChatRoomService.class, new ChatRoomServiceImpl());
        EventHub.register(com.netease.nimlib.sdk.uinfo.UserService.class, new UserServiceImpl());
        for (NimPlugin plugin : PLUGINS) {
            plugin.onInit();
            for (Map.Entry<Class<?>, Class<? extends TransactionContext>> e : plugin.getServices().entrySet()) {
                try {
                    EventHub.register(e.getKey(), e.getValue().newInstance());
                } catch (InstantiationException | IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    /** The plugins in the tree: the lucene message search and the vendor push. */
    private static final NimPlugin[] PLUGINS = {new com.netease.nimlib.lucene.plugin.Plugin(),
            new com.netease.nimlib.mixpush.plugin.Plugin()};

    private static boolean started;

    /** Starts the plugins once the SDK has its context. */
    public static synchronized void start(Context context) {
        install();
        if (started) {
            return;
        }
        started = true;
        SdkStorage.init();
        for (NimPlugin plugin : PLUGINS) {
            plugin.registerInteracts();
            plugin.initMixPush(context);
            plugin.onStart(context);
        }
    }
}
