/*
 * Stores the team-chat messages in which the current user was @-mentioned, in the table
 * x7TeamAitMessageInfo opened through TeamAitMessageOpenHelper. Each method reads the signed-in
 * user's mid from X7UserDataManger when it is called. Inserts tag rows with that mid, and queries
 * and deletes filter on it, so each user sees only their own rows. Every method opens the
 * database, performs one statement and closes it. addNoRepetitionAitMessage chains
 * findAitMessageByUuid and addAitMessage to insert a message only when its uuid is not yet stored
 * for that team and user.
 */
package com.netease.nim.uikit.x7.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nim.uikit.x7.bean.TeamAitMessageBean;
import com.netease.nim.uikit.x7.db.TeamAitMessageOpenHelper;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊被@讯息对应数据库操作
 */

public class TeamAitMessageDao {
    private TeamAitMessageOpenHelper helper;

    public TeamAitMessageDao(Context context) {
        //相当于创建数据库
        helper = new TeamAitMessageOpenHelper(context);
    }

    // 添加@讯息数据
    public boolean addAitMessage(final String teamId, final String messageUuid, final String messageContent, final long messageTime) {
        String mid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getWritableDatabase(); //一旦调用,就会检查有没有创建数据库,没有就创建,有就打开
        ContentValues values = new ContentValues();
        //往数据里面添加数据
        values.put("teamId", teamId);
        values.put("messageUuid", messageUuid);
        values.put("messageContent", messageContent);
        values.put("messageTime", messageTime);
        values.put("mid", mid);
        long num = db.insert("x7TeamAitMessageInfo", null, values);
        db.close();
        return !(num == -1);
    }

    // 查询群聊消息内容
    public List<TeamAitMessageBean> findMessageByTeamId(final String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        // Returns null rather than an empty list when teamId or mid is empty, so callers must
        // handle both null and an empty list.
        if (ArrayUtils.isEmpty(teamId) || ArrayUtils.isEmpty(mid)) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("x7TeamAitMessageInfo", null, "teamId=? and mid=?",
                new String[]{teamId, mid}, null, null, null);
        List<TeamAitMessageBean> infos = new ArrayList<>();
        // Each row becomes one bean; teamId is taken from the argument, and mid is not copied onto
        // the bean.
        while (cursor.moveToNext()) {
            TeamAitMessageBean array = new TeamAitMessageBean();
            long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
            String messageUuid = cursor.getString(cursor.getColumnIndex("messageUuid"));
            String messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
            array.messageTime = messageTime;
            array.teamId = teamId;
            array.messageUuid = messageUuid;
            array.messageContent = messageContent;
            infos.add(array);
        }
        cursor.close();
        db.close();
        return infos;
    }

    // 查询@讯息某一条
    public TeamAitMessageBean findAitMessageByUuid(final String teamId, final String messageUuid) {
        String mid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("x7TeamAitMessageInfo", null, "teamId=? and messageUuid=? and mid=?",
                new String[]{teamId, messageUuid, mid}, null, null, null);
        TeamAitMessageBean dataBean = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                dataBean = new TeamAitMessageBean();
                long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                String messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
                dataBean.messageTime = messageTime;
                dataBean.teamId = teamId;
                dataBean.messageUuid = messageUuid;
                dataBean.messageContent = messageContent;
                //如果该条件成立,肯定只有一条,直接终止循环
                break;
            }
        }
        // The database is closed here, so a later call opens a fresh one through the helper.
        cursor.close(); //关闭游标
        db.close(); //关闭数据库
        return dataBean;
    }

    // 批量删除群聊消息内容
    public boolean deleteAitMessageByTeamId(final String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getWritableDatabase();
        // 第二个参数，是删除满足自己设定条件数据，比如if条件
        int result = db.delete("x7TeamAitMessageInfo", "teamId=? and mid=?", new String[]{teamId, mid});
        db.close();
        if (result == 0) {
            return false;
        }
        return true;
    }

    // 单条删除
    public boolean deleteAitMessageByUuid(final String teamId, final String messageUuid) {
        String mid = X7UserDataManger.getUserBean().mid;
        SQLiteDatabase db = helper.getWritableDatabase();
        // 第二个参数，是删除满足自己设定条件数据，比如if条件
        int result = db.delete("x7TeamAitMessageInfo", "teamId=? and messageUuid=? and mid=?", new String[]{teamId, messageUuid, mid});
        db.close();
        if (result == 0) {
            return false;
        }
        return true;
    }

    public void addNoRepetitionAitMessage(final String teamId, final String messageUuid, final String messageContent, final long messageTime) {
        try {
            // If findAitMessageByUuid returns a bean, the message is already stored and nothing is
            // added.
            TeamAitMessageBean dateBean = findAitMessageByUuid(teamId, messageUuid);
            if (dateBean == null) {
                //如果不存在,则添加进去
                addAitMessage(teamId, messageUuid, messageContent, messageTime);
            }
        } catch (Exception e) {
            // Any exception from the lookup or the insert is logged and swallowed, so the caller
            // returns normally and gets no indication of whether a row was added.
            LogUtils.logError("TeamAitMessageDao添加消息出错：" + LogUtils.getExceptionMessage(e));
        }
    }
}
