// Stand-in for the NetEase IM SDK (NIM): binds each NIM service interface to its in-memory implementation
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.event2.EventHub;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.team.TeamService;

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
    }
}
