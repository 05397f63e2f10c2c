/*
 * Describes one table by name with an ordered list of migrations, each carrying a version number
 * and two string arrays for upgrade and rollback; addMigration returns the schema so calls chain.
 */
package com.netease.nimlib.db.helper;

import java.util.ArrayList;
import java.util.List;

public final class TableSchema {

    private final String name;

    private final List<Migration> migrations;

    /**
     * Set to true in the only constructor and never changed.
     */
    private final boolean valid;

    public static abstract class Migration {

        protected final int version;

        public abstract String[] getRollbackSql();

        public abstract String[] getUpgradeSql();

        public Migration(int version) {
            this.version = version;
        }

        public final int getVersion() {
            return this.version;
        }

        /**
         * Prints just the version, so version 7 gives "7".
         */
        public String toString() {
            return Integer.toString(this.version);
        }
    }

    private TableSchema(String name, byte ignored) {
        this.migrations = new ArrayList<>();
        this.name = name;
        this.valid = true;
    }

    public TableSchema(String name) {
        this(name, (byte) 0);
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isValid() {
        return this.valid;
    }

    /**
     * Returns the live list, so changes made by a caller show up in this schema.
     */
    public final List<Migration> getMigrations() {
        return this.migrations;
    }

    public final TableSchema addMigration(Migration migration) {
        this.migrations.add(migration);
        return this;
    }
}
