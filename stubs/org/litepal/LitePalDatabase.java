// Stand-in for LitePal (org.litepal.guolindev:core 3.x, not served): the object-relational part the
// callers use. One table per model class (named as the class), one column per field of a
// supported type (named as the field), an "id" key column; values always go in as SQL parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public final class LitePalDatabase {
    /**
     * The database file name and version are fixed in this stub, unlike LitePal, which takes both
     * from the dbname and version of assets/litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    private LitePalDatabase() {
    }

    static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The database with the table of modelClass created or widened to the class's fields. */
    public static synchronized SQLiteDatabase open(Class<?> modelClass) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            // The empty onCreate and onUpgrade differ from LitePal, which builds and upgrades the
            // tables of the litepal.xml mapping list there. This stub instead makes a class's
            // table lazily through createOrWiden, on that class's first open in the process.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(modelClass)) {
            createOrWiden(db, modelClass);
        }
        return db;
    }

    private static void createOrWiden(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field f : fields(modelClass)) {
            if (!existing.contains(f.getName().toLowerCase())) {
                // A field missing from the table only gets a new column. Columns of removed fields
                // are never dropped and existing columns are never retyped.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
            }
        }
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /** The persisted fields: non-static, non-transient fields of a supported type, up to LitePalSupport. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null
                        || "id".equalsIgnoreCase(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** The where clause of LitePal's conditions array (clause first, then its arguments), or null. */
    public static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The field values of model; with onlyChanged, just those that differ from a new instance's. */
    public static ContentValues values(Object model, boolean onlyChanged) {
        ContentValues values = new ContentValues();
        try {
            Object fresh = onlyChanged ? newInstance(model.getClass()) : null;
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (onlyChanged && (v == null ? f.get(fresh) == null : v.equals(f.get(fresh)))) {
                    continue;
                }
                put(values, f.getName(), v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Character) {
            values.put(key, v.toString());
        } else if (v instanceof Number) {
            Number n = (Number) v;
            if (v instanceof Float || v instanceof Double) {
                values.put(key, n.doubleValue());
            } else {
                values.put(key, n.longValue());
            }
        } else {
            values.put(key, v.toString());
        }
    }

    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        SQLiteDatabase db = open(modelClass);
        List<T> out = new ArrayList<>();
        try (Cursor c = db.query(tableName(modelClass), null, clause(conditions), args(conditions), null, null, "id", limit)) {
            List<Field> fields = fields(modelClass);
            while (c.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) {
                        read(c, i, f, model);
                    }
                }
                if (model instanceof LitePalSupport) {
                    ((LitePalSupport) model).assignBaseObjId(c.getLong(c.getColumnIndexOrThrow("id")));
                }
                out.add(model);
            }
        }
        return out;
    }

    private static void read(Cursor c, int i, Field f, Object model) {
        Class<?> t = f.getType();
        try {
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(model, null);
                }
            } else if (t == String.class) {
                f.set(model, c.getString(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, c.getInt(i) != 0);
            } else if (t == int.class || t == Integer.class) {
                f.set(model, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(model, c.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(model, c.getShort(i));
            } else if (t == byte.class || t == Byte.class) {
                f.set(model, (byte) c.getInt(i));
            } else if (t == float.class || t == Float.class) {
                f.set(model, c.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(model, c.getDouble(i));
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                f.set(model, s.isEmpty() ? '\0' : s.charAt(0));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("model class needs a no-argument constructor: " + modelClass, e);
        }
    }
}
