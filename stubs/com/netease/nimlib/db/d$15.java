// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$15): msghistory: remote extension
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$15 extends TableSchema.Migration {
    d$15() {
        super(4);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE msghistory ADD COLUMN remote_ext TEXT"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
