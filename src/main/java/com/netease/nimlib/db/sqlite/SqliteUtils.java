/*
 * Runs queries, inserts and replaces on an Android SQLite database, making up to three attempts
 * and retrying only when a thrown SQLiteException's message mentions a lock. Any other failure
 * ends the attempts at once. Exceptions are logged and caught rather than rethrown, so a failed
 * insert or replace returns -1 and a failed query hands a null cursor to the wrapper. Attempts
 * follow one another immediately, with no pause between them.
 */
package com.netease.nimlib.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.netease.nimlib.log.core.impl.Logger;

public final class SqliteUtils {
    // Each operation is tried up to three times while the database reports a lock.
    public static final Cursor queryWithRetry(SQLiteDatabase database, String sql) {
        Cursor cursor = null;
        for (int attempt = 0; attempt < 3; attempt++) {
            boolean locked = false;
            try {
                cursor = database.rawQuery(sql, null);
            } catch (SQLiteException e) {
                e.printStackTrace();
                Logger.error("db", "exec sql exception: " + e);
                locked = isLockedError(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (locked) {
                Logger.warn("db", "locked");
            }
            // A cursor means success. A null cursor with no lock, including after a non-SQLite
            // exception, stops retrying, so only a locked error loops again.
            if (cursor != null || !locked) {
                break;
            }
        }
        return CursorWrapperUtil.wrap(cursor);
    }

    public static long insertWithRetry(SQLiteDatabase database, String table, String nullColumnHack, ContentValues contentValues) {
        // Stays -1 when every attempt throws; otherwise whatever SQLiteDatabase.insert returns is
        // passed through as is.
        long result = -1;
        int attempt = 0;
        while (true) {
            if (attempt < 3) {
                boolean succeeded = false;
                boolean locked = false;
                try {
                    result = database.insert(table, nullColumnHack, contentValues);
                    succeeded = true;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.error("db", "exec sql exception: " + e);
                    locked = isLockedError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (locked) {
                    Logger.warn("db", "locked");
                }
                // A lock error is the only case that continues; after three locked attempts,
                // attempt reaches 3 and the else branch exits with -1.
                if (succeeded || !locked) {
                    break;
                }
                attempt++;
            } else {
                break;
            }
        }
        return result;
    }

    public static long replaceWithRetry(SQLiteDatabase database, String table, String nullColumnHack, ContentValues contentValues) {
        // Same loop as insertWithRetry but calling replace, so a row with a matching unique key is
        // replaced rather than rejected.
        long result = -1;
        int attempt = 0;
        while (true) {
            if (attempt < 3) {
                boolean succeeded = false;
                boolean locked = false;
                try {
                    result = database.replace(table, nullColumnHack, contentValues);
                    succeeded = true;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.error("db", "exec sql exception: " + e);
                    locked = isLockedError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (locked) {
                    Logger.warn("db", "locked");
                }
                if (succeeded || !locked) {
                    break;
                }
                attempt++;
            } else {
                break;
            }
        }
        return result;
    }

    public static final boolean isLockedError(SQLiteException exception) {
        String message = exception.getMessage();
        // Matches by substring, so any message containing "lock", such as "database is locked",
        // counts; a null or empty message does not.
        boolean locked = !TextUtils.isEmpty(message) && message.contains("lock");
        if (locked) {
            return true;
        }
        return locked;
    }
}
