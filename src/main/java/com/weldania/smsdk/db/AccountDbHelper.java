/*
 * SQLite helper for the smsdk.db file, which keeps saved login accounts in the userlogininfo
 * table. Creating the database also stores its path in shared preferences under "path_db".
 */
package com.weldania.smsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldania.smsdk.utils.AppUtils2;

public class AccountDbHelper extends SQLiteOpenHelper {
    public static final int DB_VERSION = 3;
    public static String ACCOUNT_DB_NAME = "account.db";
    public static String ACCOUNT3_DB_NAME = "account3.db";

    public static String USER_LOGIN_TABLE = "userlogininfo";

    public static final String SMSDK_DB_NAME = "smsdk.db";

    public AccountDbHelper(Context context) {
        super(context, SMSDK_DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The avatar column is already part of a fresh table, so new installs at version 3 never
        // go through onUpgrade.
        sqLiteDatabase.execSQL("create table " + USER_LOGIN_TABLE + " (_id integer primary key autoincrement," + "gids varchar(100)," + "name varchar(50)," + "password varchar(50)," + "avatar text" + ")");

        AppUtils2.getSharedPreferences().edit().putString("path_db", sqLiteDatabase.getPath()).apply();
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs for any old version as long as the target is 3; it adds only the avatar column.
        if (newVersion == 3) {
            sqLiteDatabase.execSQL(ALTER_ADD_AVATAR);
        }
    }

    /**
     * Built when the class loads, so it is ready for onUpgrade even though it is declared after
     * it.
     */
    private static final String ALTER_ADD_AVATAR = "alter table " + USER_LOGIN_TABLE + " add avatar text";


}
