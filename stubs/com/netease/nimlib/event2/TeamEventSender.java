// Stand-in for the NetEase IM SDK (NIM): the SDK's event sender for team/message observers (internal com.netease.nimlib.event2.TeamEventSender)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.event2;

import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.team.db.Team2;
import com.netease.nimlib.team.db.TeamMember2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TeamEventSender {
    private TeamEventSender() {
    }

    public static void notifyTeamUpdated(Team2 team) {
        if (team != null) {
            EventCenter.post("TeamServiceObserver/observeTeamUpdate",
                    Collections.singletonList(ImServer.get().teamView(team)));
        }
    }

    public static void notifyTeamRemoved(Team2 team) {
        if (team != null) {
            EventCenter.post("TeamServiceObserver/observeTeamRemove", ImServer.get().teamView(team));
        }
    }

    public static void notifyTeamMemberUpdated(TeamMember2 member) {
        if (member != null) {
            List<TeamMember2> list = new ArrayList<>(1);
            list.add(member);
            notifyTeamMembersUpdated(list);
        }
    }

    public static void notifyTeamMembersUpdated(List<TeamMember2> members) {
        EventCenter.post("TeamServiceObserver/observeMemberUpdate", new ArrayList<>(members));
    }

    public static void notifyTeamMembersRemoved(List<TeamMember2> members) {
        EventCenter.post("TeamServiceObserver/observeMemberRemove", new ArrayList<>(members));
    }

    public static void notifyAliasUpdated(String tid, String alias) {
        notifyTeamMemberUpdated(com.netease.nimlib.team.db.TeamStore.queryTeamMember(tid,
                com.netease.nimlib.AccountInfo.getCurrentAccount()));
    }

    /** The login data sync began (false) or finished (true). */
    public static void notifySyncStatus(boolean done) {
        EventCenter.post("AuthServiceObserver/observeLoginSyncDataStatus",
                done ? com.netease.nimlib.sdk.auth.constant.LoginSyncStatus.SYNC_COMPLETED
                        : com.netease.nimlib.sdk.auth.constant.LoginSyncStatus.BEGIN_SYNC);
    }

    public static void sendMessages(List<? extends IMMessage> messages) {
        if (!messages.isEmpty()) {
            EventCenter.post("MsgServiceObserve/observeReceiveMessage", new ArrayList<IMMessage>(messages));
        }
    }
}
