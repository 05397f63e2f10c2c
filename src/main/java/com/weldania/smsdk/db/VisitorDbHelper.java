/*
 * SQLite helper for x7visitor.db, version 1. It creates a userlogininfo table for visitor
 * accounts, with visitor_mode and jwt_string columns instead of a password, and a table that maps
 * names to appkeys. Creation stores the database path in shared preferences under "visitor_db".
 */
package com.weldania.smsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.weldania.smsdk.utils.AppUtils2;

public class VisitorDbHelper extends SQLiteOpenHelper {
    public static final String VISITOR_APPKEY_TABLE = "visitor_login_game_appkey";
    /**
     * Same table name as in AccountDbHelper, but in a different file with different columns.
     */
    public static final String USER_LOGIN_TABLE = "userlogininfo";

    public VisitorDbHelper(@Nullable Context context) {
        super(context, "x7visitor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + USER_LOGIN_TABLE + " (_id integer primary key autoincrement," + "gids varchar(100)," + "name varchar(50)," + "visitor_mode varchar(50)," + "jwt_string varchar(50)" + ")");
        db.execSQL("create table " + VISITOR_APPKEY_TABLE + " (_id integer primary key autoincrement," + "name varchar(50)," + "appkey varchar(100)" + ")");

        AppUtils2.getSharedPreferences().edit().putString("visitor_db", db.getPath()).apply();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
