// Stand-in for the NetEase IM SDK (NIM): the SDK's schema migrator (internal com.netease.nimlib.db.sqlite.DatabaseMigrator)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.db.helper.TableSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Runs each table's migrations in version order: all of them on create, the newer ones on upgrade. */
final class DatabaseMigrator {
    private final TableSchema[] tables;

    DatabaseMigrator(TableSchema[] tables) {
        this.tables = tables;
    }

    void onCreate(SQLiteDatabase db, int version) {
        onUpgrade(db, 0, version);
    }

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (TableSchema table : tables) {
            List<TableSchema.Migration> steps = new ArrayList<>(table.getMigrations());
            Collections.sort(steps, new Comparator<TableSchema.Migration>() {
                @Override
                public int compare(TableSchema.Migration a, TableSchema.Migration b) {
                    return a.getVersion() - b.getVersion();
                }
            });
            for (TableSchema.Migration step : steps) {
                if (step.getVersion() > oldVersion && step.getVersion() <= newVersion) {
                    for (String sql : step.getUpgradeSql()) {
                        db.execSQL(sql);
                    }
                }
            }
        }
    }
}
