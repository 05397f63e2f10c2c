/*
 * Implements every database operation by forwarding the call unchanged to a wrapped implementation
 * supplied at construction, so subclasses decide what to open while that implementation does the
 * work. Each method is final and the class holds no state besides the wrapped object, so results,
 * exceptions and transaction state all come from that object.
 */
package com.netease.nimlib.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DelegatingDatabase extends AbstractDatabase {

    /**
     * Must be non-null for any call to work, and nothing here checks it.
     */
    private final AbstractDatabase delegate;

    public DelegatingDatabase(AbstractDatabase abstractDatabase) {
        this.delegate = abstractDatabase;
    }

    public final boolean open(Context context, String path, String dbKey, TableSchema[] tables, int version) {
        return this.delegate.open(context, path, dbKey, tables, version);
    }

    public final boolean isOpen() {
        return this.delegate.isOpen();
    }

    public final void execSql(String sql) {
        this.delegate.execSql(sql);
    }

    public final Cursor rawQuery(String sql) {
        return this.delegate.rawQuery(sql);
    }

    public final long insert(String table, String nullColumnHack, ContentValues contentValues) {
        return this.delegate.insert(table, nullColumnHack, contentValues);
    }

    public final long replace(String table, String nullColumnHack, ContentValues contentValues) {
        return this.delegate.replace(table, nullColumnHack, contentValues);
    }

    public final void beginTransaction() {
        this.delegate.beginTransaction();
    }

    public final void setTransactionSuccessful() {
        this.delegate.setTransactionSuccessful();
    }

    public final void endTransaction() {
        this.delegate.endTransaction();
    }

    public final void close() {
        this.delegate.close();
    }
}
