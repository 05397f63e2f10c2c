/*
 * Keeps the SDK's account SQLite databases in step between a storage directory
 * (SdkConfig.storageDir) and the app's own database directory. migrateUserData pulls storage
 * copies into the app, reads users from the ACCOUNT3 and ACCOUNT files and writes them into the
 * login table opened through AccountDbHelper. mergeUserData goes the other way: it refreshes local
 * copies, reconciles both account files against the users UserDataDao returns, optionally drops
 * one user, then copies both files back to storage. syncVisitorData moves visitor login data
 * between a path kept in SharedPreferences and the storage directory. Each public method logs and
 * swallows exceptions instead of throwing them.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.uuid.UuidManager;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.bean.UserEncryptBean;
import com.weldania.smsdk.db.AccountDbHelper;
import com.weldania.smsdk.db.dao.UserDataDao;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户数据库迁移工具类
 * 负责用户数据的迁移和合并逻辑
 */
public class UserDbMigrator {
	// 将存储目录中的账号数据库复制到应用的数据库目录
	private void migrateOldDatabases(Context context) {
		// Without storage permission nothing is copied, and later steps work only with whatever is
		// already in the app's database directory.
		if (UuidManager.lacksStoragePermission()) {
			return;
		}
		// Each storage file, when present, overwrites the local file of the same name; ACCOUNT3 is
		// copied before ACCOUNT, and a failed copy does not stop the second one.
		String account3StoragePath = getStorageDir() + "/" + AccountDbHelper.ACCOUNT3_DB_NAME;
		String account3LocalPath = context.getApplicationContext().getDatabasePath(AccountDbHelper.ACCOUNT3_DB_NAME).getAbsolutePath();
		File account3StorageFile = new File(account3StoragePath);
		if (account3StorageFile.exists()) {
			try {
				copyFile(account3StoragePath, account3LocalPath);
			} catch (Exception e) {
				LogUtils.logError(LogUtils.getStackTraceString(e));
			}
		}
		String accountStoragePath = getStorageDir() + "/" + AccountDbHelper.ACCOUNT_DB_NAME;
		String accountLocalPath = context.getApplicationContext().getDatabasePath(AccountDbHelper.ACCOUNT_DB_NAME).getAbsolutePath();
		File accountStorageFile = new File(accountStoragePath);
		if (accountStorageFile.exists()) {
			try {
				copyFile(accountStoragePath, accountLocalPath);
			} catch (Exception e) {
				LogUtils.logError(LogUtils.getStackTraceString(e));
			}
		}

	}

	/**
	 * Writes name, password and gids for each user, and avatar only when ArrayUtils.isNotEmpty
	 * accepts a one-element array holding it.
	 */
	private void insertOrUpdateUsers(Activity activity, UserDataDao dao, List<UserEncryptBean> users) {
		SQLiteDatabase loginDb = new AccountDbHelper(activity).getWritableDatabase();
		for (UserEncryptBean b : users) {
			ContentValues values = new ContentValues();
			values.put("name", b.getName());
			values.put("password", b.getPassword());
			values.put("gids", b.getGids());
			if (ArrayUtils.isNotEmpty(new String[]{b.getAvatar()})){
				values.put("avatar", b.getAvatar());
			}
			// Update versus insert is decided by dao.getPassword for the name, not by querying
			// loginDb itself; an update matches rows by name.
			if (ArrayUtils.isNotEmpty(new String[]{dao.getPassword(b.getName())})) {
				loginDb.update(AccountDbHelper.USER_LOGIN_TABLE, values, "name=?", new String[]{b.getName()});
			} else {
				loginDb.insert(AccountDbHelper.USER_LOGIN_TABLE,null,values);
			}
		}
		loginDb.close();
	}

	/**
	 * Returns the storage directory, creating it with its parents when missing, or null when it
	 * cannot be created; callers join the result into paths by string concatenation.
	 */
	private File getStorageDir() {
		File dir = new File(SdkConfig.storageDir);
		if (dir.exists()) {
			return dir;
		} else {
			try {
				if(dir.mkdirs()){
					return dir;
				}else {
					return null;
				}
			} catch (Exception e) {
				LogUtils.logError(LogUtils.getStackTraceString(e));
			}
		}
		return null;
	}

	/**
	 * Copies srcPath over destPath in 2048-byte chunks, first creating the destination's parent
	 * directories and file when missing. An empty-parameter or nonexistent source returns without
	 * touching the destination; errors are logged and both streams are closed in finally.
	 */
	private void copyFile(String srcPath,String destPath){
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			if (StrUtilsSDK.isExitEmptyParameter(srcPath)) {
				return;
			}
			File source = new File(srcPath);
			if (!source.exists()) {
				return;
			}
			fis = new FileInputStream(source);
			File destination = new File(destPath);
			if (!destination.exists()) {
				File parent = destination.getParentFile();
				parent.mkdirs();
				destination.createNewFile();
			}
			fos = new FileOutputStream(destination);

			byte[] buffer = new byte[2048];
			int len;
			while((len = fis.read(buffer)) != -1){
				fos.write(buffer,0, len);
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				LogUtils.logError(LogUtils.getStackTraceString(e));
			}

		}
	}

	/**
	 * 从CP获取账号密码迁移数据
	 */
	public void migrateUserData(Activity activity) {
		String localPath;
		UserDataDao userDao;
		try {
			// Storage copies are pulled in first so the reads below see them; a failure here or in
			// creating the dao ends the method before any writes.
			migrateOldDatabases(activity);
			localPath = activity.getApplicationContext().getDatabasePath(AccountDbHelper.ACCOUNT3_DB_NAME).getAbsolutePath();
			userDao = new UserDataDao(activity);
		} catch (Exception ex) {
			LogUtils.logError(LogUtils.getStackTraceString(ex));
			return;
		}
		try {
			if (new File(localPath).exists()) {
				// ACCOUNT3 users are read through a read-write handle opened here and written into
				// the login table.
				List<UserEncryptBean> users = userDao.readUsers(SQLiteDatabase.openDatabase(localPath, null, SQLiteDatabase.OPEN_READWRITE));
				insertOrUpdateUsers(activity, userDao, users);
			}
		} catch (Exception ex) {
			LogUtils.logError(LogUtils.getStackTraceString(ex));
		}
		try {
			String accountDbPath = activity.getApplicationContext().getDatabasePath(AccountDbHelper.ACCOUNT_DB_NAME).getAbsolutePath();
			if (!new File(accountDbPath).exists()) {
				return;
			}
			// ACCOUNT users are written after the ACCOUNT3 pass, so for a name found in both their
			// values are applied last; a null or empty list writes nothing.
			List<UserEncryptBean> users = userDao.loadUsersFromFile(accountDbPath);
			if (users == null) {
				return;
			}
			if (users.size() > 0) {
				insertOrUpdateUsers(activity, userDao, users);
			}
		} catch (Exception ex) {
			LogUtils.logError(LogUtils.getStackTraceString(ex));
		}

	}

	/**
	 * 将新的用户名密码迁移到cp
	 * @param userName 用户名
	 * @param want_remove 是否需要移除用户名密码
	 */
	public void mergeUserData(String userName,boolean want_remove){
		try {
			if (UuidManager.lacksStoragePermission()) {
				return;
			}
			Context context = AppUtils2.getContext();
			/*
			 * 先同步存储目录中的数据库文件
			 * */
			migrateOldDatabases(context);
			SharedPreferences asp = AppUtils2.getSharedPreferences();
			String sp_path = asp.getString("path_db","");
			// Proceeds only when the "path_db" preference holds a value.
			if (StrUtilsSDK.isExitEmptyParameter(sp_path)) {
				return;
			}
			String path_local = context.getApplicationContext().getDatabasePath(AccountDbHelper.ACCOUNT3_DB_NAME).getAbsolutePath();
			String path_db =context.getApplicationContext().getDatabasePath(AccountDbHelper.ACCOUNT_DB_NAME).getAbsolutePath();
			UserDataDao userDao = new UserDataDao(context);
			File file_cp = new File(path_db);
			// A missing ACCOUNT file is created with a version-2 userlogininfo table that has no
			// avatar column; ACCOUNT3 below gets version 3 with an avatar column.
			if(!file_cp.exists()) {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(path_db, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				db.execSQL("create table userlogininfo (_id integer primary key autoincrement,gids varchar(100),name varchar(50),password varchar(50))");
				db.setVersion(2);
				if (db == null) return;
				db.close();

			}
			SQLiteDatabase db_cp = SQLiteDatabase.openDatabase(path_db, null, SQLiteDatabase.OPEN_READWRITE);
			List<UserEncryptBean> lists_cp = userDao.loadUsersFromFile(path_db);
			Map<String, String> user_pwd_cp = new HashMap<>();
			// Records every name already in the ACCOUNT file except userName when want_remove is
			// true, whose rows are deleted instead; e.g. names "a","b" with userName "a" removed
			// leave only "b" in the map.
			for (UserEncryptBean value : lists_cp) {
				if (userName.equals(value.getName())&&want_remove) {
					db_cp.delete(AccountDbHelper.USER_LOGIN_TABLE, "name=?", new String[]{userName});
					continue;
				} else {
					user_pwd_cp.put(value.getName(),value.getPassword());
				}
			}
			File file_local = new File(path_local);
			if(!file_local.exists()) {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(path_local, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				db.execSQL("create table userlogininfo (_id integer primary key autoincrement,gids varchar(100),name varchar(50),password varchar(50),avatar text)");
				db.setVersion(3);
				if (db == null) return;
				db.close();
			}
			SQLiteDatabase db_local = SQLiteDatabase.openDatabase(path_local, null, SQLiteDatabase.OPEN_READWRITE);
			List<UserEncryptBean> localUsers = userDao.loadUsersFromFile(path_local);
			Map<String, String> user_pwd_local = new HashMap<>();
			// Same pass over ACCOUNT3: the removed user is deleted there and left out of
			// user_pwd_local.
			for (UserEncryptBean bean : localUsers) {
				String name = bean.getName();
				if (userName.equals(name) && want_remove) {
					db_local.delete(AccountDbHelper.USER_LOGIN_TABLE, "name=?", new String[]{userName});
					continue;
				}
				user_pwd_local.put(name,bean.getPassword());
			}
			// Each user the dao returns from its own store is reconciled into both files: a name
			// missing from a file is inserted, a present one is updated by name. With want_remove
			// true, userName is skipped where missing and deleted where present; with false it is
			// updated like any other name.
			List<UserEncryptBean> lists_native = userDao.getAllUsers();
			for (UserEncryptBean bean : lists_native){
				String name = bean.getName();
				ContentValues values = new ContentValues();
				values.put("name", name);
				values.put("password", bean.getPassword());
				values.put("gids", bean.getGids());
				if(!user_pwd_cp.containsKey(name)){
					if (userName.equals(name) && want_remove) {
						continue;
					}
					db_cp.insert(AccountDbHelper.USER_LOGIN_TABLE,null,values);
				}else{
					//更新
					if(name.equals(userName)){
						if (want_remove) {
							db_cp.delete(AccountDbHelper.USER_LOGIN_TABLE,"name=?",new String[]{name});
						}else {
							db_cp.update(AccountDbHelper.USER_LOGIN_TABLE,values,"name=?",new String[]{name});
						}
					}else{
						db_cp.update(AccountDbHelper.USER_LOGIN_TABLE,values,"name=?",new String[]{name});
					}
				}

				//保存到新的sdk本地数据库
				if(!user_pwd_local.containsKey(name)){
					if (!(userName.equals(name) && want_remove)) {
						db_local.insert(AccountDbHelper.USER_LOGIN_TABLE, null, values);
					}
				}else{
					//更新
					if(name.equals(userName)){
						if (want_remove){
							db_local.delete(AccountDbHelper.USER_LOGIN_TABLE,"name=?",new String[]{name});
						}else {
							db_local.update(AccountDbHelper.USER_LOGIN_TABLE,values,"name=?",new String[]{name});
						}
					}else{
						db_local.update(AccountDbHelper.USER_LOGIN_TABLE,values,"name=?",new String[]{name});
					}

				}
			}
			// Both handles are closed before the files are copied back, so the storage copies
			// carry the changes made above.
			db_local.close();
			db_cp.close();
			//更新到cp的账号文件
			copyFile(path_db,getStorageDir() + "/" + AccountDbHelper.ACCOUNT_DB_NAME);
			//更新到新sdk的账号文件
			copyFile(path_local,getStorageDir() + "/" + AccountDbHelper.ACCOUNT3_DB_NAME);

		}catch (Exception e){
			LogUtils.logException(e);
			e.printStackTrace();
		}

	}

	/**
	 * 同步游客的数据
	 * @param toCP 是否从visitor_db路径同步到存储目录下的游客文件，游客登录信息存放在x7visitor.db文件
	 */
	public void syncVisitorData(boolean toCP) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			if (UuidManager.lacksStoragePermission()) {
				return;
			}
			String dbName = "x7visitor.db";
			String storagePath;
			String localDir;
			SharedPreferences asp = AppUtils2.getSharedPreferences();
			// With toCP true, storagePath is the "visitor_db" preference path and localDir the
			// storage file; with false the two are swapped, so storagePath is always the side data
			// is read from.
			if(toCP) {
				storagePath = asp.getString("visitor_db", "");
				localDir = getStorageDir() + "/" + dbName;
			}else {
				storagePath = getStorageDir() + "/" + dbName;
				localDir = asp.getString("visitor_db", "");
			}
			// An empty source path ends the sync.
			if (StrUtilsSDK.isExitEmptyParameter(storagePath)) {
				return;
			}

			File file_local = new File(localDir);
			// When the localDir file exists, rows are copied table by table into an open database
			// instead of the file being replaced.
			if (file_local.exists()) {
				// toCP为false时，file_local此后指向storagePath
				if (!toCP && !(file_local = new File(storagePath)).exists()) {
					// Reading from storage with no storage file: the preference-path visitor file
					// is deleted and, if the current login way is visitor, its three login
					// preferences are cleared.
					new File(localDir).delete();
					if("login_way_visitor".equals(asp.getString("present_login_way",""))){
						asp.edit().remove("present_login_way").apply();
						asp.edit().remove("app_jwt_string").apply();
						asp.edit().remove("present_login_field").apply();
					}
					return;
				}
				SQLiteDatabase db_storage = SQLiteDatabase.openDatabase(storagePath, null, SQLiteDatabase.OPEN_READWRITE);
				SQLiteDatabase db_local = SQLiteDatabase.openDatabase(file_local.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				//清空游客数据表
				db_local.delete("userlogininfo", null, null);
				db_local.delete("visitor_login_game_appkey", null, null);
				// For each userlogininfo row of the source, copies name, gids, visitor_mode and
				// jwt_string, then each of that name's appkey rows into visitor_login_game_appkey.
				Cursor query = db_storage.query("userlogininfo", null, null, null, null, null, null);
				while (query.moveToNext()){
					String name = query.getString(query.getColumnIndex("name"));
					String gids = query.getString(query.getColumnIndex("gids"));
					String visitor_id = query.getString(query.getColumnIndex("visitor_mode"));
					String jwt_string = query.getString(query.getColumnIndex("jwt_string"));
					ContentValues values = new ContentValues();
					values.put("name", name);
					values.put("gids", gids);
					values.put("visitor_mode", visitor_id);
					values.put("jwt_string", jwt_string);
					db_local.insert("userlogininfo", null, values);

					Cursor cursor_name_appkey = db_storage.query("visitor_login_game_appkey",null,"name=?",new String[]{name},null,null,null);
					while (cursor_name_appkey.moveToNext()){
						String appKey = cursor_name_appkey.getString(cursor_name_appkey.getColumnIndex("appkey"));
						// The same ContentValues is reused: removing the three user columns leaves
						// only name, and each pass overwrites appkey.
						values.remove("gids");
						values.remove("visitor_mode");
						values.remove("jwt_string");
						values.put("appkey", appKey);
						db_local.insert("visitor_login_game_appkey", null, values);
					}
					cursor_name_appkey.close();
				}
				query.close();
				db_local.close();
				db_storage.close();
				return;
			}

			// Reached only when the localDir file is missing: with toCP true the source file is
			// copied whole to the storage path, with false nothing is done.
			if(toCP){
				fis = new FileInputStream(new File(storagePath));

				fos = new FileOutputStream(localDir);

				byte[] buffer = new byte[2048];
				int len;
				while((len = fis.read(buffer)) != -1){
					fos.write(buffer,0, len);
				}
				fos.close();
				fis.close();
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				LogUtils.logError(LogUtils.getStackTraceString(e));
			}
		}
	}
}
