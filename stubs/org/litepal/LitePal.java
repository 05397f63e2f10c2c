// Stand-in for LitePal (org.litepal.guolindev:core 3.x, not served): the static entry points the
// callers use, over Android's SQLite (see LitePalDatabase). conditions are LitePal's form: the
// where clause first, then one argument per "?".
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

public class LitePal {
    public static void initialize(Context context) {
        LitePalDatabase.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDatabase.open(modelClass).delete(LitePalDatabase.tableName(modelClass),
                LitePalDatabase.clause(conditions), LitePalDatabase.args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePalDatabase.open(modelClass).update(LitePalDatabase.tableName(modelClass), values,
                LitePalDatabase.clause(conditions), LitePalDatabase.args(conditions));
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return !LitePalDatabase.query(modelClass, conditions, "1").isEmpty();
    }
}
