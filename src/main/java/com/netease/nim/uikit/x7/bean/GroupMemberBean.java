/*
 * A plain mutable holder for one member's latest message in one team. Its strings are null and its
 * time is zero until the setters fill them.
 */
package com.netease.nim.uikit.x7.bean;

/**
 * A team member's last message in a team (a row of GroupMembersDao).
 */
public class GroupMemberBean {

    private String teamId;
    private String accountId;
    private String latestMessage;
    /**
     * Time of latestMessage; stays 0 until set.
     */
    private long messageTime;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }
}
