// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$7): message_receipt: the table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$7 extends TableSchema.Migration {
    d$7() {
        super(1);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS message_receipt(session_id TEXT PRIMARY KEY, time INTEGER, max_time INTEGER)"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
