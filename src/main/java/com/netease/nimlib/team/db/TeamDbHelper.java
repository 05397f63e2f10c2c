/*
 * Applies server-sent team and member changes to the local store and fires update events after
 * each write. Changes arrive as ProtoFieldSet objects keyed by numeric tags. The update methods
 * load the stored Team2 or TeamMember2, overwrite only the tagged fields, then go through saveTeam
 * or saveTeamMember, which reconcile the current user's team flag before storing and notifying.
 * removeTeam either invalidates or deletes a team and invalidates its member rows with raw SQL,
 * while parseTeam builds a Team2 from a JSON "tinfo" object through jsonToFieldSet.
 */
package com.netease.nimlib.team.db;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.event2.TeamEventSender;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.db.helper.SqlUtils;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class TeamDbHelper {

    /**
     * Returns without saving or notifying when the team is not stored locally. Tags missing from
     * the switch are skipped, and the team is saved once after the loop rather than once per
     * field.
     */
    public static void applyTeamUpdate(String tid, ProtoFieldSet fieldSet) {
        Team2 team = TeamStore.queryTeam(tid);
        if (team == null) {
            return;
        }
        // String values are read by position, the other values by tag
        for (int i = 0; i < fieldSet.properties.size(); i++) {
            int tag = fieldSet.getTagAt(i);
            switch (tag) {
                case 3:
                    team.setName(fieldSet.getStringAt(i));
                    break;
                case 12:
                    team.setConfigBits(fieldSet.getLong(tag));
                    break;
                case 14:
                    team.setIntroduce(fieldSet.getStringAt(i));
                    break;
                case 15:
                    team.setAnnouncement(fieldSet.getStringAt(i));
                    break;
                case 16:
                    team.setVerifyType(fieldSet.getInteger(tag));
                    break;
                case 18:
                    team.setExtension(fieldSet.getStringAt(i));
                    break;
                case 19:
                    team.setServerExtension(fieldSet.getStringAt(i));
                    break;
                case 20:
                    team.setIcon(fieldSet.getStringAt(i));
                    break;
                case 21:
                    team.setBeInviteMode(fieldSet.getInteger(tag));
                    break;
                case 22:
                    team.setInviteMode(fieldSet.getInteger(tag));
                    break;
                case 23:
                    team.setUpdateMode(fieldSet.getInteger(tag));
                    break;
                case 24:
                    team.setExtensionUpdateMode(fieldSet.getInteger(tag));
                    break;
                case 101:
                    team.setMuteMode(fieldSet.getInteger(tag));
                    break;
            }
        }
        saveTeam(team);
    }

    public static void saveTeam(Team2 team) {
        // The flag is re-read from the store and put on the incoming Team2 before
        // TeamStore.saveTeam, so a team built from server data carries the locally kept flag into
        // the save.
        Team2.setTeamFlag(team, TeamStore.queryTeamFlag(team.getId()));
        TeamStore.saveTeam(team);
        TeamEventSender.notifyTeamUpdated(team);
    }

    public static void applyTeamMemberUpdate(ProtoFieldSet fieldSet) {
        // Tag 1 is passed as the team id and tag 3 as the account, matching the
        // queryTeamMember(teamId, account) order used in setTeamMemberMute. Unlike
        // applyTeamUpdate, each field is guarded by has(), so absent tags keep their stored
        // values.
        TeamMember2 teamMember = TeamStore.queryTeamMember(fieldSet.getString(1), fieldSet.getString(3));
        if (teamMember != null) {
            if (fieldSet.has(5)) {
                teamMember.setNickname(fieldSet.getString(5));
            }
            if (fieldSet.has(7)) {
                teamMember.setMemberType(fieldSet.getLong(7));
            }
            if (fieldSet.has(12)) {
                teamMember.setCustomExtension(fieldSet.getString(12));
            }
            if (fieldSet.has(13)) {
                teamMember.setMuteState(fieldSet.getInteger(13));
            }
            saveTeamMember(teamMember);
        }
    }

    public static void saveTeamMember(TeamMember2 teamMember) {
        // Runs before the store write, so a flag change on the current user's own row reaches the
        // team, and its team-updated event fires before the member event.
        syncSelfTeamFlag(teamMember);
        // A one-element list lets the single-member path reuse the batch store call.
        List<TeamMember2> teamMembers = new ArrayList(1);
        teamMembers.add(teamMember);
        TeamStore.saveTeamMembers(teamMembers);
        TeamEventSender.notifyTeamMemberUpdated(teamMember);
    }

    public static void saveTeamMembers(ArrayList<TeamMember2> teamMembers) {
        // Every flag is synced first, then the list is written in one batch and reported in one
        // event.
        for (TeamMember2 teamMember2 : teamMembers) {
            syncSelfTeamFlag(teamMember2);
        }
        TeamStore.saveTeamMembers(teamMembers);
        TeamEventSender.notifyTeamMembersUpdated(teamMembers);
    }

    public static void updateTeamAlias(String tid, String alias) {
        TeamStore.updateAlias(tid, alias);
        TeamEventSender.notifyAliasUpdated(tid, alias);
    }

    // Copies the current user's member flag onto the team when it changed
    public static void syncSelfTeamFlag(TeamMember2 teamMember) {
        // Only the current user's row is considered, and only when its flag differs from the
        // stored team flag, so an unchanged flag fires no event. getAccount() must not be null, or
        // equals throws.
        if (teamMember.getAccount().equals(AccountInfo.getCurrentAccount())
                && TeamStore.queryTeamFlag(teamMember.getTid()) != teamMember.getTeamFlag()) {
            Team2 team = TeamStore.queryTeam(teamMember.getTid());
            // When the team is not stored, the flag change is dropped without an event.
            if (team != null) {
                Team2.setTeamFlag(team, teamMember.getTeamFlag());
                TeamEventSender.notifyTeamUpdated(team);
            }
        }
    }

    public static void updateTeamAliases(String tid, List<String> accounts) {
        for (String account : accounts) {
            updateTeamAlias(tid, account);
        }
    }

    public static void removeTeam(String teamId, boolean isInvalid, boolean isBroadcast) {
        // The sync time is reset to 0 both before and after the removal.
        SuperTeamSync.setSyncTime(teamId, 0L);
        // In the delete path the team is read before deleteTeam, since the event needs it
        // afterwards. In the invalid path it is read again after the update, so the event carries
        // the row with valid_flag set to '0'.
        Team2 removedTeam = isInvalid ? null : TeamStore.queryTeam(teamId);
        if (isInvalid) {
            // teamId is concatenated into a quoted SQL literal, so it goes through
            // SqlUtils.escapeQuotes first.
            DbManager.getInstance().getDatabase().execSQL("UPDATE " + "team" + " set valid_flag='0' where id='" + SqlUtils.escapeQuotes(teamId) + "'");
            Logger.info("TeamDBHelper", "delete " + "team" + " id = " + teamId);
        } else {
            TeamStore.deleteTeam(teamId);
        }
        SuperTeamSync.setSyncTime(teamId, 0L);
        // Member rows are invalidated in both paths, never deleted.
        DbManager.getInstance().getDatabase().execSQL("update tuser set valid='0' where tid='" + SqlUtils.escapeQuotes(teamId) + "'");
        Logger.info("TeamDBHelper", "clear team  member, tid is " + teamId);
        if (isBroadcast) {
            TeamEventSender.notifyTeamRemoved(isInvalid ? TeamStore.queryTeam(teamId) : removedTeam);
        }
    }

    public static void setTeamMemberMute(String teamId, String account, boolean mute) {
        // mute is written as '1' or '0', and the member is read back after the write so the event
        // reflects the new value.
        DbManager.getInstance().getDatabase().execSQL("update tuser set mute='" + (mute ? 1 : 0) + "' where tid='" + SqlUtils.escapeQuotes(teamId) + "' and account='" + SqlUtils.escapeQuotes(account) + "'");
        TeamEventSender.notifyTeamMemberUpdated(TeamStore.queryTeamMember(teamId, account));
    }

    public static Team2 parseTeam(String attach) {
        // Returns null for empty input, malformed JSON, a missing "tinfo" key or any failure in
        // Team2.fromFieldSet.
        if (TextUtils.isEmpty(attach)) {
            return null;
        }
        try {
            return Team2.fromFieldSet(jsonToFieldSet(new JSONObject(attach).getJSONObject("tinfo")));
        } catch (Exception e) {
            return null;
        }
    }

    public static Team2 parseTeam(JSONObject tinfoJson) {
        if (tinfoJson == null) {
            return null;
        }
        try {
            return Team2.fromFieldSet(jsonToFieldSet(tinfoJson));
        } catch (Exception e) {
            return null;
        }
    }

    // JSON keys are the numeric property tags
    public static ProtoFieldSet jsonToFieldSet(JSONObject tinfoJson) {
        ProtoFieldSet fieldSet = new ProtoFieldSet();
        Iterator iterator = tinfoJson.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Each value is stored as a string, so {"3":"Chat"} yields tag 3 with "Chat". A
            // non-numeric key makes parseInt throw, which either parseTeam overload turns into
            // null.
            fieldSet.put(Integer.parseInt(key), JsonUtils.getString(tinfoJson, key));
        }
        return fieldSet;
    }
}
