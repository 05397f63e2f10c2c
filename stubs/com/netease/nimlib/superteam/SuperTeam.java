// Stand-in for the NetEase IM SDK (NIM): a super team (internal com.netease.nimlib.superteam.SuperTeam)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.superteam;

public class SuperTeam {
    private String id;
    private String name;
    private int memberLimit;
    private String introduce;
    private String announcement;
    private long verifyType;
    private String extension;
    private String extServer;
    private String icon;
    private long beInviteMode;
    private long inviteMode;
    private long teamUpdateMode;
    private long extensionUpdateMode;
    private long muteMode;
    /** the current account's member bits in the team */
    private int memberBits;

    public static void setMemberBits(SuperTeam team, int bits) {
        team.memberBits = bits;
    }

    public int getMemberBits() {
        return memberBits;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setVerifyType(long verifyType) {
        this.verifyType = verifyType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setExtServer(String extServer) {
        this.extServer = extServer;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBeInviteMode(long beInviteMode) {
        this.beInviteMode = beInviteMode;
    }

    public void setInviteMode(long inviteMode) {
        this.inviteMode = inviteMode;
    }

    public void setTeamUpdateMode(long teamUpdateMode) {
        this.teamUpdateMode = teamUpdateMode;
    }

    public void setExtensionUpdateMode(long extensionUpdateMode) {
        this.extensionUpdateMode = extensionUpdateMode;
    }

    public void setMuteMode(long muteMode) {
        this.muteMode = muteMode;
    }
}
