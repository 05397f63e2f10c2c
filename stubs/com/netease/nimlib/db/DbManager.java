// Stand-in for the NetEase IM SDK (NIM): the SDK's database holder (internal com.netease.nimlib.db.DbManager)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import android.content.Context;

import com.netease.nimlib.AccountInfo;


public final class DbManager {
    private static final DbManager INSTANCE = new DbManager();
    private NimDatabase database;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public synchronized NimDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            Context context = AccountInfo.getContext();
            database = new NimDatabase(context, "nim/main.db");
        }
        return database;
    }
}
