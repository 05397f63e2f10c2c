// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$9): session_read_record: the table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$9 extends TableSchema.Migration {
    d$9() {
        super(1);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS session_read_record(session_id TEXT, session_type INTEGER, time INTEGER, PRIMARY KEY(session_id, session_type))"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
