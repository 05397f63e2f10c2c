// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$16): msghistory: local extension
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$16 extends TableSchema.Migration {
    d$16() {
        super(5);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE msghistory ADD COLUMN local_ext TEXT"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
