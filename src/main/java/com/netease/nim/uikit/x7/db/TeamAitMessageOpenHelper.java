/*
 * Creates the SQLite file of unread @ messages: one row per message, with its team, uuid, content,
 * time and mid.
 */
package com.netease.nim.uikit.x7.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the @ messages of me not read yet, per team and logged-in user (mid).
 */
public class TeamAitMessageOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "x7TeamAitMessage.db";
    private static final int VERSION = 1;

    public TeamAitMessageOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // messageUuid has no unique constraint, so the table does not reject a second row for the
        // same message; messageTime is stored as an INTEGER.
        db.execSQL("CREATE TABLE x7TeamAitMessageInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "teamId TEXT, messageUuid TEXT, messageContent TEXT, messageTime INTEGER, mid TEXT)");
    }

    /**
     * Empty, so a VERSION raise changes nothing in existing databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
