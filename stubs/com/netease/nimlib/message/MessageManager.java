// Stand-in for the NetEase IM SDK (NIM): the client's message store, as the link handlers use it (internal com.netease.nimlib.message.MessageManager): the current account's store of the in-memory server
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MessageManager {
    /** uuids of messages revoked, most recent kept */
    private static final Set<String> revoked = Collections.synchronizedSet(new LinkedHashSet<String>());

    private MessageManager() {
    }

    public static IMMessage findMessageByUuid(String uuid) {
        return ImServer.get().findLocal(uuid);
    }

    /** The uuid when that message was revoked already, else null. */
    public static String findRevokedUuid(String uuid) {
        return uuid != null && revoked.contains(uuid) ? uuid : null;
    }

    public static void saveMessage(IMMessage2 message) {
        ImServer.get().saveLocal(message);
    }

    public static void updateMessage(IMMessage2 message) {
        ImServer.get().saveLocal(message);
    }

    /** A revoked message leaves the store; its uuid is remembered. */
    public static void removeMessage(String uuid) {
        revoked.add(uuid);
        ImServer.get().removeLocal(uuid);
    }

    public static RecentSession getRecentSession(String sessionId, SessionTypeEnum type) {
        return ImServer.get().recentLocal(sessionId, type);
    }

    /** The session object is the stored one: nothing more to write. */
    public static void updateRecentSession(RecentSession session) {
    }

    /** Messages still being sent. */
    public static List<IMMessage2> getPendingMessages() {
        return new ArrayList<>();
    }
}
