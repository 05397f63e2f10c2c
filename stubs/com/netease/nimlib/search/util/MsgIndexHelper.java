// Stand-in for the NetEase IM SDK (NIM): the message index helper (internal com.netease.nimlib.search.util.MsgIndexHelper): session keys, and records read from the account's msghistory table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.search.util;

import android.database.Cursor;

import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds session keys as the type value, a bar, then the session id, and parses them back. Wraps
 * index records as MsgIndexRecords, giving null for a null list. Reads text messages from
 * msghistory into records keyed the same way; a null cursor gives an empty list.
 */
public final class MsgIndexHelper {
    private MsgIndexHelper() {
    }

    public static String sessionKey(SessionTypeEnum type, String sessionId) {
        return type.getValue() + "|" + sessionId;
    }

    public static SessionTypeEnum sessionTypeOf(String key) {
        // Only the text before the first bar is parsed as the type, and sessionIdOf keeps
        // everything after it. So type 1 with id a|b makes 1|a|b, which parses back to type 1 and
        // id a|b.
        return SessionTypeEnum.typeOfValue(Integer.parseInt(key.substring(0, key.indexOf('|'))));
    }

    public static String sessionIdOf(String key) {
        return key.substring(key.indexOf('|') + 1);
    }

    public static List<MsgIndexRecord> toMsgIndexRecords(List<NIMIndexRecord> records, String keyword) {
        if (records == null) {
            return null;
        }
        List<MsgIndexRecord> out = new ArrayList<>(records.size());
        for (NIMIndexRecord r : records) {
            out.add(new MsgIndexRecord(r, keyword));
        }
        return out;
    }

    /** The text messages of the current account's store with fromId < messageid <= toId. */
    public static List<NIMIndexRecord> queryRecords(long fromId, long toId) {
        List<NIMIndexRecord> out = new ArrayList<>();
        Cursor c = DbManager.getInstance().getMsgDb().query(
                "SELECT messageid, id, session_type, time, content, msgtype FROM msghistory"
                        + " WHERE messageid>? AND messageid<=? AND msgtype=? ORDER BY messageid",
                String.valueOf(fromId), String.valueOf(toId), String.valueOf(MsgTypeEnum.text.getValue()));
        if (c == null) {
            return out;
        }
        try {
            while (c.moveToNext()) {
                NIMIndexRecord r = new NIMIndexRecord();
                r.type = NIMIndexRecord.TYPE_MSG;
                r.dataid = c.getLong(0);
                r.id = sessionKey(SessionTypeEnum.typeOfValue(c.getInt(2)), c.getString(1));
                r.time = c.getLong(3);
                r.content = c.getString(4);
                r.subtype = c.getInt(5);
                out.add(r);
            }
        } finally {
            c.close();
        }
        return out;
    }
}
