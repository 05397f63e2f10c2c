/*
 * Declares the engine operations the message store uses: opening, raw SQL, inserts, replaces,
 * transactions and closing.
 */
package com.netease.nimlib.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public abstract class AbstractDatabase {
    public abstract void beginTransaction();

    public abstract void close();

    public abstract void endTransaction();

    public abstract void execSql(String sql);

    public abstract long insert(String table, String nullColumnHack, ContentValues contentValues);

    public abstract boolean isOpen();

    /**
     * Opening takes the file path, a key, the table schemas with their migrations and a version
     * number in one call.
     */
    public abstract boolean open(Context context, String path, String dbKey, TableSchema[] tables, int version);

    public abstract Cursor rawQuery(String sql);

    public abstract long replace(String table, String nullColumnHack, ContentValues contentValues);

    public abstract void setTransactionSuccessful();
}
