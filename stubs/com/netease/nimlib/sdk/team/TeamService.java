// Stand-in for the NetEase IM SDK (NIM): the team service (TeamService); served by com.netease.nimlib.local.TeamServiceImpl
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Declares the team calls: searching, applying, approving or rejecting, removing and quitting,
 * muting, updating, and queries. Most calls return an InvocationFuture. The team list, one team
 * and one member also have blocking Block forms that return the value directly.
 */
public interface TeamService {
    InvocationFuture<Team> searchTeam(String tid);

    InvocationFuture<Team> applyJoinTeam(String tid, String postscript);

    InvocationFuture<Void> passApply(String tid, String account);

    InvocationFuture<Void> rejectApply(String tid, String account, String reason);

    InvocationFuture<Void> removeMember(String tid, String account);

    InvocationFuture<Void> quitTeam(String tid);

    InvocationFuture<List<Team>> queryTeamList();

    List<Team> queryTeamListBlock();

    InvocationFuture<Team> queryTeam(String tid);

    Team queryTeamBlock(String tid);

    InvocationFuture<List<TeamMember>> queryMemberList(String tid);

    InvocationFuture<TeamMember> queryTeamMember(String tid, String account);

    TeamMember queryTeamMemberBlock(String tid, String account);

    InvocationFuture<Void> muteTeam(String tid, TeamMessageNotifyTypeEnum notifyType);

    InvocationFuture<Void> muteTeamMember(String tid, String account, boolean mute);

    InvocationFuture<Void> updateTeam(String tid, TeamFieldEnum field, Serializable value);

    InvocationFuture<Void> updateMyMemberExtension(String tid, Map<String, Object> extension);

    void refreshTeamMessageReceipt(List<IMMessage> messages);
}
