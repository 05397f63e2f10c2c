// Stand-in for the NetEase IM SDK (NIM): an account's message database: the in-tree MessageDatabase (msg.db and its tables), with parameter queries
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public final class MsgDb {
    private final ParamSqlite sqlite = new ParamSqlite();
    private final MessageDatabase database;

    MsgDb(Context context, String account) {
        database = new MessageDatabase(context, "nim/" + account, null, sqlite);
    }

    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql);
    }

    public Cursor query(String sql, String... args) {
        return sqlite.query(sql, args);
    }

    public void execSQL(String sql, Object... args) {
        sqlite.exec(sql, args);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
