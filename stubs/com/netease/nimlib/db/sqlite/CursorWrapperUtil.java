// Stand-in for the NetEase IM SDK (NIM): the SDK's cursor wrapper (internal com.netease.nimlib.db.sqlite.CursorWrapperUtil)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.db.sqlite;

import android.database.Cursor;
import android.database.CursorWrapper;

final class CursorWrapperUtil {
    private CursorWrapperUtil() {
    }

    /** The cursor behind a wrapper that may be closed more than once; null stays null. */
    static Cursor wrap(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                if (!isClosed()) {
                    super.close();
                }
            }
        };
    }
}
