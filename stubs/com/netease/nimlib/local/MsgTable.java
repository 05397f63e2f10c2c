// Stand-in for the NetEase IM SDK (NIM): keeps each account's stored messages in its msghistory table (msg.db) and tells the search plugin
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import android.content.ContentValues;

import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.index.MsgIndexListener;
import com.netease.nimlib.message.IMMessage2;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.SearchEngine;

/**
 * Writes, deletes and clears rows of an account's msghistory table in its msg.db. Only when the
 * caller passes current as true does it then tell each search-index listener what changed. ready
 * passes the store's opening or closing to the same listeners.
 */
final class MsgTable {
    private MsgTable() {
    }

    /** @return the row's messageid */
    static long insert(String account, boolean current, IMMessage2 msg, String contact) {
        ContentValues v = new ContentValues();
        v.put("uuid", msg.getUuid());
        v.put("serverid", msg.getServerId());
        v.put("time", msg.getTime());
        v.put("content", msg.getContent());
        v.put("msgtype", msg.getMsgType().getValue());
        v.put("session_type", msg.getSessionType().getValue());
        v.put("id", contact);
        v.put("fromid", msg.getFromAccount());
        v.put("direct", msg.getDirect().getValue());
        v.put("status", msg.getStatus().getValue());
        v.put("attach", msg.getAttachStr());
        v.put("remote_ext", JsonMaps.toJson(msg.getRemoteExtension()));
        v.put("local_ext", JsonMaps.toJson(msg.getLocalExtension()));
        v.put("push_content", msg.getPushContent());
        v.put("from_nick", msg.getFromNick());
        long id = DbManager.getInstance().getMsgDb(account).insert("msghistory", null, v);
        if (current) {
            for (MsgIndexListener l : SearchEngine.Holder.INSTANCE.listeners()) {
                l.onInsertMessages();
            }
        }
        return id;
    }

    static void delete(String account, boolean current, String uuid) {
        android.database.Cursor c = DbManager.getInstance().getMsgDb(account)
                .query("SELECT messageid FROM msghistory WHERE uuid=?", uuid);
        // Stays -1 when no row has this uuid, so the listeners are not told of a delete that
        // removed nothing.
        long seq = -1;
        if (c != null) {
            if (c.moveToNext()) {
                seq = c.getLong(0);
            }
            c.close();
        }
        DbManager.getInstance().getMsgDb(account).execSQL("DELETE FROM msghistory WHERE uuid=?", uuid);
        if (current && seq >= 0) {
            for (MsgIndexListener l : SearchEngine.Holder.INSTANCE.listeners()) {
                l.onDeleteMessage(seq);
            }
        }
    }

    static void deleteSession(String account, boolean current, String contact, SessionTypeEnum type) {
        DbManager.getInstance().getMsgDb(account).execSQL("DELETE FROM msghistory WHERE id=? AND session_type=?",
                contact, type.getValue());
        if (current) {
            for (MsgIndexListener l : SearchEngine.Holder.INSTANCE.listeners()) {
                l.onDeleteSession(type, contact);
            }
        }
    }

    static void deleteAll(String account, boolean current) {
        DbManager.getInstance().getMsgDb(account).execSQL("DELETE FROM msghistory");
        if (current) {
            for (MsgIndexListener l : SearchEngine.Holder.INSTANCE.listeners()) {
                l.onDeleteAllMessages();
            }
        }
    }

    /** The account's store is open (login) or closed (logout). */
    static void ready(boolean open) {
        for (MsgIndexListener l : SearchEngine.Holder.INSTANCE.listeners()) {
            if (open) {
                l.onReady();
            } else {
                l.onEnd();
            }
        }
    }
}
