// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$14): msghistory: a session's messages by time
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$14 extends TableSchema.Migration {
    d$14() {
        super(3);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE INDEX IF NOT EXISTS msghistory_session ON msghistory(id, session_type, time)"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
