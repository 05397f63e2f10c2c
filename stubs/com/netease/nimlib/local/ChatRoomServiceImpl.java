// Stand-in for the NetEase IM SDK (NIM): ChatRoomService over the in-memory server's chat rooms
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.chatroom.ChatRoomMessageSender;
import com.netease.nimlib.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.event2.TransactionContext;
import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.List;

final class ChatRoomServiceImpl extends TransactionContext implements ChatRoomService {
    private final ImServer server = ImServer.get();
    private final ChatRooms rooms = ChatRooms.get();

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        return enterChatRoomEx(data, 0);
    }

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        TransactionFuture<EnterChatRoomResultData> future = new TransactionFuture<>();
        String roomId = data.getRoomId();
        String account;
        ChatRoomMember member;
        ChatRoomInfo info;
        synchronized (server) {
            if (data.isIndependentMode()) {
                List<String> links = data.getIndependentModeCallback().getChatRoomLinkAddresses(roomId, data.getAccount());
                if (links == null || links.isEmpty()) {
                    return failEnter(future, roomId, 415);
                }
                if (data.getAccount() == null) {
                    account = rooms.newAnonymousAccount();
                } else if (server.checkLogin(data.getAccount(), data.getToken()) == 200) {
                    account = data.getAccount();
                } else {
                    return failEnter(future, roomId, 302);
                }
            } else {
                account = server.currentAccount();
                if (account == null) {
                    return failEnter(future, roomId, 1000);
                }
            }
            ChatRooms.Room room = rooms.room(roomId);
            if (room == null || !room.info.isValid()) {
                return failEnter(future, roomId, 404);
            }
            member = room.members.get(account);
            if (member == null) {
                member = new ChatRoomMember();
                member.setRoomId(roomId);
                member.setAccount(account);
                member.setMemberType(account.equals(room.info.getCreator()) ? MemberType.CREATOR
                        : data.isIndependentMode() && data.getAccount() == null ? MemberType.ANONYMOUS : MemberType.GUEST);
                room.members.put(account, member);
            }
            if (member.isInBlackList()) {
                return failEnter(future, roomId, 13003);
            }
            // without a nick of its own the member shows its profile's
            ImServer.Account profile = server.account(account);
            member.setNick(data.getNick() != null || profile == null ? data.getNick() : profile.nick);
            member.setAvatar(data.getAvatar());
            member.setExtension(data.getExtension());
            member.setOnline(true);
            member.setEnterTime(server.now());
            info = room.info;
            info.setOnlineUserCount(online(room));
            rooms.enter(roomId, account);
        }
        EventCenter.post("ChatRoomServiceObserver/observeOnlineStatus", new ChatRoomStatusChangeData(StatusCode.LOGINED, roomId));
        future.setSuccess(new EnterChatRoomResultData(roomId, 200, info, member));
        notifyRoom(roomId, account, member.getNick(), NotificationType.ChatRoomMemberIn);
        return future;
    }

    private AbortableFuture<EnterChatRoomResultData> failEnter(TransactionFuture<EnterChatRoomResultData> f, String roomId, int code) {
        rooms.setEnterError(roomId, code);
        f.setFailed(code);
        return f;
    }

    private static int online(ChatRooms.Room room) {
        int n = 0;
        for (ChatRoomMember m : room.members.values()) {
            if (m.isOnline()) {
                n++;
            }
        }
        return n;
    }

    /** A member came in or went out: a notification message in the room. */
    private void notifyRoom(String roomId, String account, String nick, NotificationType type) {
        ArrayList<String> targets = new ArrayList<>();
        targets.add(account);
        ArrayList<String> nicks = new ArrayList<>();
        nicks.add(nick);
        ChatRoomNotificationAttachment a = new ChatRoomNotificationAttachment(account, nick, targets, nicks, null);
        a.setType(type);
        ChatRoomMessage msg = MessageFactory.chatRoom(roomId, MsgTypeEnum.notification);
        msg.setFromAccount(account);
        msg.setAttachment(a);
        msg.setStatus(MsgStatusEnum.success);
        msg.setDirect(MsgDirectionEnum.In);
        if (rooms.enteredAs(roomId) != null) {
            List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> list = new ArrayList<>();
            list.add(msg);
            EventCenter.post("ChatRoomServiceObserver/observeReceiveMessage", list);
        }
    }

    @Override
    public void exitChatRoom(String roomId) {
        synchronized (server) {
            String account = rooms.enteredAs(roomId);
            ChatRooms.Room room = rooms.room(roomId);
            if (account == null || room == null) {
                return;
            }
            rooms.leave(roomId);
            room.members.get(account).setOnline(false);
            room.info.setOnlineUserCount(online(room));
        }
    }

    @Override
    public int getEnterErrorCode(String roomId) {
        return rooms.enterError(roomId);
    }

    /** Sent by the in-tree ChatRoomMessageSender; the call finishes when the room's server acks it. */
    @Override
    public InvocationFuture<Void> sendMessage(com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage message, boolean resend) {
        ChatRoomMessage msg = (ChatRoomMessage) message;
        msg.setDirect(MsgDirectionEnum.Out);
        msg.setStatus(MsgStatusEnum.sending);
        ChatRoomMessageSender.sendMessage(msg, resend, get());
        // Returns null here, unlike the NIM SDK, where sendMessage returns an InvocationFuture
        // that a caller sets its callback on to learn how the send ended.
        return null;
    }

    @Override
    public InvocationFuture<List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
        synchronized (server) {
            ChatRooms.Room room = rooms.room(roomId);
            if (room == null) {
                return TransactionFuture.failed(404);
            }
            long at = startTime <= 0 ? Long.MAX_VALUE : startTime;
            List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage> out = new ArrayList<>();
            for (int i = room.history.size() - 1; i >= 0 && out.size() < limit; i--) {
                if (room.history.get(i).getTime() < at) {
                    out.add(room.history.get(i));
                }
            }
            return TransactionFuture.success(out);
        }
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        synchronized (server) {
            ChatRooms.Room room = rooms.room(roomId);
            return room == null ? TransactionFuture.<ChatRoomInfo>failed(404) : TransactionFuture.success(room.info);
        }
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        synchronized (server) {
            ChatRooms.Room room = rooms.room(roomId);
            if (room == null) {
                return TransactionFuture.failed(404);
            }
            List<ChatRoomMember> out = new ArrayList<>();
            for (String a : accounts) {
                ChatRoomMember m = room.members.get(a);
                if (m != null) {
                    out.add(m);
                }
            }
            return TransactionFuture.success(out);
        }
    }
}
