/*
 * Looks up teams and team members through the IM client's TeamService and reports each answer to a
 * SimpleCallback as a success flag, the result and a response code. The get* methods return at
 * once from blocking local queries. fetchTeamById and fetchTeamMemberList ask asynchronously and
 * answer in the SDK's callback. fetchTeamMember answers synchronously from the local member. A
 * null callback is skipped in every fetch.
 */
package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Teams and team members, from the IM client's local data (get*) or asked for (fetch*).
 */
public class TeamProvider {

    public Team getTeamById(String teamId) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
    }

    public void fetchTeamById(String teamId, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team result, Throwable exception) {
                if (callback != null) {
                    // Success needs both a success code and a team, so a success code with a null
                    // team is reported as failure, with that code.
                    callback.onResult(code == ResponseCode.RES_SUCCESS && result != null, result, code);
                }
            }
        });
    }

    public TeamMember getTeamMember(String teamId, String account) {
        return NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
    }

    public void fetchTeamMember(String teamId, String account, SimpleCallback<TeamMember> callback) {
        // Answers from the local member before returning, with no request made, so a member
        // missing locally gives false with RES_EXCEPTION.
        TeamMember member = getTeamMember(teamId, account);
        if (callback != null) {
            callback.onResult(member != null, member, member != null ? ResponseCode.RES_SUCCESS : ResponseCode.RES_EXCEPTION);
        }
    }

    public void fetchTeamMemberList(String teamId, final SimpleCallback<List<TeamMember>> callback) {
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                if (callback != null) {
                    // Unlike fetchTeamById, success depends on the code alone; the list passed
                    // along is not checked for null.
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }
}
