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

    public static void notifySuperTeamUpdated(com.netease.nimlib.superteam.SuperTeam team, String source) {
        EventCenter.post("SuperTeamServiceObserver/observeTeamUpdate", Collections.singletonList(team));
    }

    public static void notifySuperTeamRemoved(com.netease.nimlib.superteam.SuperTeam team, String source) {
        EventCenter.post("SuperTeamServiceObserver/observeTeamRemove", team);
    }

    public static void notifyMemberUpdated(com.netease.nimlib.superteam.SuperTeamMember2 member, String source) {
        EventCenter.post("SuperTeamServiceObserver/observeMemberUpdate", Collections.singletonList(member));
    }

    public static void notifyMembersUpdated(List<com.netease.nimlib.superteam.SuperTeamMember2> members, String source) {
        EventCenter.post("SuperTeamServiceObserver/observeMemberUpdate", new ArrayList<>(members));
    }

    public static void notifyTeamUserChanged(String tid, String account, String source) {
        EventCenter.post("SuperTeamServiceObserver/observeMemberUpdate",
                Collections.singletonList(com.netease.nimlib.superteam.SuperTeamCache.getMember(tid, account)));
    }

    public static void notifyRecentSession(com.netease.nimlib.message.RecentSession session) {
        EventCenter.post("MsgServiceObserve/observeRecentContact", Collections.singletonList(session));
    }

    public static void notifyRevoke(com.netease.nimlib.sdk.msg.model.RevokeMsgNotification n) {
        EventCenter.post("MsgServiceObserve/observeRevokeMessage", n);
    }

    public static void notifyCustomNotification(com.netease.nimlib.sdk.msg.model.CustomNotification n) {
        EventCenter.post("MsgServiceObserve/observeCustomNotification", n);
    }

    public static void notifySystemMessage(com.netease.nimlib.sdk.msg.model.SystemMessage m) {
        EventCenter.post("SystemMessageObserver/observeReceiveSystemMsg", m);
    }

    /** Messages still being sent when the link came back: their states as they are. */
    public static void notifyPendingMessages(List<? extends IMMessage> messages) {
        for (IMMessage m : messages) {
            EventCenter.post("MsgServiceObserve/observeMsgStatus", m);
        }
    }

    public static void notifyTeamAck(Object ack) {
        EventCenter.post("MsgServiceObserve/observeTeamMessageReceipt", ack);
    }

    public static void sendReceipts(List<com.netease.nimlib.sdk.msg.model.MessageReceipt> receipts) {
        if (receipts != null) {
            EventCenter.post("MsgServiceObserve/observeMessageReceipt", new ArrayList<>(receipts));
        }
    }

    public static void sendReadAcks(List<?> acks) {
        EventCenter.post("MsgServiceObserve/observeReadAck", new ArrayList<>(acks));
    }

    /** An event object goes to the observers of its class (e.g. "RobotChangedNotify"). */
    public static void sendEvent(Object event) {
        EventCenter.post("Event/" + event.getClass().getSimpleName(), event);
    }

    public static void notifyBlackListChanged(Object notify) {
        EventCenter.post("FriendServiceObserve/observeBlackListChangedNotify", notify);
    }

    public static void notifyMuteListChanged(Object notify) {
        EventCenter.post("FriendServiceObserve/observeMuteListChangedNotify", notify);
    }

    public static void notifyMuteSwitchChanged(boolean enabled) {
        EventCenter.post("SettingsServiceObserver/observeMultiportPushConfigNotify", enabled);
    }

    public static void notifySwitchChanged(boolean enabled) {
        EventCenter.post("EventSubscribeServiceObserver/observeEventSwitch", enabled);
    }

    public static void notifyUserInfoUpdated(List<? extends com.netease.nimlib.sdk.uinfo.model.NimUserInfo> infos) {
        EventCenter.post("UserServiceObserve/observeUserInfoUpdate", new ArrayList<>(infos));
    }

    public static void sendMessages(List<? extends IMMessage> messages) {
        if (!messages.isEmpty()) {
            EventCenter.post("MsgServiceObserve/observeReceiveMessage", new ArrayList<IMMessage>(messages));
        }
    }
}
