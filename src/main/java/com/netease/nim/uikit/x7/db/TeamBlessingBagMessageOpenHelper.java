/*
 * Creates the SQLite file of blessing bag messages. Each row holds the message fields (team, uuid,
 * content, time, mid) and the bag's id, owner, type, threshold, status and open flag.
 */
package com.netease.nim.uikit.x7.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the blessing bags seen in teams, with their open state, per logged-in user (mid).
 */
public class TeamBlessingBagMessageOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "x7TeamBlessingBagMessage.db";
    private static final int VERSION = 1;

    public TeamBlessingBagMessageOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite has no boolean type, so flags such as hasOpen are stored as INTEGER columns. No
        // column is unique, so the same messageUuid can be inserted twice.
        db.execSQL("CREATE TABLE x7TeamBlessingBagMessageInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "teamId TEXT, messageUuid TEXT, messageContent TEXT, messageTime INTEGER, mid TEXT, "
                + "luckyBagId TEXT, luckyBagOwnerAvatar TEXT, luckyBagOwnerMid TEXT, luckyBagOwnerName TEXT, "
                + "luckyBagType TEXT, luckyBagThresholdType INTEGER, status INTEGER, hasOpen INTEGER, "
                + "account TEXT, word TEXT, customNickname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
