// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$10): sender_nick: the table
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$10 extends TableSchema.Migration {
    d$10() {
        super(1);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS sender_nick(account TEXT PRIMARY KEY, nick TEXT)"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
