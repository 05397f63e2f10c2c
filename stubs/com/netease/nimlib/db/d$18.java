// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$18): msghistory: message config
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$18 extends TableSchema.Migration {
    d$18() {
        super(7);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE msghistory ADD COLUMN config TEXT"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
