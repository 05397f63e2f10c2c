// Stand-in for the NetEase IM SDK (NIM): a message search hit (MsgIndexRecord)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.util.MsgIndexHelper;

import java.io.Serializable;

public class MsgIndexRecord implements Serializable {
    private final transient NIMIndexRecord record;
    private final String query;

    public MsgIndexRecord(NIMIndexRecord record, String query) {
        this.record = record;
        this.query = query;
    }

    public NIMIndexRecord getRecord() {
        return record;
    }

    public String getQuery() {
        return query;
    }

    public SessionTypeEnum getSessionType() {
        return MsgIndexHelper.sessionTypeOf(record.id);
    }

    public String getSessionId() {
        return MsgIndexHelper.sessionIdOf(record.id);
    }

    public long getTime() {
        return record.time;
    }

    public String getText() {
        return record.content;
    }

    /** matches in the session (whole-session searches) */
    public int getCount() {
        return record.count;
    }

    public long getMessageId() {
        return record.dataid;
    }
}
