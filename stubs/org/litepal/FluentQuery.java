// Stand-in for LitePal (org.litepal.guolindev:core 3.x, not served): the query that
// LitePal.where(...) starts.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDatabase.query(modelClass, conditions, null);
    }

    /** The first matching row in insertion order, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> found = LitePalDatabase.query(modelClass, conditions, "1");
        return found.isEmpty() ? null : found.get(0);
    }
}
