// Stand-in for the NetEase IM SDK (NIM): the SDK's database holder (internal com.netease.nimlib.db.DbManager)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import android.content.Context;

import com.netease.nimlib.AccountInfo;

public final class DbManager {
    private static final DbManager INSTANCE = new DbManager();
    private NimDatabase database;
    private final java.util.Map<String, MsgDb> msgDbs = new java.util.HashMap<>();

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public synchronized NimDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            Context context = AccountInfo.getContext();
            if (context == null) {
                throw new IllegalStateException("NIMClient.config has not been called");
            }
            database = new NimDatabase(context, "nim/main.db");
        }
        return database;
    }

    /** The current account's message database. */
    public MsgDb getMsgDb() {
        return getMsgDb(AccountInfo.getCurrentAccount());
    }

    public MsgDb getDb() {
        return getMsgDb();
    }

    public synchronized MsgDb getMsgDb(String account) {
        MsgDb db = msgDbs.get(account);
        if (db == null || !db.isOpen()) {
            db = new MsgDb(AccountInfo.getContext(), account);
            msgDbs.put(account, db);
        }
        return db;
    }

    /** Closes every database (the files stay). */
    public synchronized void closeAll() {
        for (MsgDb db : msgDbs.values()) {
            db.close();
        }
        msgDbs.clear();
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
