/*
 * Keeps group blessing lucky-bag messages in the local SQLite table x7TeamBlessingBagMessageInfo,
 * separated per logged-in account: every insert stamps the current user's mid, and every query,
 * delete and update filters on teamId plus that mid, so rows saved under one account stay hidden
 * from another on the same device. New messages enter through addBlessingBagMessage or through
 * addNoRepetitionBlessingBagMessage, which first looks the row up by teamId and messageUuid and
 * then inserts, updates only the receive status, or does nothing. Reads rebuild
 * TeamBlessingBagMessageBean objects column by column, and the single-row lookups return the first
 * match or null. Every method works through the one helper built in the constructor, normally
 * reached via getInstance.
 */
package com.netease.nim.uikit.x7.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;
import com.netease.nim.uikit.x7.db.TeamBlessingBagMessageOpenHelper;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for one table; all state lives in the database, and the instance holds only
 * the helper used to open it.
 */
public class TeamBlessingBagMessageDao {

    /**
     * Opens the database on each call; no method keeps the SQLiteDatabase between calls.
     */
    private TeamBlessingBagMessageOpenHelper helper;
    /**
     * Volatile is what makes the double-checked locking in getInstance work: a thread that reads a
     * non-null value also sees the fully built object.
     */
    private static volatile TeamBlessingBagMessageDao teamBlessingBagMessageDao = null;

    /**
     * Lazily creates one shared instance; only the Context passed on the first successful call is
     * used, and later contexts are ignored.
     */
    public static TeamBlessingBagMessageDao getInstance(Context context) {
        if (teamBlessingBagMessageDao == null) {
            synchronized (TeamBlessingBagMessageDao.class) {
                // Second check under the lock stops two threads that both passed the outer check
                // from each building an instance.
                if (teamBlessingBagMessageDao == null) {
                    teamBlessingBagMessageDao = new TeamBlessingBagMessageDao(context);
                }
            }
        }
        return teamBlessingBagMessageDao;
    }

    /**
     * Public, so callers can also create their own instances, each with its own helper, apart from
     * the shared one.
     */
    public TeamBlessingBagMessageDao(Context context) {
        helper = new TeamBlessingBagMessageOpenHelper(context);
    }

    //添加一条祝福红包消息
    public boolean addBlessingBagMessage(TeamBlessingBagMessageBean messageBean) {
        // The owner mid is read at call time, so a row belongs to whichever user is logged in when
        // it is saved, and the finders later only see it while that same user is active.
        String activeMid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("teamId", messageBean.teamId);
        values.put("messageUuid", messageBean.messageUuid);
        values.put("messageContent", messageBean.messageContent);
        values.put("messageTime", messageBean.messageTime);
        // The mid column comes from the active user, not from the bean, so a mid on the bean does
        // not affect which account owns the row.
        values.put("mid", activeMid);
        values.put("luckyBagId", messageBean.luckyBagId);
        values.put("luckyBagOwnerAvatar", messageBean.luckyBagOwnerAvatar);
        values.put("luckyBagOwnerMid", messageBean.luckyBagOwnerMid);
        values.put("luckyBagOwnerName", messageBean.luckyBagOwnerName);
        values.put("luckyBagType", messageBean.luckyBagType);
        values.put("luckyBagThresholdType", messageBean.luckyBagThresholdType);
        values.put("status", messageBean.status);
        values.put("hasOpen", messageBean.hasOpen);
        // The bean's fromAccount is stored under the column name "account"; every finder reads it
        // back from that same column.
        values.put("account", messageBean.fromAccount);
        values.put("word", messageBean.word);
        values.put("customNickname", messageBean.customNickname);
        // insert returns the new row id, or -1 when SQLite rejects the row; it does not check for
        // an existing uuid, so saving the same message twice gives two rows unless the caller goes
        // through addNoRepetitionBlessingBagMessage.
        long t = db.insert("x7TeamBlessingBagMessageInfo", null, values);
        return t != -1;
    }

    //根据群id查询这个群的祝福红包消息
    public List<TeamBlessingBagMessageBean> findMessageByTeamId(String teamId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String activeMid = X7UserDataManger.getUserBean().mid;
        // Both conditions are needed: teamId alone would also return rows saved by other accounts
        // on this device.
        String selection = "teamId=? and mid=?";
        String[] selectionArgs = {teamId, activeMid};
        // Null columns selects every column, and with no ORDER BY the list comes back in whatever
        // order SQLite yields, not sorted by messageTime.
        Cursor cursor = db.query("x7TeamBlessingBagMessageInfo", null, selection, selectionArgs, null, null, null);
        List<TeamBlessingBagMessageBean> messageList = new ArrayList<>();
        // moveToNext starts before the first row, so each row is visited once; a team with no
        // stored messages gives an empty list, not null.
        while (cursor.moveToNext()) {
            TeamBlessingBagMessageBean messageBean = new TeamBlessingBagMessageBean();
            // Column names here must match the keys used in addBlessingBagMessage, or
            // getColumnIndex finds nothing for them.
            long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
            String messageUuid = cursor.getString(cursor.getColumnIndex("messageUuid"));
            String messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
            String luckyBagId = cursor.getString(cursor.getColumnIndex("luckyBagId"));
            String luckyBagOwnerAvatar = cursor.getString(cursor.getColumnIndex("luckyBagOwnerAvatar"));
            String luckyBagOwnerMid = cursor.getString(cursor.getColumnIndex("luckyBagOwnerMid"));
            String luckyBagOwnerName = cursor.getString(cursor.getColumnIndex("luckyBagOwnerName"));
            String luckyBagType = cursor.getString(cursor.getColumnIndex("luckyBagType"));
            int luckyBagThresholdType = cursor.getInt(cursor.getColumnIndex("luckyBagThresholdType"));
            String fromAccount = cursor.getString(cursor.getColumnIndex("account"));
            int receiveStatus = cursor.getInt(cursor.getColumnIndex("status"));
            int hasOpen = cursor.getInt(cursor.getColumnIndex("hasOpen"));
            String word = cursor.getString(cursor.getColumnIndex("word"));
            String customNickname = cursor.getString(cursor.getColumnIndex("customNickname"));
            messageBean.messageTime = messageTime;
            // teamId is copied from the argument instead of the row, which is equal because the
            // selection filtered on it.
            messageBean.teamId = teamId;
            messageBean.messageUuid = messageUuid;
            messageBean.messageContent = messageContent;
            messageBean.luckyBagId = luckyBagId;
            messageBean.luckyBagOwnerAvatar = luckyBagOwnerAvatar;
            messageBean.luckyBagOwnerMid = luckyBagOwnerMid;
            messageBean.luckyBagOwnerName = luckyBagOwnerName;
            messageBean.luckyBagType = luckyBagType;
            messageBean.luckyBagThresholdType = luckyBagThresholdType;
            messageBean.status = receiveStatus;
            messageBean.hasOpen = hasOpen;
            messageBean.fromAccount = fromAccount;
            messageBean.word = word;
            messageBean.customNickname = customNickname;
            messageList.add(messageBean);
        }
        // Releases the cursor once every row has been copied into beans.
        cursor.close();
        return messageList;
    }

    //根据群id 和 消息的uuid 查询群祝福红包消息
    public TeamBlessingBagMessageBean findBlessingBagMessageByUuid(String teamId, String messageUuid) {
        String activeMid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Matching on team, uuid and owner picks out one account's copy of one message.
        String selection = "teamId=? and messageUuid=? and mid=?";
        String[] selectionArgs = {teamId, messageUuid, activeMid};
        TeamBlessingBagMessageBean messageBean = null;
        Cursor cursor = db.query("x7TeamBlessingBagMessageInfo", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            //move中取出的是执行了查询的语句后的第一个数据
            if (cursor.moveToFirst()) {
                messageBean = new TeamBlessingBagMessageBean();
                long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                String messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
                String luckyBagId = cursor.getString(cursor.getColumnIndex("luckyBagId"));
                String luckyBagOwnerAvatar = cursor.getString(cursor.getColumnIndex("luckyBagOwnerAvatar"));
                String luckyBagOwnerMid = cursor.getString(cursor.getColumnIndex("luckyBagOwnerMid"));
                String luckyBagOwnerName = cursor.getString(cursor.getColumnIndex("luckyBagOwnerName"));
                String luckyBagType = cursor.getString(cursor.getColumnIndex("luckyBagType"));
                int luckyBagThresholdType = cursor.getInt(cursor.getColumnIndex("luckyBagThresholdType"));
                String fromAccount = cursor.getString(cursor.getColumnIndex("account"));
                int receiveStatus = cursor.getInt(cursor.getColumnIndex("status"));
                int hasOpen = cursor.getInt(cursor.getColumnIndex("hasOpen"));
                String word = cursor.getString(cursor.getColumnIndex("word"));
                String customNickname = cursor.getString(cursor.getColumnIndex("customNickname"));
                messageBean.messageTime = messageTime;
                messageBean.teamId = teamId;
                // The uuid, like teamId, is taken from the arguments since the selection
                // guarantees they match.
                messageBean.messageUuid = messageUuid;
                messageBean.messageContent = messageContent;
                messageBean.luckyBagId = luckyBagId;
                messageBean.luckyBagOwnerAvatar = luckyBagOwnerAvatar;
                messageBean.luckyBagOwnerMid = luckyBagOwnerMid;
                messageBean.luckyBagOwnerName = luckyBagOwnerName;
                messageBean.luckyBagType = luckyBagType;
                messageBean.luckyBagThresholdType = luckyBagThresholdType;
                messageBean.fromAccount = fromAccount;
                messageBean.status = receiveStatus;
                messageBean.hasOpen = hasOpen;
                messageBean.word = word;
                messageBean.customNickname = customNickname;
            }
        }
        cursor.close();
        // Null means no row for this team, uuid and current user, which is the signal
        // addNoRepetitionBlessingBagMessage uses to insert.
        return messageBean;
    }

    //根据群id 删除指定群的祝福红包消息
    public boolean deleteBlessingBagMessageByTeamId(String teamId) {
        String activeMid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = "teamId=? and mid=?";
        String[] selectionArgs = {teamId, activeMid};
        // delete returns how many rows it removed.
        int delete = db.delete("x7TeamBlessingBagMessageInfo", selection, selectionArgs);
        // True only if at least one row went; for example a team with nothing stored gives 0 and
        // so false, although nothing failed.
        return delete != 0;
    }

    //根据群id和消息的uuid 删除指定消息
    public boolean deleteBlessingBagMessageByUuid(String teamId, String messageUuid) {
        String activeMid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = "teamId=? and messageUuid=? and mid=?";
        String[] selectionArgs = {teamId, messageUuid, activeMid};
        // Removes every copy of that uuid for the current user, including duplicates from repeated
        // inserts.
        int delete = db.delete("x7TeamBlessingBagMessageInfo", selection, selectionArgs);
        return delete != 0;
    }

    //根据群id和红包的id 删除指定消息
    public boolean deleteBlessingBagMessageByLuckyBagId(String teamId, String luckyBagId) {
        String activeMid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = "teamId=? and luckyBagId=? and mid=?";
        String[] selectionArgs = {teamId, luckyBagId, activeMid};
        // Deletes by lucky-bag id, so all messages in the group that refer to that bag for this
        // user are removed together.
        int delete = db.delete("x7TeamBlessingBagMessageInfo", selection, selectionArgs);
        return delete != 0;
    }

    //添加祝福红包消息 (只添加没有添加过的消息，uuid相同时若领取状态不同则更新状态)
    public void addNoRepetitionBlessingBagMessage(TeamBlessingBagMessageBean teamBlessingBagMessageBean) {
        try {
            // Looks up the current user's existing copy of this message by team and uuid.
            TeamBlessingBagMessageBean messageBean =
                    findBlessingBagMessageByUuid(teamBlessingBagMessageBean.teamId, teamBlessingBagMessageBean.messageUuid);
            // Inserts only when no copy exists; when one exists, only a differing status is
            // written back, and other fields such as hasOpen or content are left as stored.
            // Example: stored status 0 and incoming 1 leads to an update, while incoming 0 changes
            // nothing.
            if (messageBean == null) {
                //添加祝福红包消息到数据库中
                addBlessingBagMessage(teamBlessingBagMessageBean);
            } else if (messageBean.status != teamBlessingBagMessageBean.status) {
                //如果消息的状态不相等，则更新消息在数据库中的领取状态
                updateBlessingBagReceiveStatus(teamBlessingBagMessageBean.teamId, teamBlessingBagMessageBean.messageUuid, teamBlessingBagMessageBean.status);
            }
        } catch (Exception e) {
            // Any failure, including one from reading the user or opening the database, is logged
            // and swallowed, so the caller gets no result; the boolean from addBlessingBagMessage
            // is also dropped here.
            LogUtils.logError("TeamBlessingBagMessageDao添加消息出错：" + LogUtils.stackTraceOf(e));
        }
    }

    //修改祝福红包的展开状态（同个群的所有祝福红包展开状态一致）
    public void updateBlessingBagOpenStatus(String teamId, int hasOpen) {
        // hasOpen is written to every row of the group for the current user, which keeps one
        // shared expanded state for the whole group.
        try {
            String activeMid = X7UserDataManger.getUserBean().mid;
            SQLiteDatabase db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("hasOpen", hasOpen);
            String whereClause = "teamId=? and mid=?";
            String[] whereArgs = {teamId, activeMid};
            // The count of changed rows is not checked, so a group with no stored rows passes
            // silently.
            db.update("x7TeamBlessingBagMessageInfo", values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            // The trace goes both to standard error and to the app log; the exception is not
            // passed on.
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    //根据群id和消息的uuid 修改祝福红包的领取状态
    public void updateBlessingBagReceiveStatus(String teamId, String messageUuid, int status) {
        try {
            String activeMid = X7UserDataManger.getUserBean().mid;
            SQLiteDatabase db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            String whereClause = "teamId=? and messageUuid=? and mid=?";
            String[] whereArgs = {teamId, messageUuid, activeMid};
            // Changes only the status column; every row with this team, uuid and owner gets the
            // new value.
            db.update("x7TeamBlessingBagMessageInfo", values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    //根据群id和祝福红包的id 修改祝福红包的领取状态
    public void updateBlessingBagReceiveStatusByLuckyBagId(String teamId, String luckyBagId, int status) {
        try {
            String activeMid = X7UserDataManger.getUserBean().mid;
            SQLiteDatabase db = helper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            String whereClause = "teamId=? and luckyBagId=? and mid=?";
            String[] whereArgs = {teamId, luckyBagId, activeMid};
            // Keyed by lucky-bag id instead of uuid, so all messages pointing at the same bag in
            // this group take the same status.
            db.update("x7TeamBlessingBagMessageInfo", values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    //根据群id和红包的id 查询祝福红包消息
    public TeamBlessingBagMessageBean findCommandBlessingBagWithCommand(String teamId, String luckyBagId) {
        // Returns the current user's first stored message for this lucky bag in the group, or null
        // if there is none.
        String activeMid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = "teamId=? and luckyBagId=? and mid=?";
        String[] selectionArgs = {teamId, luckyBagId, activeMid};
        // The local variable has the same name as the class; the new expression below still names
        // the type, while the other uses refer to this variable.
        TeamBlessingBagMessageBean TeamBlessingBagMessageBean = null;
        Cursor cursor = db.query("x7TeamBlessingBagMessageInfo", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            //move中取出的是执行了查询的语句后的第一个数据
            if (cursor.moveToFirst()) {
                TeamBlessingBagMessageBean = new TeamBlessingBagMessageBean();
                long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                String messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
                // Unlike the uuid lookup, the uuid here is read from the row because the query
                // keys on luckyBagId.
                String messageUuid = cursor.getString(cursor.getColumnIndex("messageUuid"));
                String luckyBagOwnerAvatar = cursor.getString(cursor.getColumnIndex("luckyBagOwnerAvatar"));
                String luckyBagOwnerMid = cursor.getString(cursor.getColumnIndex("luckyBagOwnerMid"));
                String luckyBagOwnerName = cursor.getString(cursor.getColumnIndex("luckyBagOwnerName"));
                String luckyBagType = cursor.getString(cursor.getColumnIndex("luckyBagType"));
                int luckyBagThresholdType = cursor.getInt(cursor.getColumnIndex("luckyBagThresholdType"));
                String fromAccount = cursor.getString(cursor.getColumnIndex("account"));
                int receiveStatus = cursor.getInt(cursor.getColumnIndex("status"));
                int hasOpen = cursor.getInt(cursor.getColumnIndex("hasOpen"));
                String word = cursor.getString(cursor.getColumnIndex("word"));
                String customNickname = cursor.getString(cursor.getColumnIndex("customNickname"));
                TeamBlessingBagMessageBean.messageTime = messageTime;
                TeamBlessingBagMessageBean.teamId = teamId;
                TeamBlessingBagMessageBean.messageUuid = messageUuid;
                TeamBlessingBagMessageBean.messageContent = messageContent;
                // luckyBagId is copied from the argument, which the selection already matched.
                TeamBlessingBagMessageBean.luckyBagId = luckyBagId;
                TeamBlessingBagMessageBean.luckyBagOwnerAvatar = luckyBagOwnerAvatar;
                TeamBlessingBagMessageBean.luckyBagOwnerMid = luckyBagOwnerMid;
                TeamBlessingBagMessageBean.luckyBagOwnerName = luckyBagOwnerName;
                TeamBlessingBagMessageBean.luckyBagType = luckyBagType;
                TeamBlessingBagMessageBean.luckyBagThresholdType = luckyBagThresholdType;
                TeamBlessingBagMessageBean.fromAccount = fromAccount;
                TeamBlessingBagMessageBean.status = receiveStatus;
                TeamBlessingBagMessageBean.hasOpen = hasOpen;
                TeamBlessingBagMessageBean.word = word;
                TeamBlessingBagMessageBean.customNickname = customNickname;
            }
            // Here the cursor is closed inside the null check, after the first row has been read.
            cursor.close();
        }
        // Null when no row matches, or when the query gave no cursor.
        return TeamBlessingBagMessageBean;
    }
}
