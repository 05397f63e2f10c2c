// Stand-in for the NetEase IM SDK (NIM): the SDK's main database (teams and their members), opened through the in-tree SqliteDatabase
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db;

import android.database.Cursor;

import com.netease.nimlib.db.helper.DelegatingDatabase;
import com.netease.nimlib.db.helper.TableSchema;

public final class NimDatabase extends DelegatingDatabase {
    static final int VERSION = 1;

    private final ParamSqlite sqlite;

    NimDatabase(android.content.Context context, String path) {
        this(context, path, new ParamSqlite());
    }

    private NimDatabase(android.content.Context context, String path, ParamSqlite sqlite) {
        super(sqlite);
        this.sqlite = sqlite;
        open(context, path, null, new TableSchema[]{
                new TableSchema("team").addMigration(new Create(1,
                        "CREATE TABLE IF NOT EXISTS team(id TEXT PRIMARY KEY, name TEXT, icon TEXT, type INTEGER,"
                                + " announcement TEXT, introduce TEXT, creator TEXT, member_limit INTEGER,"
                                + " verify_type INTEGER, create_time INTEGER, extension TEXT, server_extension TEXT,"
                                + " config_bits INTEGER, be_invite_mode INTEGER, invite_mode INTEGER, update_mode INTEGER,"
                                + " ext_update_mode INTEGER, mute_mode INTEGER, valid_flag INTEGER DEFAULT 1)")),
                new TableSchema("tuser").addMigration(new Create(1,
                        "CREATE TABLE IF NOT EXISTS tuser(tid TEXT, account TEXT, type INTEGER, nick TEXT,"
                                + " valid INTEGER DEFAULT 1, custom_ext TEXT, mute INTEGER DEFAULT 0, join_time INTEGER,"
                                + " invitor TEXT, team_flag INTEGER DEFAULT 0, PRIMARY KEY(tid, account))")),
                new TableSchema("uinfo").addMigration(new Create(1,
                        "CREATE TABLE IF NOT EXISTS uinfo(account TEXT PRIMARY KEY, name TEXT, icon TEXT, sign TEXT,"
                                + " gender INTEGER, email TEXT, birth TEXT, mobile TEXT, ex TEXT, updatetime INTEGER)")),
                new TableSchema("relation").addMigration(new Create(1,
                        "CREATE TABLE IF NOT EXISTS relation(account TEXT PRIMARY KEY, muted INTEGER, blacklisted INTEGER,"
                                + " updatetime INTEGER, createtime INTEGER)")),
                new TableSchema("super_team").addMigration(new Create(1,
                        "CREATE TABLE IF NOT EXISTS super_team(id TEXT PRIMARY KEY, name TEXT, valid_flag INTEGER DEFAULT 1,"
                                + " member_flag INTEGER DEFAULT 1)")),
                new TableSchema("super_tuser").addMigration(new Create(1,
                        "CREATE TABLE IF NOT EXISTS super_tuser(tid TEXT, account TEXT, nick TEXT, valid INTEGER DEFAULT 1,"
                                + " PRIMARY KEY(tid, account))"))
        }, VERSION);
    }

    public void execSQL(String sql) {
        execSql(sql);
    }

    public Cursor query(String sql) {
        return rawQuery(sql);
    }

    /** A query with its values as parameters. */
    public Cursor query(String sql, String... args) {
        return sqlite.query(sql, args);
    }

    /** A statement with its values as parameters. */
    public void execSQL(String sql, Object... args) {
        sqlite.exec(sql, args);
    }

    private static final class Create extends TableSchema.Migration {
        private final String sql;

        Create(int version, String sql) {
            super(version);
            this.sql = sql;
        }

        @Override
        public String[] getRollbackSql() {
            return new String[0];
        }

        @Override
        public String[] getUpgradeSql() {
            return new String[]{sql};
        }
    }
}
