// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$17): msghistory: push text
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$17 extends TableSchema.Migration {
    d$17() {
        super(6);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE msghistory ADD COLUMN push_content TEXT"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
