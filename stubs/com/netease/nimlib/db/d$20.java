// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$20): lastMsg: extension
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$20 extends TableSchema.Migration {
    d$20() {
        super(9);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE lastMsg ADD COLUMN extension TEXT"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
