// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$13): team_msg_ack: the table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$13 extends TableSchema.Migration {
    d$13() {
        super(1);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS team_msg_ack(uuid TEXT PRIMARY KEY, tid TEXT, ack_count INTEGER, unack_count INTEGER)"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
