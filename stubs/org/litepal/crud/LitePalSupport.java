// Stand-in for LitePal (org.litepal.guolindev:core 3.x, not served): the base class of the models,
// each a row of its class's table (see org.litepal.LitePalDatabase).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalDatabase;

import java.util.List;

public class LitePalSupport {
    /** The row id; 0 while the model is not saved. */
    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Called when a row is read into a model. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    /** Inserts the model, or writes all its fields to its row if it is saved already. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePalDatabase.open(getClass());
            String table = LitePalDatabase.tableName(getClass());
            ContentValues values = LitePalDatabase.values(this, false);
            if (isSaved()) {
                db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insert(table, null, values);
                if (id < 0) {
                    return false;
                }
                baseObjId = id;
            }
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the model over every row that matches, or inserts it if none does. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends LitePalSupport> found = LitePalDatabase.query(getClass(), conditions, null);
        if (found.isEmpty()) {
            return save();
        }
        boolean ok = true;
        for (LitePalSupport row : found) {
            baseObjId = row.getBaseObjId();
            ok &= save();
        }
        return ok;
    }

    /** Sets, on every matching row, the fields of this model that differ from a new instance's. */
    public int updateAll(String... conditions) {
        ContentValues values = LitePalDatabase.values(this, true);
        if (values.size() == 0) {
            return 0;
        }
        return LitePalDatabase.open(getClass()).update(LitePalDatabase.tableName(getClass()), values,
                LitePalDatabase.clause(conditions), LitePalDatabase.args(conditions));
    }

    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePalDatabase.open(getClass()).delete(LitePalDatabase.tableName(getClass()),
                "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
