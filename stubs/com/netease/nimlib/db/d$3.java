// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$3): lastMsg: tag
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$3 extends TableSchema.Migration {
    d$3() {
        super(2);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE lastMsg ADD COLUMN tag INTEGER"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
