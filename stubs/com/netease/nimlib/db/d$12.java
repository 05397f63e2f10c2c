// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$12): msghistory: look-up by uuid
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$12 extends TableSchema.Migration {
    d$12() {
        super(2);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "CREATE INDEX IF NOT EXISTS msghistory_uuid ON msghistory(uuid)"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
