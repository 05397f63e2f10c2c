// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$1): msghistory: the table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$1 extends TableSchema.Migration {
    d$1() {
        super(1);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS msghistory(messageid INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, serverid INTEGER, time INTEGER, content TEXT, msgtype INTEGER, session_type INTEGER, id TEXT, fromid TEXT, direct INTEGER, status INTEGER, status2 INTEGER, attach TEXT)"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
