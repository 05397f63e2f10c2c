/*
 * Applies super-team changes to the local database and SuperTeamCache, then reports them through
 * TeamEventSender. removeSuperTeam flags the team's rows as invalid with SQL updates, and
 * applyTeamUpdate copies tagged fields onto the cached team before handing it to
 * applyTeamMemberUpdate to be saved and announced. The member save paths first run
 * updateMemberIfChanged, which moves a changed bit value from the current account's member record
 * onto its team. parseTeamAttributes turns a JSON object with numeric-string keys into the
 * ProtoFieldSet form that applyTeamUpdate reads.
 */
package com.netease.nimlib.superteam;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.db.helper.SqlUtils;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class SuperTeamHelper {

    /**
     * 清除团队信息数据。
     * 当isDelete=true时标记删除SuperTeam和SuperTeamUser
     * 当isDelete=false时标记删除SuperTeamUser
     */
    public static void removeSuperTeam(String superTeamId, String source, boolean isDelete, boolean isSendNotify) {
        // Zeroes the stored member timestamp for this team before any rows are changed.
        SuperTeamSync.saveMemberTimestamp(superTeamId, 0l);
        if (isDelete) {
            // With isDelete the team row loses valid_flag; otherwise only member_flag is cleared.
            // In both cases the id goes through SqlUtils.escapeQuotes before it is placed between
            // single quotes.
            String SQL = "UPDATE " + "super_team" + " set valid_flag='0' where id='" + SqlUtils.escapeQuotes(superTeamId) + "'";
            DbManager.getInstance().getDatabase().execSQL(SQL);
            Logger.info("SuperTeamDBHelper", "delete " + "super_team" + " id = " + superTeamId);
        } else {
            String SQL = "UPDATE " + "super_team" + " set member_flag='0' where id='" + SqlUtils.escapeQuotes(superTeamId) + "'";
            DbManager.getInstance().getDatabase().execSQL(SQL);
            Logger.info("SuperTeamDBHelper", "quit super id = " + superTeamId);
        }
        SuperTeamSync.saveMemberTimestamp(superTeamId, 0l);//重置同步时间戳

        // Runs in both branches, so every member row with this tid gets valid='0' whether the team
        // was deleted or only left.
        String SQL0 = "update " + "super_tuser" + " set valid='0' where tid='" + SqlUtils.escapeQuotes(superTeamId) + "'";
        DbManager.getInstance().getDatabase().execSQL(SQL0);
        Logger.info("SuperTeamDBHelper", "clear team  member, tid is " + superTeamId);

        if (isSendNotify) {
            // The team is read from the cache after the SQL updates and passed on as returned,
            // null included.
            SuperTeam superTeam = SuperTeamCache.getSuperTeam(superTeamId);
            TeamEventSender.notifySuperTeamRemoved(superTeam, source);
        }
    }

    /**
     * 应用团队更新
     */
    public static void applyTeamUpdate(String teamId, ProtoFieldSet teamInfoFs, String source) {
        // For a team id that is not cached, no field is applied and no event is sent.
        SuperTeam superTeam = SuperTeamCache.getSuperTeam(teamId);
        if (superTeam == null) {
            return;
        }
        // 字符串按下标读取，数值按字段号读取
        for (int i = 0; i < teamInfoFs.fields.size(); i++) {
            // Tags with no case below are skipped. For example, a set holding tag 3 at index 0
            // sets the name from getStringAt(0).
            int field = teamInfoFs.getTag(i);
            switch (field) {
                case 3:
                    superTeam.setName(teamInfoFs.getStringAt(i));
                    break;
                case 12:
                    // Tag 12 is read as an int; tags 16, 21 to 24 and 101 are read as longs.
                    superTeam.setMemberLimit(teamInfoFs.getInteger(field));
                    break;
                case 14:
                    superTeam.setIntroduce(teamInfoFs.getStringAt(i));
                    break;
                case 15:
                    superTeam.setAnnouncement(teamInfoFs.getStringAt(i));
                    break;
                case 16:
                    superTeam.setVerifyType(teamInfoFs.getLong(field));
                    break;
                case 18:
                    superTeam.setExtension(teamInfoFs.getStringAt(i));
                    break;
                case 19:
                    superTeam.setExtServer(teamInfoFs.getStringAt(i));
                    break;
                case 20:
                    superTeam.setIcon(teamInfoFs.getStringAt(i));
                    break;
                case 21:
                    superTeam.setBeInviteMode(teamInfoFs.getLong(field));
                    break;
                case 22:
                    superTeam.setInviteMode(teamInfoFs.getLong(field));
                    break;
                case 23:
                    superTeam.setTeamUpdateMode(teamInfoFs.getLong(field));
                    break;
                case 24:
                    superTeam.setExtensionUpdateMode(teamInfoFs.getLong(field));
                    break;
                case 101:
                    superTeam.setMuteMode(teamInfoFs.getLong(field));
                    break;
            }
        }
        // Runs even when no tag matched, so the team is still saved and an update event is sent.
        applyTeamMemberUpdate(superTeam, source);
    }

    public static void applyTeamMemberUpdate(SuperTeam superTeam, String source) {
        // The bits come from the cache by team id and are set on the team before it is saved, so
        // the saved team carries them.
        int memberBits = SuperTeamCache.queryMemberBits(superTeam.getId());
        SuperTeam.setMemberBits(superTeam, memberBits);
        List<SuperTeam> updateTeams = new ArrayList<>(1);
        updateTeams.add(superTeam);
        SuperTeamCache.saveSuperTeams(updateTeams);
        TeamEventSender.notifySuperTeamUpdated(superTeam, source);
    }

    public static void applyMemberUpdate(ProtoFieldSet fs, String source) {
        // Tag 1 (team id) and tag 3 (account) pick the member. Tags 5, 7, 12 and 13 are applied
        // only when present.
        String teamId = fs.getString(1);
        String account = fs.getString(3);
        SuperTeamMember2 superTeamMember2 = SuperTeamCache.getMember(teamId, account);
        // When the member is not cached, the update is dropped with no save and no event.
        if (superTeamMember2 != null) {
            if (fs.has(5)) {
                String nick = fs.getString(5);
                superTeamMember2.setNick(nick);
            }
            if (fs.has(7)) {
                int opinion = fs.getInteger(7);
                superTeamMember2.setOpinion(opinion);
            }
            if (fs.has(12)) {
                String custom = fs.getString(12);
                superTeamMember2.setCustom(custom);
            }
            if (fs.has(13)) {
                long updateTime = fs.getLong(13);
                superTeamMember2.setUpdateTime(updateTime);
            }
            saveTeamMember(superTeamMember2, source);
        }
    }

    public static void saveTeamMember(SuperTeamMember2 superTeamMember2, String source) {
        // Called before saveMembers, so the bit comparison is made against what the cache held
        // before this save.
        updateMemberIfChanged(superTeamMember2, source);
        List<SuperTeamMember2> superTeamMember2List = new ArrayList<>(1);
        superTeamMember2List.add(superTeamMember2);
        SuperTeamCache.saveMembers(superTeamMember2List);
        TeamEventSender.notifyMemberUpdated(superTeamMember2, source);
    }

    /**
     * Each member is checked one at a time, then all are saved in one call and announced in one
     * batch event.
     */
    public static void saveTeamMembers(ArrayList<SuperTeamMember2> superTeamMembers, String source) {
        for (SuperTeamMember2 superTeamMember2 : superTeamMembers) {
            updateMemberIfChanged(superTeamMember2, source);
        }
        SuperTeamCache.saveMembers(superTeamMembers);
        TeamEventSender.notifyMembersUpdated(superTeamMembers, source);
    }

    public static void saveTeamUser(String teamId, String account, String source) {
        SuperTeamCache.updateTeamUser(teamId, account);
        TeamEventSender.notifyTeamUserChanged(teamId, account, source);
    }

    /**
     * 群成员的群属性变更影响群非群成员属性
     */
    public static void updateMemberIfChanged(SuperTeamMember2 superTeamMember2, String source) {
        // Only the current account's record can change team bits. For example, cached bits 0 and
        // member bits 1 set the team's bits to 1 and send an update event, while equal values do
        // nothing. The team is announced here but not saved.
        if (superTeamMember2.getAccount().equals(AccountInfo.getCurrentAccount())) {
            int oldBits = SuperTeamCache.queryMemberBits(superTeamMember2.getTid());
            if (oldBits != superTeamMember2.getBits()) {
                SuperTeam superTeam = SuperTeamCache.getSuperTeam(superTeamMember2.getTid());
                if (superTeam != null) {
                    SuperTeam.setMemberBits(superTeam, superTeamMember2.getBits());
                    TeamEventSender.notifySuperTeamUpdated(superTeam, source);
                }
            }
        }
    }

    /**
     * Each account gets its own cache update and event; an empty list does nothing.
     */
    public static void saveTeamUsers(String teamId, List<String> accounts, String source) {
        for (String account : accounts) {
            saveTeamUser(teamId, account, source);
        }
    }

    public static ProtoFieldSet parseTeamAttributes(JSONObject jsonObject) {
        ProtoFieldSet fs = new ProtoFieldSet();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Every key must parse as an integer, or Integer.parseInt throws
            // NumberFormatException. Each value is stored as the string from JsonUtils.getString,
            // so {"3":"abc"} puts "abc" under tag 3, which applyTeamUpdate reads as the name.
            fs.put(Integer.parseInt(key), JsonUtils.getString(jsonObject, key));
        }
        return fs;
    }
}
