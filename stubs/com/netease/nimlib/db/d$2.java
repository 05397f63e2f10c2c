// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$2): lastMsg: the table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$2 extends TableSchema.Migration {
    d$2() {
        super(1);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS lastMsg(uid TEXT, session_type INTEGER, messageId TEXT, time INTEGER, unread INTEGER, PRIMARY KEY(uid, session_type))"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
