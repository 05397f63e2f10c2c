package com.netease.nim.uikit.business.team.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * How team members are named in a team: the nick they set in the team, else their own name.
 */
public class TeamHelper {

    private static final String YOU = "你";

    public static String getTeamMemberDisplayName(String teamId, String account) {
        return getDisplayNameWithoutMe(teamId, account);
    }

    /** "你" for this user, the member's name for anyone else. */
    public static String getTeamMemberDisplayNameYou(String teamId, String account) {
        if (account != null && account.equals(NimUIKit.getAccount())) {
            return YOU;
        }
        return getDisplayNameWithoutMe(teamId, account);
    }

    /** The member's name, this user included. */
    public static String getDisplayNameWithoutMe(String teamId, String account) {
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return UserInfoHelper.getUserName(account);
    }
}
