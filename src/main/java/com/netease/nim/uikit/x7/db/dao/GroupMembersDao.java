/*
 * Keeps, for each pair of account and team, the latest message text and its time in the SQLite
 * table groupMembersInfo, reached through GroupMembersOpenHelper. Every method gets a database
 * from the helper, runs one insert, update, delete or query with the ids bound as arguments, and
 * closes the database before returning. All public methods are synchronized on the DAO instance,
 * so calls made through one instance run one at a time. Rows are matched by accountId together
 * with teamId, while the list queries match by teamId or take the whole table.
 */
package com.netease.nim.uikit.x7.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nim.uikit.x7.bean.GroupMemberBean;
import com.netease.nim.uikit.x7.db.GroupMembersOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersDao {
    private static final String TABLE_NAME_GROUP_MEMBERS_INFO = "groupMembersInfo";

    private GroupMembersOpenHelper helper;
    private List<GroupMemberBean> infos;

    public GroupMembersDao(Context context) {
        //相当于创建数据库
        helper = new GroupMembersOpenHelper(context);
    }

    /**
     * Overwrites latestMessage and messageTime on every row matching both ids. It returns true
     * when at least one row changed, and false when the database is not open or no row matched.
     * For example, an unknown pair updates 0 rows and gives false.
     */
    public synchronized boolean updateMember(final String accountId, final String teamId, final String latestMessage, final long messageTime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("latestMessage", latestMessage);
            values.put("messageTime", messageTime);
            // The ids go in as bound arguments rather than being spliced into the clause, so ids
            // that contain quotes need no escaping.
            int num = db.update(TABLE_NAME_GROUP_MEMBERS_INFO, values, "accountId=? and teamId=?", new String[]{accountId, teamId});
            db.close();
            return !(num == 0);
        }
        return false;
    }

    /**
     * Builds a bean from the first row matching both ids, or returns null when no row matches.
     * teamId and accountId on the bean are copied from the arguments, and only messageTime and
     * latestMessage are read from the row.
     */
    public synchronized GroupMemberBean findMember(final String accountId, final String teamId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_GROUP_MEMBERS_INFO, null, "accountId=? and teamId=?",
                new String[]{accountId, teamId}, null, null, null);
        GroupMemberBean groupMemberBean = null;
        if (cursor != null && !cursor.isClosed() && db.isOpen()) {
            while (cursor.moveToNext()) {
                groupMemberBean = new GroupMemberBean();
                long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                String latestMessage = cursor.getString(cursor.getColumnIndex("latestMessage"));
                groupMemberBean.setMessageTime(messageTime);
                groupMemberBean.setTeamId(teamId);
                groupMemberBean.setAccountId(accountId);
                groupMemberBean.setLatestMessage(latestMessage);
                // Stops after the first row, so at most one bean is built even if the pair occurs
                // more than once.
                break;
            }
        }
        cursor.close();
        db.close();
        return groupMemberBean;
    }

    //根据teamId获取群成员列表
    public synchronized List<GroupMemberBean> findMemberByTeamId(final String teamId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME_GROUP_MEMBERS_INFO, null, "teamId=?",
                new String[]{teamId}, null, null, null);
        List<GroupMemberBean> infos = new ArrayList<>();
        if (db.isOpen()) {
            while (cursor.moveToNext()) {
                GroupMemberBean array = new GroupMemberBean();
                long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                String accountId = cursor.getString(cursor.getColumnIndex("accountId"));
                String latestMessage = cursor.getString(cursor.getColumnIndex("latestMessage"));
                array.setMessageTime(messageTime);
                array.setTeamId(teamId);
                array.setAccountId(accountId);
                array.setLatestMessage(latestMessage);
                infos.add(array);
            }
        }
        cursor.close();
        db.close();
        return infos;
    }

    //查询所有群成员列表
    public synchronized List<GroupMemberBean> findAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // 查询所有表数据
        Cursor cursor = db.query(TABLE_NAME_GROUP_MEMBERS_INFO, null, null,
                null, null, null, null);
        List<GroupMemberBean> infos = new ArrayList<>();
        if (db.isOpen()) {
            while (cursor.moveToNext()) {
                GroupMemberBean array = new GroupMemberBean();
                long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                String teamId = cursor.getString(cursor.getColumnIndex("teamId"));
                String accountId = cursor.getString(cursor.getColumnIndex("accountId"));
                String latestMessage = cursor.getString(cursor.getColumnIndex("latestMessage"));
                array.setMessageTime(messageTime);
                array.setTeamId(teamId);
                array.setAccountId(accountId);
                array.setLatestMessage(latestMessage);
                infos.add(array);
            }
        }
        cursor.close();
        db.close();
        return infos;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so true means a row was
     * written. Nothing here checks whether the pair already exists.
     */
    public synchronized boolean addMember(final String accountId, final String teamId, final String latestMessage, final long messageTime) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("messageTime", messageTime);
        values.put("teamId", teamId);
        values.put("accountId", accountId);
        values.put("latestMessage", latestMessage);
        if (!db.isOpen()) {
            return false;
        }
        long num = db.insert(TABLE_NAME_GROUP_MEMBERS_INFO, null, values);
        db.close();
        return !(num == -1);
    }

    /**
     * Removes every row for the pair and returns true when at least one row was deleted. It
     * returns false when none matched or the database is not open.
     */
    public synchronized boolean deleteMember(final String accountId, final String teamId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        int result = db.delete(TABLE_NAME_GROUP_MEMBERS_INFO, "accountId=? and teamId=?", new String[]{accountId, teamId});
        db.close();
        return !(result == 0);
    }

    public synchronized int getTotalCount() {
        int count = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME_GROUP_MEMBERS_INFO, null);
        // count(*) yields exactly one row, so the loop reads column 0 once and breaks. count keeps
        // its starting value of 0 only if no row comes back.
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
            break;
        }
        cursor.close();
        db.close();
        return count;
    }

}
