// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$19): msghistory: sender nick
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$19 extends TableSchema.Migration {
    d$19() {
        super(8);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE msghistory ADD COLUMN from_nick TEXT"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
