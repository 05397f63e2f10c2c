// Stand-in for the NetEase IM SDK (NIM): message helpers of the link handlers (internal com.netease.nimlib.message.MessageHelper)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.local.JsonMaps;
import com.netease.nimlib.msg.ReadAckInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;
import java.util.Map;

public final class MessageHelper {
    private MessageHelper() {
    }

    /** A revoked message leaves the store. */
    public static void onMessageRevoked(IMMessage message) {
        ImServer.get().removeLocal(message.getUuid());
    }

    public static Map<String, Object> parsePushPayload(String json) {
        return JsonMaps.toMap(json);
    }

    /** Stores a system message (a friend request) for the current account. */
    public static void storeMessage(SystemMessage message) {
        ImServer.get().saveSystemMessage(message);
    }

    /** A team invitation: kept unread. */
    public static void markSystemMessage(SystemMessage message) {
        message.setUnread(true);
    }

    /**
     * A P2P/team message from its fields: 0 session type (0 P2P, 1 team), 1 to, 2 from, 3 sender
     * nick, 4 message type, 5 content, 6 server id, 7 attachment, 11 uuid, 12 time.
     */
    public static IMMessage2 parseMessage(ProtoFieldSet f) {
        return parseMessage(f, true);
    }

    /** received: the message came to this client (else it is one this client sent) */
    public static IMMessage2 parseMessage(ProtoFieldSet f, boolean received) {
        if (TextUtils.isEmpty(f.getString(11))) {
            return null;
        }
        IMMessage2 m = new IMMessage2();
        m.setUuid(f.getString(11));
        m.setSessionType(f.getInt(0) == 1 ? SessionTypeEnum.Team : SessionTypeEnum.P2P);
        m.setFromAccount(f.getString(2));
        m.setSessionId(getSessionId(f));
        m.setFromNick(f.getString(3));
        m.setMsgType(f.getInt(4));
        m.setContent(f.getString(5));
        m.setServerId(f.getLong(6));
        if (f.has(7)) {
            m.setRawContent(f.getString(7));
        }
        m.setTime(f.getLong(12));
        m.setStatus(MsgStatusEnum.success);
        m.setDirect(received ? MsgDirectionEnum.In : MsgDirectionEnum.Out);
        return m;
    }

    /** The session of a message's fields, as this client sees it: the team, or the other side. */
    public static String getSessionId(ProtoFieldSet f) {
        String to = f.getString(1);
        String from = f.getString(2);
        if (f.getInt(0) == 0 && to != null && to.equals(AccountInfo.getCurrentAccount())) {
            return from;
        }
        return to;
    }

    /** The read ack of a session up to toTime (the newest message's time when toTime is empty). */
    public static ReadAckInfo createReadAck(List<IMMessage2> messages, String toTime) {
        if (messages.isEmpty()) {
            return null;
        }
        IMMessage2 last = messages.get(messages.size() - 1);
        long t = TextUtils.isEmpty(toTime) ? last.getTime() : Long.parseLong(toTime);
        return new ReadAckInfo(last.getSessionId(), t);
    }

    public static void saveMessages(List<IMMessage2> messages) {
        for (IMMessage2 m : messages) {
            ImServer.get().saveLocal(m);
        }
    }

    /** Whether any of the messages is new to the store (and so worth telling). */
    public static boolean shouldNotify(List<? extends IMMessage> messages) {
        for (IMMessage m : messages) {
            if (ImServer.get().findLocal(m.getUuid()) == null) {
                return true;
            }
        }
        return false;
    }
}
