// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$4): system_msg: the table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$4 extends TableSchema.Migration {
    d$4() {
        super(1);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS system_msg(messageid INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, fromid TEXT, id TEXT, time INTEGER, status INTEGER, content TEXT, unread INTEGER)"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
