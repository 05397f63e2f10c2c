/*
 * Opens a plain SQLite file under the app's data directory, brings its schema to the requested
 * version, and then forwards SQL, queries, inserts, replaces and transaction calls to that handle.
 * open must succeed before the other methods do anything. Once close or a failed open has nulled
 * the handle, every other method does nothing and returns null or -1 where it has a result.
 * Creating or upgrading the schema runs inside one transaction, so a failed migration rolls back
 * and leaves the stored version unchanged. Retries on a locked database happen in execSql here and
 * inside the SqliteUtils helpers for the other calls.
 */
package com.netease.nimlib.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.netease.nimlib.db.helper.AbstractDatabase;
import com.netease.nimlib.db.helper.TableSchema;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.log.core.impl.Logger;

import java.io.File;

public class SqliteDatabase extends AbstractDatabase {

    /**
     * Live handle, or null while closed; every forwarding method checks it before use.
     */
    protected SQLiteDatabase database;
    private Context context;
    protected int version;
    /**
     * Holds the table schemas passed to open and performs the create or upgrade steps.
     */
    private DatabaseMigrator migrator;
    private String dbName;

    @Override
    public final boolean open(Context context, String name, String password, TableSchema[] tableSchemas, int version) {
        this.context = context;
        this.dbName = name;
        this.version = version;
        this.migrator = new DatabaseMigrator(tableSchemas);
        // Only the last path segment is logged, not the full path.
        NimLogger.info("open plain database: " + name.substring(name.lastIndexOf("/") + 1));
        try {
            // The name may contain subdirectories, so the parent directories are created before
            // SQLite opens the file.
            String path = this.context.getApplicationInfo().dataDir + "/" + dbName;
            File file = new File(path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            Log.i("db", "ready to open db, path=" + path);
            // Creates the file if it is absent, and a new file reports version 0.
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
        } catch (SQLiteException e) {
            NimLogger.error("open or upgrade error=" + e.getLocalizedMessage(), e);
        }
        if (database == null) {
            return false;
        }
        int oldVersion = database.getVersion();
        // When the stored version is higher than the requested one, neither branch runs but the
        // version is still rewritten: a stored 5 with a requested 3 ends at 3 with no schema
        // change.
        if (oldVersion != version) {
            boolean migrated = false;
            database.beginTransaction();
            try {
                // Version 0 marks a freshly created file, so the full schema is built.
                if (oldVersion == 0) {
                    NimLogger.info("create database " + dbName);
                    migrator.onCreate(database, this.version);
                } else if (oldVersion < version) {
                    // need to upgrade
                    NimLogger.info("upgrade database " + dbName + " from " + oldVersion + " to " + version);
                    migrator.onUpgrade(database, oldVersion, version);
                }
                database.setVersion(version);
                database.setTransactionSuccessful();
                migrated = true;
            } catch (Exception e) {
                NimLogger.error("create or upgrade database " + dbName + " error=" + e.getMessage(), e);
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; after an
                // exception it rolls back.
                database.endTransaction();

            }
            if (!migrated) {
                // Closing here makes isOpen report false for a database whose schema could not be
                // brought up to date.
                close();
                return false;
            }
        }

        // database is non-null by here, since a rolled-back migration has already closed it and
        // returned false.
        return database != null;
    }

    @Override
    public final boolean isOpen() {
        return database != null;
    }

    @Override
    public final void close() {
        if (database != null) {
            database.close();
            database = null;

            NimLogger.info("close database " + dbName);
        }
    }

    @Override
    public final void execSql(String sql) {
        if (database != null) {
            // retry only while the failure is a locked database
            int retryTimes = 3;
            int i = 0;
            // Makes at most three attempts: locked, locked, then success makes three; success or
            // any error other than a lock stops the loop after one attempt.
            while (i < retryTimes) {
                boolean bSuccess = false;
                boolean bLocked = false;
                try {
                    database.execSQL(sql);
                    bSuccess = true;
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    Logger.error("db", "exec sql exception: " + e);
                    bLocked = SqliteUtils.isLockedError(e);
                } catch (Exception e) {
                    // Non-SQLite exceptions leave bLocked false, so they are never retried.
                    e.printStackTrace();
                }
                if (bLocked) {
                    Logger.warn("db", "locked");
                }
                if (bSuccess || !bLocked) {
                    break;
                }
                ++i;
            }
        }

    }

    @Override
    public final Cursor rawQuery(String sql) {
        if (database != null) {
            // Returns null when closed, so callers must check before reading the cursor.
            return SqliteUtils.queryWithRetry(database, sql);
        } else {
            return null;
        }
    }

    @Override
    public final long insert(String table, String nullColumnHack, ContentValues values) {
        if (database != null) {
            // -1 when closed, the same value SQLiteDatabase returns for a failed insert.
            return SqliteUtils.insertWithRetry(database, table, nullColumnHack, values);
        } else {
            return -1;
        }
    }

    @Override
    public final long replace(String table, String nullColumnHack, ContentValues values) {
        if (database != null) {
            return SqliteUtils.replaceWithRetry(database, table, nullColumnHack, values);
        } else {
            return -1;
        }
    }

    @Override
    public final void beginTransaction() {
        // Begin and end must be paired by the caller; if the handle is closed in between,
        // endTransaction silently does nothing.
        if (database != null) {
            database.beginTransaction();
        }
    }

    @Override
    public final void endTransaction() {
        if (database != null) {
            database.endTransaction();
        }
    }

    @Override
    public final void setTransactionSuccessful() {
        if (database != null) {
            database.setTransactionSuccessful();
        }
    }
}
