// Stand-in for the NetEase IM SDK (NIM): the SDK's team tables (internal com.netease.nimlib.team.db.TeamStore), in the SQLite database of com.netease.nimlib.db.DbManager: the stand-in server's teams and members
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.team.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.db.NimDatabase;

import java.util.ArrayList;
import java.util.List;

public final class TeamStore {
    private TeamStore() {
    }

    private static NimDatabase db() {
        return DbManager.getInstance().getDatabase();
    }

    public static synchronized Team2 queryTeam(String tid) {
        List<Team2> list = teams("SELECT * FROM team WHERE id=?", tid);
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized List<Team2> queryTeams() {
        return teams("SELECT * FROM team WHERE valid_flag=1 ORDER BY create_time");
    }

    private static List<Team2> teams(String sql, String... args) {
        List<Team2> out = new ArrayList<>();
        Cursor c = db().query(sql, args);
        if (c == null) {
            return out;
        }
        try {
            while (c.moveToNext()) {
                Team2 t = new Team2();
                t.setId(c.getString(c.getColumnIndex("id")));
                t.setName(c.getString(c.getColumnIndex("name")));
                t.setIcon(c.getString(c.getColumnIndex("icon")));
                t.setType(c.getInt(c.getColumnIndex("type")));
                t.setAnnouncement(c.getString(c.getColumnIndex("announcement")));
                t.setIntroduce(c.getString(c.getColumnIndex("introduce")));
                t.setCreator(c.getString(c.getColumnIndex("creator")));
                t.setMemberLimit(c.getInt(c.getColumnIndex("member_limit")));
                t.setVerifyType(c.getInt(c.getColumnIndex("verify_type")));
                t.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
                t.setExtension(c.getString(c.getColumnIndex("extension")));
                t.setServerExtension(c.getString(c.getColumnIndex("server_extension")));
                t.setConfigBits(c.getLong(c.getColumnIndex("config_bits")));
                t.setBeInviteMode(c.getInt(c.getColumnIndex("be_invite_mode")));
                t.setInviteMode(c.getInt(c.getColumnIndex("invite_mode")));
                t.setUpdateMode(c.getInt(c.getColumnIndex("update_mode")));
                t.setExtensionUpdateMode(c.getInt(c.getColumnIndex("ext_update_mode")));
                t.setMuteMode(c.getInt(c.getColumnIndex("mute_mode")));
                t.setValid(c.getInt(c.getColumnIndex("valid_flag")) == 1);
                t.setMemberCount(count(t.getId()));
                out.add(t);
            }
        } finally {
            c.close();
        }
        return out;
    }

    private static int count(String tid) {
        Cursor c = db().query("SELECT COUNT(*) FROM tuser WHERE tid=? AND valid=1", tid);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static synchronized void saveTeam(Team2 t) {
        ContentValues v = new ContentValues();
        v.put("id", t.getId());
        v.put("name", t.getName());
        v.put("icon", t.getIcon());
        v.put("type", t.getType().getValue());
        v.put("announcement", t.getAnnouncement());
        v.put("introduce", t.getIntroduce());
        v.put("creator", t.getCreator());
        v.put("member_limit", t.getMemberLimit());
        v.put("verify_type", t.getVerifyType().getValue());
        v.put("create_time", t.getCreateTime());
        v.put("extension", t.getExtension());
        v.put("server_extension", t.getExtServer());
        v.put("config_bits", t.getConfigBits());
        v.put("be_invite_mode", t.getBeInviteMode());
        v.put("invite_mode", t.getInviteMode());
        v.put("update_mode", t.getUpdateMode());
        v.put("ext_update_mode", t.getExtensionUpdateMode());
        v.put("mute_mode", t.getMuteMode().getValue());
        v.put("valid_flag", t.isValid() ? 1 : 0);
        db().replace("team", null, v);
    }

    public static synchronized void deleteTeam(String tid) {
        db().execSQL("DELETE FROM team WHERE id=?", tid);
        db().execSQL("DELETE FROM tuser WHERE tid=?", tid);
    }

    public static synchronized TeamMember2 queryTeamMember(String tid, String account) {
        if (tid == null || account == null) {
            return null;
        }
        List<TeamMember2> list = members("SELECT * FROM tuser WHERE tid=? AND account=?", tid, account);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Members still in the team, in join order. */
    public static synchronized List<TeamMember2> queryTeamMembers(String tid) {
        return members("SELECT * FROM tuser WHERE tid=? AND valid=1 ORDER BY join_time", tid);
    }

    private static List<TeamMember2> members(String sql, String... args) {
        List<TeamMember2> out = new ArrayList<>();
        Cursor c = db().query(sql, args);
        if (c == null) {
            return out;
        }
        try {
            while (c.moveToNext()) {
                TeamMember2 m = new TeamMember2();
                m.setTid(c.getString(c.getColumnIndex("tid")));
                m.setAccount(c.getString(c.getColumnIndex("account")));
                m.setMemberType(c.getInt(c.getColumnIndex("type")));
                m.setNickname(c.getString(c.getColumnIndex("nick")));
                m.setInTeam(c.getInt(c.getColumnIndex("valid")) == 1);
                m.setCustomExtension(c.getString(c.getColumnIndex("custom_ext")));
                m.setMuteState(c.getInt(c.getColumnIndex("mute")));
                m.setJoinTime(c.getLong(c.getColumnIndex("join_time")));
                m.setInvitorAccid(c.getString(c.getColumnIndex("invitor")));
                m.setTeamFlag(c.getLong(c.getColumnIndex("team_flag")));
                out.add(m);
            }
        } finally {
            c.close();
        }
        return out;
    }

    public static synchronized void saveTeamMembers(List<TeamMember2> list) {
        for (TeamMember2 m : list) {
            ContentValues v = new ContentValues();
            v.put("tid", m.getTid());
            v.put("account", m.getAccount());
            v.put("type", m.getType().getValue());
            v.put("nick", m.getTeamNick());
            v.put("valid", m.isInTeam() ? 1 : 0);
            v.put("custom_ext", m.getCustomExtension());
            v.put("mute", m.isMute() ? 1 : 0);
            v.put("join_time", m.getJoinTime());
            v.put("invitor", m.getInvitorAccid());
            v.put("team_flag", m.getTeamFlag());
            db().replace("tuser", null, v);
        }
    }

    /** The current account's notify setting for the team (its member record's flag). */
    public static synchronized long queryTeamFlag(String tid) {
        String account = AccountInfo.getCurrentAccount();
        TeamMember2 me = account == null ? null : queryTeamMember(tid, account);
        return me == null ? 0 : me.getTeamFlag();
    }

    /** Sets the current account's alias (team nick) in the team. */
    public static synchronized void updateAlias(String tid, String alias) {
        if (AccountInfo.getCurrentAccount() == null) {
            return;
        }
        db().execSQL("UPDATE tuser SET nick=? WHERE tid=? AND account=?", alias, tid, AccountInfo.getCurrentAccount());
    }

    /** the team data's version (server time tag) kept by the client */
    private static final java.util.Map<String, Long> timetags = new java.util.HashMap<>();

    public static synchronized void saveTimetag(String tid, long timetag) {
        if (tid != null) {
            timetags.put(tid, timetag);
        }
    }

    public static synchronized void clear() {
        timetags.clear();
        db().execSQL("DELETE FROM team");
        db().execSQL("DELETE FROM tuser");
    }
}
