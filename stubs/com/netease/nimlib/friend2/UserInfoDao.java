// Stand-in for the NetEase IM SDK (NIM): the client's user profiles, in the main database's uinfo table (internal com.netease.nimlib.friend2.UserInfoDao)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.friend2;

import android.database.Cursor;

import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.local.ImServer;

public final class UserInfoDao {
    private UserInfoDao() {
    }

    public static FriendUserInfo getUserInfo(String account) {
        Cursor c = DbManager.getInstance().getDatabase().query(
                "SELECT account, name, icon, sign, gender, email, birth, mobile, ex, updatetime FROM uinfo WHERE account=?",
                account);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToNext()) {
                return null;
            }
            FriendUserInfo u = new FriendUserInfo();
            u.setAccount(c.getString(0));
            u.setName(c.getString(1));
            u.setAvatar(c.getString(2));
            u.setSignature(c.getString(3));
            u.setGender(c.isNull(4) ? null : c.getInt(4));
            u.setEmail(c.getString(5));
            u.setBirthday(c.getString(6));
            u.setMobile(c.getString(7));
            u.setExtension(c.getString(8));
            u.setUpdateTime(c.getLong(9));
            return u;
        } finally {
            c.close();
        }
    }

    /** 1 when the account is the current account's friend, else 0. */
    public static int countFriend(String account) {
        return ImServer.get().isFriendOfCurrent(account) ? 1 : 0;
    }
}
