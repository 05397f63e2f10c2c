// Stand-in for the NetEase IM SDK (NIM): a schema step of the message database (internal com.netease.nimlib.db.d$5): system_msg: attachment
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import com.netease.nimlib.db.helper.TableSchema;

final class d$5 extends TableSchema.Migration {
    d$5() {
        super(2);
    }

    @Override
    public String[] getUpgradeSql() {
        return new String[]{
                "ALTER TABLE system_msg ADD COLUMN attach TEXT"
        };
    }

    @Override
    public String[] getRollbackSql() {
        return new String[0];
    }
}
