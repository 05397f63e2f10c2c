// Stand-in for the NetEase IM SDK (NIM): a super-team member record (internal com.netease.nimlib.superteam.SuperTeamMember2)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.superteam;

import com.netease.nimlib.sdk.superteam.SuperTeamMember;

public class SuperTeamMember2 implements SuperTeamMember {
    private String tid;
    private String account;
    private String nick;
    /** the member's notify bits in the team */
    private int opinion;
    private String custom;
    private long updateTime;

    public SuperTeamMember2(String tid, String account) {
        this.tid = tid;
        this.account = account;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getTeamNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOpinion(int opinion) {
        this.opinion = opinion;
    }

    public int getBits() {
        return opinion;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
