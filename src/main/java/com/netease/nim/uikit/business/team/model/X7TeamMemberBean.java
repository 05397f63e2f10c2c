package com.netease.nim.uikit.business.team.model;

import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * A row of the team member lists (@ picker, member management).
 */
public class X7TeamMemberBean {

    public TeamMember teamMember;

    /** Name shown: the team nick or the user's name. */
    public String usrNickName;

    /** Index letter the list is grouped by ("@" first, "#" last). */
    public String sortLetters;

    /** The "@ everyone" row. */
    public boolean isManager;

    /** A team manager (not the owner). */
    public boolean isLowTeamManager;

    public boolean isMute;

    /** The name starts with a digit. */
    public boolean isFirstNumber;

    /** The member's last message text and its time (ms). */
    public String latestMessage;
    public long messageTime;

    public String getSortLetters() {
        return sortLetters;
    }
}
