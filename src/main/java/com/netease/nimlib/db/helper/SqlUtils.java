/*
 * Escapes text for embedding in SQL string literals and LIKE patterns.
 */
package com.netease.nimlib.db.helper;

import android.text.TextUtils;

public final class SqlUtils {
    public static String escapeQuotes(String value) {
        if (value != null && value.length() != 0) {
            return value.replace("'", "''");
        }
        return "";
    }

    public static String buildLikeClause(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Backslashes are doubled before percent and underscore are escaped, so the added escapes
        // stay single; "a_b" yields '%a\_b%' ESCAPE '\'.
        return "'%" + escapeQuotes(value).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%' ESCAPE '\\'";
    }
}
