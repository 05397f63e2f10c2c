/*
 * Persists login accounts in two SQLite stores. One is an account database holding Base64-encoded
 * names, passwords, optional avatars and a "|"-terminated list of game ids per account. The other
 * is a visitor database holding guest logins, their JWT and the app keys they were used with. Save
 * methods look up the existing row, merge in the current game id from shared preferences, delete
 * and re-insert the row, close the database and then pass the encoded name to UserDbMigrator. Read
 * methods return UserEncryptBean lists with names and passwords still encoded, and most methods
 * close the database they used, so each call reopens it through its helper. Shared preferences
 * carry the state that links calls: the game id, the last logged-in name, the login way, the
 * visitor database path and the JWT.
 */
package com.weldania.smsdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.uuid.UuidManager;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserEncryptBean;
import com.weldania.smsdk.db.AccountDbHelper;
import com.weldania.smsdk.db.VisitorDbHelper;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UserDbMigrator;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDataDao {
    /**
     * Opens the account database; used by the password login, lookup and deletion methods.
     */
    private  AccountDbHelper userHelper;
    /**
     * Opens the visitor database; used by the guest login methods and by migrateVisitorData.
     */
    private VisitorDbHelper visitorHelper;

    /**
     * Creating the helpers does not open either database; each method opens one through its
     * get*Database call.
     */
    public UserDataDao(Context context) {
        userHelper = new AccountDbHelper(context);
        visitorHelper = new VisitorDbHelper(context);
    }

    /**
     * Stores a password login for the current game. userId and password are Base64-encoded with
     * DEFAULT flags, which appends a newline, so every later lookup by name must use that same
     * encoded form. The game id is first taken away from the previously logged-in account and then
     * merged into this account's list. The row is deleted and re-inserted rather than updated, so
     * it gets a new _id, which readUsers sorts on. Returns false only when the insert fails.
     */
    public boolean saveUser(String userId, String password) {
        String userName = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
        String encodedPassword = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        SQLiteDatabase database = userHelper.getWritableDatabase();
        UserEncryptBean user = queryUserByName(userName, database);
        String game_str = AppUtils2.getSharedPreferences().getString("game_id", "");
        // Runs before this account's row is rewritten, because it queries and updates the
        // previously logged-in account through the same open database.
        removeGameFromUser(database, game_str, userName);
        if (user != null) {
            // An empty stored list gives the bare game id, and a list lacking the id gets it
            // appended; for example stored gids "12|" with game "34" gives "12|34", which becomes
            // "12|34|" below.
            game_str = StrUtilsSDK.isExitEmptyParameter(user.getGids()) ? game_str : (user.getGids().contains(game_str) ? game_str : user.getGids() + game_str);
            // queryUserByName returns a non-null bean even for an unknown name, so this branch
            // also runs for new accounts, where the unset gids pick the plain game id and the
            // delete removes nothing.
            database.delete(AccountDbHelper.USER_LOGIN_TABLE, "name=?", new String[]{userName});
        }
        // Terminating each id with "|" is what lets removeGameFromUser strip one entry by
        // replacing "id|".
        game_str += "|";
        ContentValues values = new ContentValues();
        values.put("name", userName);
        values.put("password", encodedPassword);
        values.put("gids", game_str);

        long insert = database.insert(AccountDbHelper.USER_LOGIN_TABLE, null, values);

        database.close();
        //登录进行数据库迁移
        UserDbMigrator userDbMigrator = new UserDbMigrator();
        // The migrator receives the encoded name with false here, whereas deleteUser passes true
        // before removing a row.
        userDbMigrator.mergeUserData(userName, false);

        List<UserEncryptBean> persons = getAllUsers();
        int num = persons.size();
        if (insert == -1) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Stores a guest login in the visitor database with visitor_mode "1" and the JWT currently in
     * preferences. It then records the encoded name with the current app key in
     * visitor_login_game_appkey, which getVisitorLogins filters on. Unlike saveUser, it takes the
     * game id away from no other account. The return value reflects only the first insert, and the
     * result of the app key insert is ignored.
     */
    public boolean saveVisitorLogin(String userId) {
        String userName = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
        SQLiteDatabase database = visitorHelper.getWritableDatabase();
        UserEncryptBean user = queryUserByName(userName, database);
        String game_str = AppUtils2.getSharedPreferences().getString("game_id", "");

        if (user != null) {
            // Same merge as saveUser: an empty stored list gives the bare game id, otherwise an
            // absent id is appended.
            game_str = StrUtilsSDK.isExitEmptyParameter(user.getGids()) ? game_str : (user.getGids().contains(game_str) ? game_str : user.getGids() + game_str);
            database.delete(AccountDbHelper.USER_LOGIN_TABLE, "name=?", new String[]{userName});
        }
        game_str += "|";
        ContentValues values = new ContentValues();
        values.put("name", userName);
        values.put("gids", game_str);
        values.put("visitor_mode", "1");
        //保存登录token
        values.put("jwt_string", AppUtils2.getSharedPreferences().getString("app_jwt_string", ""));
        long insert = database.insert("userlogininfo", null, values);
        //保存游客登录对应的appkey
        values.remove("gids");
        values.remove("visitor_mode");
        values.remove("jwt_string");
        values.put("appkey", AppManager.getInstance().getAppKey());
        database.insert("visitor_login_game_appkey", null, values);
        database.close();

        if (insert == -1) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Lists guest logins. The visitor database path comes from preferences. If that file is gone,
     * x7visitor.db in SdkConfig.storageDir is opened directly, but only when storage permission is
     * held; otherwise, or if that file is also absent, an empty list is returned. A guest is added
     * once for each of its app key rows that matches the current app key, or for each of its app
     * key rows when jwt is true, so a guest with no app key row is never listed.
     */
    public List<UserEncryptBean> getVisitorLogins(boolean jwt) {
        String visitorPath = AppUtils2.getSharedPreferences().getString("visitor_db", "");
        List<UserEncryptBean> userEncryptBeans = new ArrayList<>();
        SQLiteDatabase database;
        File file = new File(visitorPath);
        if (!file.exists()) {
            if (UuidManager.lacksStoragePermission()) {
                return userEncryptBeans;
            } else {
                //改用存储目录下的x7visitor.db
                File file2 = new File(SdkConfig.storageDir, "x7visitor.db");
                if (!file2.exists()) {
                    return userEncryptBeans;
                }
                database = SQLiteDatabase.openDatabase(file2.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
        } else {
            database = visitorHelper.getReadableDatabase();
        }
        Cursor allUsers = database.query("userlogininfo", null, null, null, null, null, null);
        while (allUsers.moveToNext()) {
            UserEncryptBean user = new UserEncryptBean();
            String name = allUsers.getString(allUsers.getColumnIndex("name"));
            String gids = allUsers.getString(allUsers.getColumnIndex("gids"));
            String visitor_mode = allUsers.getString(allUsers.getColumnIndex("visitor_mode"));

            Cursor appkeyCursor = database.query("visitor_login_game_appkey", null, "name=?", new String[]{name}, null, null, null);
            while (appkeyCursor.moveToNext()) {
                String appkey = appkeyCursor.getString(appkeyCursor.getColumnIndex("appkey"));
                // With jwt true the app key comparison no longer filters, and the same bean is
                // added again for every extra app key row.
                if (appkey.equals(AppManager.getInstance().getAppKey()) || jwt) {
                    user.setName(name);
                    user.setGids(gids);
                    user.setIsVisitorMode(visitor_mode);
                    userEncryptBeans.add(user);
                }
            }
            appkeyCursor.close();
            //保存登录token和最新登录的用户名
            if (jwt) {
                String jwt_string = allUsers.getString(allUsers.getColumnIndex("jwt_string"));
                AppUtils2.getSharedPreferences().edit().putString("app_jwt_string", jwt_string).apply();
                AppUtils2.getSharedPreferences().edit().putString("present_login_field", name).apply();
            }
        }
        allUsers.close();
        database.close();

        return userEncryptBeans;
    }

    /**
     * Follows the same flow as saveUser, with an extra Base64-encoded avatar column; getAvatar
     * later returns that value still encoded.
     */
    public boolean saveUserWithAvatar(String userId, String password, String avatar) {
        String userName = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
        String encodedPassword = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        String encodedAvatar = Base64.encodeToString(avatar.getBytes(), Base64.DEFAULT);
        SQLiteDatabase database = userHelper.getWritableDatabase();
        UserEncryptBean user = queryUserByName(userName, database);
        String game_str = AppUtils2.getSharedPreferences().getString("game_id", "");
        removeGameFromUser(database, game_str, userName);
        if (user != null) {
            game_str = StrUtilsSDK.isExitEmptyParameter(user.getGids()) ? game_str : (user.getGids().contains(game_str) ? game_str : user.getGids() + game_str);
            database.delete(AccountDbHelper.USER_LOGIN_TABLE, "name=?", new String[]{userName});
        }
        game_str += "|";
        ContentValues values = new ContentValues();
        values.put("name", userName);
        values.put("password", encodedPassword);
        values.put("avatar", encodedAvatar);
        values.put("gids", game_str);

        long insert = database.insert(AccountDbHelper.USER_LOGIN_TABLE, null, values);
        database.close();

        //登录进行数据库迁移
        UserDbMigrator userDbMigrator = new UserDbMigrator();
        userDbMigrator.mergeUserData(userName, false);
        if (insert == -1) {
            return false;
        } else {
            return true;
        }

    }

    public void refreshUsers(List<UserEncryptBean> saveUsers) {
        userHelper.getWritableDatabase();
        SQLiteDatabase readableDatabase = userHelper.getReadableDatabase();
        for (UserEncryptBean user : saveUsers) {
            queryUserByName(user.getName(), readableDatabase);
        }
    }

    /**
     * The name must already be in its stored Base64 form, because it is matched directly against
     * the name column. The migrator is called with true before the row is removed. Returns true
     * when at least one row was deleted and false for an unknown name.
     */
    public boolean deleteUser(String name) {
        UserDbMigrator userDbMigrator = new UserDbMigrator();
        userDbMigrator.mergeUserData(name, true);
        SQLiteDatabase database = userHelper.getWritableDatabase();
        int delete = database.delete(AccountDbHelper.USER_LOGIN_TABLE, "name=?", new String[]{name});

        database.close();
        return delete != 0;
    }

    public List<UserEncryptBean> getAllUsers() {
        SQLiteDatabase database = userHelper.getReadableDatabase();
        // readUsers closes this database, so the helper reopens it on the next call.
        return readUsers(database);
    }

    /**
     * Reads accounts from a database file at any given path, which must contain the account table.
     * If the file does not exist, an empty list is returned instead of a new file being created.
     * readUsers closes the opened database.
     */
    public List<UserEncryptBean> loadUsersFromFile(String dbPath) {
        File file = new File(dbPath);
        List<UserEncryptBean> users = new ArrayList<>();
        if (!file.exists()) {
            return users;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        users = readUsers(database);
        return users;
    }

    /**
     * Returns the SQLite user_version of the file through getVersion, or 0 when the file does not
     * exist.
     */
    public int getDbVersion(String dbPath) {
        File file = new File(dbPath);
        if (!file.exists()) {
            return 0;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        int version = database.getVersion();
        database.close();
        return version;
    }

    /**
     * Builds one bean per row, newest _id first, leaving name and password Base64-encoded. It
     * closes both the cursor and the passed database, so callers must not use that database
     * afterwards.
     */
    public List<UserEncryptBean> readUsers(SQLiteDatabase database) {

        Cursor allUsers = database.query(AccountDbHelper.USER_LOGIN_TABLE, null, null, null, null, null, "_id desc");
        List<UserEncryptBean> persons = new ArrayList<UserEncryptBean>();
        while (allUsers.moveToNext()) {
            UserEncryptBean user = new UserEncryptBean();
            String name = allUsers.getString(allUsers.getColumnIndex("name"));
            String password = allUsers.getString(allUsers.getColumnIndex("password"));
            // In a table without an avatar column the bean's avatar is left unset instead of the
            // read failing.
            if (allUsers.getColumnIndex("avatar") != -1) {
                String[] strings = new String[1];
                strings[0] = allUsers.getString(allUsers.getColumnIndex("avatar"));
                // A null or empty avatar cell is normalised to "".
                String avatar = ArrayUtils.isAnyEmpty(strings) ? "" : allUsers.getString(allUsers.getColumnIndex("avatar"));
                user.setAvatar(avatar);
            }
            // A table without a gids column gives index -1, on which getString throws; the
            // exception is logged and the row is still returned without gids.
            try {
                String gids = allUsers.getString(allUsers.getColumnIndex("gids"));
                user.setGids(gids);

            } catch (Exception e) {
                LogUtils.error(LogUtils.getStackTrace(e));
            }

            user.setName(name);
            user.setPassword(password);
            persons.add(user);
        }
        allUsers.close();
        database.close();
        return persons;
    }


    /**
     * 根据用户名得到密码
     *
     * @param userId
     * @return
     */
    public  String getPassword(String userId) {
        SQLiteDatabase database = userHelper.getReadableDatabase();
        String encodedPassword = "";
        // userId must be the encoded name as stored; the stored value is decoded, so the plain
        // password is returned.
        Cursor cursor = database.query(AccountDbHelper.USER_LOGIN_TABLE, null, "name=?", new String[]{userId}, null, null, null);
        if (cursor.moveToNext()) {
            encodedPassword = cursor.getString(cursor.getColumnIndex("password"));
        }
        cursor.close();
        database.close();
        // When no row matches, encodedPassword stays empty and the result is an empty string
        // rather than null.
        return new String(Base64.decode(encodedPassword.getBytes(), Base64.DEFAULT));
    }
    /**
     * 根据用户名得到头像地址
     *
     * @param userId
     * @return
     */
    public  String getAvatar(String userId) {
        SQLiteDatabase database = userHelper.getReadableDatabase();
        String avatar = "";
        // Returns the avatar exactly as stored, which saveUserWithAvatar wrote Base64-encoded, or
        // "" when no row matches.
        Cursor cursor = database.query(AccountDbHelper.USER_LOGIN_TABLE, null, "name=?", new String[]{userId}, null, null, null);
        if (cursor.moveToNext()) {
            avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        }
        cursor.close();
        database.close();
        return avatar;
    }

    /**
     * 根据用户名查询用户信息
     *
     * @param userId
     * @param database
     * @return
     */
    private UserEncryptBean queryUserByName(String userId, SQLiteDatabase database) {
        try {
            // Returns null only for a name rejected by StrUtilsSDK.isExitEmptyParameter, for a
            // query with no columns, or when an exception occurs. A name with no matching row
            // still yields a non-null bean whose fields are unset.
            if (StrUtilsSDK.isExitEmptyParameter(userId)) {
                return null;
            }

            UserEncryptBean userEncryptBean = new UserEncryptBean();
            Cursor user = database.query(AccountDbHelper.USER_LOGIN_TABLE, null, "name=?", new String[]{userId}, null, null, null);
            if (user.getColumnCount() == 0) {
                user.close();
                return null;
            }
            // If several rows share the name, the last row's values win. The database is left open
            // for the caller.
            while (user.moveToNext()) {
                try {
                    String gids = user.getString(user.getColumnIndex("gids"));
                    userEncryptBean.setGids(gids);

                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
                String name = user.getString(user.getColumnIndex("name"));
                try {
                    userEncryptBean.setPassword(user.getString(user.getColumnIndex("password")));

                } catch (Exception e) {
                    LogUtils.error(e.toString());
                }
                userEncryptBean.setName(name);

            }
            user.close();
            return userEncryptBean;

        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));

        }
        return null;
    }

    /**
     * Takes the current game id away from the account stored in present_login_field, so the game
     * is no longer listed under that previous account. Nothing changes when that account is
     * unknown, has no gids, or is the same as userId. For example previous gids "12|34|" with game
     * "34" become "12|".
     */
    private void removeGameFromUser(SQLiteDatabase database, String game_str, String userId) {
        String presentLoginField = AppUtils2.getSharedPreferences().getString("present_login_field", "");
        UserEncryptBean presentUser = queryUserByName(presentLoginField, database);
        if (presentUser == null || presentUser.getGids() == null || presentLoginField.equals(userId)) {
            return;
        }
        if (StrUtilsSDK.isExitEmptyParameter(presentLoginField)) {
            return;
        }
        if (presentUser.getGids().contains(game_str)) {
            presentUser.setGids(presentUser.getGids().replace(game_str + "|", ""));

            // The update runs only when the bean supplies ContentValues; the row is matched by the
            // previous account's name.
            if (presentUser.getContentValuse() != null) {
                database.update(AccountDbHelper.USER_LOGIN_TABLE, presentUser.getContentValuse(), "name=?", new String[]{presentLoginField});
            }
        }

    }
    /**************************************************************游客模式************************************************************************/

    public void migrateVisitorData() {
        // Deletes x7visitor.db from storage only when permission is held, so getVisitorLogins can
        // no longer fall back to it.
        File file = new File(SdkConfig.storageDir, "x7visitor.db");
        if (!UuidManager.lacksStoragePermission()) {
            if (file.exists()) {
                file.delete();
            }
        }
        //非用户名密码登录时更新游客数据，否则删除游客数据库文件
        if (!"login_way_password".equals(AppUtils2.getSharedPreferences().getString("present_login_way", ""))) {
            // For any login way other than password, every guest row is renamed to the Base64 of
            // the logged-in username, with visitor_mode set to "-1" and the current JWT. After a
            // password login, the visitor database file at the preferences path is deleted
            // instead.
            SQLiteDatabase database = visitorHelper.getWritableDatabase();
            Cursor allUsers = database.query("userlogininfo", null, null, null, null, null, null);
            Cursor appkeyCursorName = database.query("visitor_login_game_appkey", null, null, null, null, null, null);
            while (allUsers.moveToNext()) {
                ContentValues values = new ContentValues();
                String name = allUsers.getString(allUsers.getColumnIndex("name"));
                String gids = allUsers.getString(allUsers.getColumnIndex("gids"));
                // Encoded the same way as saveVisitorLogin, so the renamed rows are matched by
                // name lookups like any guest saved there.
                values.put("name", Base64.encodeToString(UserSessionData.getUserBaseInfo().member_data.username.getBytes(), Base64.DEFAULT));
                values.put("gids", gids);
                values.put("visitor_mode", "-1");
                //保存登录token
                values.put("jwt_string", AppUtils2.getSharedPreferences().getString("app_jwt_string", ""));
                database.update("userlogininfo", values, "name=?", new String[]{name});

                // The app key cursor is shared across guest rows, so it is rewound before each
                // pass.
                appkeyCursorName.moveToPosition(-1);
                while (appkeyCursorName.moveToNext()) {
                    String appkey = appkeyCursorName.getString(appkeyCursorName.getColumnIndex("appkey"));
                    values.clear();
                    values.put("name", Base64.encodeToString(UserSessionData.getUserBaseInfo().member_data.username.getBytes(), Base64.DEFAULT));
                    values.put("appkey", appkey);
                    // App key rows are matched by the guest's old name, which the update replaces
                    // with the new encoded name.
                    database.update("visitor_login_game_appkey", values, "name=?", new String[]{name});
                }

            }
            allUsers.close();
            appkeyCursorName.close();
            database.close();

        } else {
            String visitorPath = AppUtils2.getSharedPreferences().getString("visitor_db", "");
            file = new File(visitorPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
