// Stand-in for the NetEase IM SDK (NIM): the in-tree SqliteDatabase with statements that take their values as parameters
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import android.database.Cursor;

import com.netease.nimlib.db.sqlite.SqliteDatabase;

final class ParamSqlite extends SqliteDatabase {
    Cursor query(String sql, String[] args) {
        return database == null ? null : database.rawQuery(sql, args);
    }

    void exec(String sql, Object[] args) {
        if (database != null) {
            database.execSQL(sql, args);
        }
    }
}
