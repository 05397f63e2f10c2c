// Stand-in for the NetEase IM SDK (NIM): the client's super teams and members (internal com.netease.nimlib.superteam.SuperTeamCache)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.superteam;

import com.netease.nimlib.AccountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SuperTeamCache {
    private static final Map<String, SuperTeam> teams = new HashMap<>();
    private static final Map<String, SuperTeamMember2> members = new HashMap<>();

    private SuperTeamCache() {
    }

    private static String key(String tid, String account) {
        return tid + "/" + account;
    }

    public static synchronized SuperTeam getSuperTeam(String tid) {
        return teams.get(tid);
    }

    public static synchronized void saveSuperTeams(List<SuperTeam> list) {
        for (SuperTeam t : list) {
            teams.put(t.getId(), t);
        }
    }

    public static synchronized SuperTeamMember2 getMember(String tid, String account) {
        return members.get(key(tid, account));
    }

    public static SuperTeamMember2 querySuperTeamMember(String tid, String account) {
        return getMember(tid, account);
    }

    public static synchronized void saveMembers(List<SuperTeamMember2> list) {
        for (SuperTeamMember2 m : list) {
            members.put(key(m.getTid(), m.getAccount()), m);
        }
    }

    /** The account is in the team (a member record without details yet). */
    public static synchronized void updateTeamUser(String tid, String account) {
        if (!members.containsKey(key(tid, account))) {
            members.put(key(tid, account), new SuperTeamMember2(tid, account));
        }
    }

    /** The current account's member bits in the team (0 when not a member). */
    public static synchronized int queryMemberBits(String tid) {
        SuperTeamMember2 me = members.get(key(tid, AccountInfo.getCurrentAccount()));
        return me == null ? 0 : me.getBits();
    }
}
