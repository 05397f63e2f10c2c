package com.weldania.smsdk.db;

import android.database.sqlite.SQLiteDatabase;

import com.weldania.base.utils.LogUtils;

public class DbDataChecker {
    // Only logs when a database is missing; always returns false.
    public static boolean isDataMissing(SQLiteDatabase database, SQLiteDatabase otherDatabase) {
        if (database == null || otherDatabase == null) {
            LogUtils.i("has data== null");
            return false;
        }

        return false;
    }
}
