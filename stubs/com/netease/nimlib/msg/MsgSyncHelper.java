// Stand-in for the NetEase IM SDK (NIM): merging synced messages into the store (internal com.netease.nimlib.msg.MsgSyncHelper)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.msg;

import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MsgSyncHelper {
    /** synced message ids (field 6) already taken */
    private static final Set<String> syncIds = new HashSet<>();

    private MsgSyncHelper() {
    }

    public static final class Result {
        public final List<IMMessage2> newMessages = new ArrayList<>();
        /** stored messages that the synced ones replace */
        public final List<IMMessage2> conflictList = new ArrayList<>();

        public boolean hasNew() {
            return !newMessages.isEmpty();
        }

        public boolean needsUpdate() {
            return !conflictList.isEmpty();
        }
    }

    /** uuids of the messages that are stored already */
    public static Set<String> findExistingUuids(List<IMMessage2> messages) {
        Set<String> out = new HashSet<>();
        for (IMMessage2 m : messages) {
            if (ImServer.get().findLocal(m.getUuid()) != null) {
                out.add(m.getUuid());
            }
        }
        return out;
    }

    /** Splits messages into new ones and ones that replace stored ones. */
    public static Result merge(List<IMMessage2> messages, Set<String> existing) {
        Result r = new Result();
        for (IMMessage2 m : messages) {
            if (existing != null && existing.contains(m.getUuid())) {
                IMMessage2 old = ImServer.get().findLocal(m.getUuid());
                if (old != null) {
                    r.conflictList.add(old);
                }
            } else {
                r.newMessages.add(m);
            }
        }
        return r;
    }

    public static synchronized void saveSyncIds(List<ProtoFieldSet> messages) {
        for (ProtoFieldSet f : messages) {
            syncIds.add(f.getString(6));
        }
    }

    public static void updateCache(List<IMMessage2> messages) {
        for (IMMessage2 m : messages) {
            ImServer.get().saveLocal(m);
        }
    }

    /** The sessions' recent entries follow their newest messages (done as they are stored). */
    public static void updateSessionInfo(List<IMMessage2> messages) {
    }

    public static ReadAckInfo toReadAck(IMMessage2 last) {
        return new ReadAckInfo(last.getSessionId(), last.getTime());
    }

    /** Replaced messages leave the store (their newer states are stored). */
    public static void removeOld(List<IMMessage2> replaced) {
        for (IMMessage2 m : replaced) {
            if (ImServer.get().findLocal(m.getUuid()) == m) {
                ImServer.get().removeLocal(m.getUuid());
            }
        }
    }
}
