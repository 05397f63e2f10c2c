// Stand-in for the NetEase IM SDK (NIM): MsgService: sends through the in-memory server, queries the current account's store
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.message.RecentSession;

import android.text.TextUtils;

import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

final class MsgServiceImpl implements MsgService {
    private static final Comparator<IMMessage> BY_TIME = new Comparator<IMMessage>() {
        @Override
        public int compare(IMMessage a, IMMessage b) {
            return Long.compare(a.getTime(), b.getTime());
        }
    };

    private final ImServer server = ImServer.get();

    /**
     * The resend flag is ignored in this stub, and delivery happens at once through the in-memory
     * server, so the message is already marked success when this returns; the real SDK sends over
     * the network and reports the outcome later through its status observer.
     */
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        IMMessage2 msg = (IMMessage2) message;
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return fail(msg, 408);
            }
            msg.setFromAccount(me.account);
            if (msg.getFromNick() == null) {
                msg.setFromNick(me.nick);
            }
            msg.setDirect(MsgDirectionEnum.Out);
            int code = server.checkSend(msg);
            if (code != 200) {
                return fail(msg, code);
            }
            upload(msg);
            msg.setTime(server.now());
            msg.setStatus(MsgStatusEnum.success);
            server.route(msg, true);
            EventCenter.post("MsgServiceObserve/observeMsgStatus", msg);
            server.postRecent(recentOf(me, msg.getSessionId(), msg.getSessionType()));
        }
        return TransactionFuture.success(null);
    }

    /** A file not yet on the server is "uploaded": its URL is the file itself. */
    private static void upload(IMMessage2 msg) {
        MsgAttachment a = msg.getAttachment();
        if (a instanceof FileAttachment) {
            FileAttachment f = (FileAttachment) a;
            // Nothing is transferred in this stub: where the real SDK uploads the file to its
            // cloud storage and stores the returned http URL, this only turns the local path into
            // a file: URL.
            if (TextUtils.isEmpty(f.getUrl()) && !TextUtils.isEmpty(f.getPath())) {
                f.setUrl(Uri.file(f.getPath()));
                msg.setAttachment(f);
            }
            msg.setAttachStatus(AttachStatusEnum.transferred);
        }
    }

    private InvocationFuture<Void> fail(IMMessage2 msg, int code) {
        msg.setStatus(MsgStatusEnum.fail);
        synchronized (server) {
            ImServer.Account me = server.storeOwner();
            if (me != null) {
                server.store(me, msg, msg.getSessionId(), false);
            }
        }
        EventCenter.post("MsgServiceObserve/observeMsgStatus", msg);
        return TransactionFuture.failed(code);
    }

    private static RecentContact recentOf(ImServer.Account a, String contact, SessionTypeEnum type) {
        return a.recents.get(ImServer.sessionKey(contact, type));
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            int code = server.sendCustomNotification(me.account, notification);
            return code == 200 ? TransactionFuture.<Void>success(null) : TransactionFuture.<Void>failed(code);
        }
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        return saveMessageToLocalEx(msg, notify, 0);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        IMMessage2 msg = (IMMessage2) message;
        RecentSession rc;
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            if (time > 0) {
                msg.setTime(time);
            }
            if (msg.getFromAccount() == null) {
                msg.setFromAccount(me.account);
            }
            rc = server.store(me, msg, msg.getSessionId(), false);
        }
        if (notify) {
            List<IMMessage> list = new ArrayList<>();
            list.add(msg);
            EventCenter.post("MsgServiceObserve/observeReceiveMessage", list);
            server.postRecent(rc);
        }
        return TransactionFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage msg) {
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            int code = server.revoke(me.account, msg.getUuid());
            return code == 200 ? TransactionFuture.<Void>success(null) : TransactionFuture.<Void>failed(code);
        }
    }

    /** The stored messages of the session (also once kicked out), oldest first (none with no account or no session id). */
    private List<IMMessage> session(String sessionId, SessionTypeEnum type) {
        List<IMMessage> out = new ArrayList<>();
        ImServer.Account me = server.storeOwner();
        if (me == null || sessionId == null) {
            return out;
        }
        for (IMMessage2 m : me.messages) {
            if (m.getSessionType() == type && sessionId.equals(ImServer.contactOf(m, me.account))) {
                out.add(m);
            }
        }
        Collections.sort(out, BY_TIME);
        return out;
    }

    /** Messages of list beside the anchor in the direction, up to limit, nearest first. */
    private static List<IMMessage> page(List<? extends IMMessage> list, IMMessage anchor, long toTime,
                                        QueryDirectionEnum direction, int limit, List<MsgTypeEnum> types) {
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long at = anchor.getTime();
        if (at == 0 && old) {
            at = Long.MAX_VALUE;
        }
        List<IMMessage> out = new ArrayList<>();
        for (int i = old ? list.size() - 1 : 0; old ? i >= 0 : i < list.size(); i += old ? -1 : 1) {
            IMMessage m = list.get(i);
            if (m.isTheSame(anchor) || (types != null && !types.contains(m.getMsgType()))) {
                continue;
            }
            boolean beside = old ? m.getTime() <= at : m.getTime() >= at;
            boolean within = toTime <= 0 || (old ? m.getTime() >= toTime : m.getTime() <= toTime);
            if (beside && within) {
                out.add(m);
                if (out.size() >= limit) {
                    break;
                }
            }
        }
        return out;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        synchronized (server) {
            List<IMMessage> out = page(session(anchor.getSessionId(), anchor.getSessionType()), anchor, 0, direction, limit, null);
            Collections.sort(out, BY_TIME);
            if (!asc) {
                Collections.reverse(out);
            }
            return TransactionFuture.success(out);
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                                                     QueryDirectionEnum direction, int limit, boolean persist) {
        synchronized (server) {
            return TransactionFuture.success(page(session(anchor.getSessionId(), anchor.getSessionType()), anchor, toTime,
                    direction, limit, types));
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryExType(IMMessage anchor, long toTime, int limit,
                                                                      QueryDirectionEnum direction, MsgTypeEnum[] types) {
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            List<IMMessage2> h = server.history(anchor.getSessionId(), anchor.getSessionType(), me.account);
            return TransactionFuture.success(page(h, anchor, toTime, direction, limit,
                    types == null ? null : Arrays.asList(types)));
        }
    }

    /**
     * The persist flag is ignored in this stub, so pulled messages are not written to the local
     * store; in the real SDK, persist set to true saves them locally.
     */
    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return pullMessageHistoryExType(anchor, 0, limit, QueryDirectionEnum.QUERY_OLD, null);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return TransactionFuture.success(queryMessageListByUuidBlock(uuids));
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> out = new ArrayList<>();
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null || uuids == null) {
                return out;
            }
            for (IMMessage2 m : me.messages) {
                if (uuids.contains(m.getUuid())) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    @Override
    public void deleteChattingHistory(IMMessage msg) {
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return;
            }
            for (Iterator<IMMessage2> it = me.messages.iterator(); it.hasNext(); ) {
                if (it.next().isTheSame(msg)) {
                    it.remove();
                    MsgTable.delete(me.account, true, msg.getUuid());
                }
            }
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return;
            }
            for (Iterator<IMMessage2> it = me.messages.iterator(); it.hasNext(); ) {
                IMMessage2 m = it.next();
                if (m.getSessionType() == sessionType && account.equals(ImServer.contactOf(m, me.account))) {
                    it.remove();
                }
            }
            MsgTable.deleteSession(me.account, true, account, sessionType);
        }
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return;
            }
            me.messages.clear();
            MsgTable.deleteAll(me.account, true);
            if (clearRecent) {
                me.recents.clear();
            }
        }
    }

    /**
     * The thumb flag is ignored in this stub, and no network fetch happens. Only a file: URL that
     * points to an existing local file succeeds, by reusing that file as the attachment path. Any
     * other URL, including the http URLs the real SDK downloads from, fails with 404.
     */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        IMMessage2 msg = (IMMessage2) message;
        TransactionFuture<Void> future = new TransactionFuture<>();
        MsgAttachment a = msg.getAttachment();
        String source = a instanceof FileAttachment ? Uri.path(((FileAttachment) a).getUrl()) : null;
        if (source == null || !new File(source).isFile()) {
            msg.setAttachStatus(AttachStatusEnum.fail);
            future.setFailed(404);
        } else {
            FileAttachment f = (FileAttachment) a;
            if (TextUtils.isEmpty(f.getPath())) {
                f.setPath(source);
                msg.setAttachment(f);
            }
            msg.setAttachStatus(AttachStatusEnum.transferred);
            future.setSuccess(null);
        }
        EventCenter.post("MsgServiceObserve/observeMsgStatus", msg);
        return future;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (server) {
            List<RecentContact> out = new ArrayList<>();
            ImServer.Account me = server.current();
            if (me != null) {
                out.addAll(me.recents.values());
            }
            Collections.sort(out, new Comparator<RecentContact>() {
                @Override
                public int compare(RecentContact a, RecentContact b) {
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            return TransactionFuture.success(out);
        }
    }

    @Override
    public RecentContact queryRecentContact(String account, SessionTypeEnum sessionType) {
        synchronized (server) {
            ImServer.Account me = server.current();
            return me == null ? null : recentOf(me, account, sessionType);
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        RecentContact removed;
        synchronized (server) {
            ImServer.Account me = server.current();
            removed = me == null ? null : me.recents.remove(ImServer.sessionKey(account, sessionType));
        }
        if (removed != null) {
            EventCenter.post("MsgServiceObserve/observeRecentContactDeleted", removed);
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentSession rc;
        synchronized (server) {
            ImServer.Account me = server.current();
            rc = me == null ? null : me.recents.get(ImServer.sessionKey(account, sessionType));
            if (rc == null || rc.getUnreadCount() == 0) {
                return;
            }
            rc.clearUnread();
        }
        server.postRecent(rc);
    }

    @Override
    public int getTotalUnreadCount() {
        synchronized (server) {
            ImServer.Account me = server.current();
            int n = 0;
            if (me != null) {
                for (RecentSession rc : me.recents.values()) {
                    n += rc.getUnreadCount();
                }
            }
            return n;
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        server.setChatting(account, sessionType);
    }

    @Override
    public void updateIMMessageStatus(IMMessage msg) {
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return;
            }
            for (IMMessage2 m : me.messages) {
                if (m.isTheSame(msg) && m != msg) {
                    m.setStatus(msg.getStatus());
                    m.setAttachStatus(msg.getAttachStatus());
                }
            }
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        AttachmentCodec.setCustomParser(parser);
    }

    /** file: URLs of "uploaded" files */
    static final class Uri {
        static String file(String path) {
            return "file://" + path;
        }

        static String path(String url) {
            return url != null && url.startsWith("file://") ? url.substring("file://".length()) : null;
        }
    }
}
