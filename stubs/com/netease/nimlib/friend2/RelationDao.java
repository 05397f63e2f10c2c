// Stand-in for the NetEase IM SDK (NIM): the client's mute/blacklist relations, in the main database's relation table (internal com.netease.nimlib.friend2.RelationDao)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.friend2;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.db.DbManager;

import java.util.List;

public final class RelationDao {
    private RelationDao() {
    }

    public static FriendRelation getRelation(String account) {
        Cursor c = DbManager.getInstance().getDatabase().query(
                "SELECT account, muted, blacklisted, updatetime, createtime FROM relation WHERE account=?", account);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToNext() ? new FriendRelation(c.getString(0), c.getInt(1), c.getInt(2), c.getLong(3), c.getLong(4)) : null;
        } finally {
            c.close();
        }
    }

    public static void saveRelations(List<FriendRelation> relations) {
        for (FriendRelation r : relations) {
            ContentValues v = new ContentValues();
            v.put("account", r.getAccount());
            v.put("muted", r.isMuted() ? 1 : 0);
            v.put("blacklisted", r.isBlacklisted() ? 1 : 0);
            v.put("updatetime", r.getUpdateTime());
            v.put("createtime", r.getCreateTime());
            DbManager.getInstance().getDatabase().replace("relation", null, v);
        }
    }
}
