/*
 * Creates the SQLite file that holds one row per team member, with the member's latest message and
 * its time under an autoincrement _id.
 */
package com.netease.nim.uikit.x7.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of each team member's last message in a team.
 */
public class GroupMembersOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "x7GroupMembers.db";
    private static final int VERSION = 1;

    public GroupMembersOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint on teamId and accountId, so the table itself accepts several rows
        // for the same member of the same team.
        db.execSQL("CREATE TABLE groupMembersInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "teamId TEXT, accountId TEXT, latestMessage TEXT, messageTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
