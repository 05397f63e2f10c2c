// Stand-in for the NetEase IM SDK (NIM): the SDK's team member object behind TeamMember (internal com.netease.nimlib.team.db.TeamMember2)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.team.db;

import com.netease.nimlib.local.JsonMaps;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Map;

public class TeamMember2 implements TeamMember {
    private String tid;
    private String account;
    private int type = TeamMemberType.Normal.getValue();
    private String nickname;
    private boolean inTeam = true;
    private String customExtension;
    private int muteState;
    private long joinTime;
    private String invitorAccid;
    private long teamFlag;

    @Override
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public TeamMemberType getType() {
        return TeamMemberType.typeOfValue(type);
    }

    public void setMemberType(long type) {
        this.type = (int) type;
    }

    @Override
    public String getTeamNick() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    @Override
    public Map<String, Object> getExtension() {
        return JsonMaps.toMap(customExtension);
    }

    public String getCustomExtension() {
        return customExtension;
    }

    public void setCustomExtension(String customExtension) {
        this.customExtension = customExtension;
    }

    @Override
    public boolean isMute() {
        return muteState == 1;
    }

    public void setMuteState(int muteState) {
        this.muteState = muteState;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public String getInvitorAccid() {
        return invitorAccid;
    }

    public void setInvitorAccid(String invitorAccid) {
        this.invitorAccid = invitorAccid;
    }

    public long getTeamFlag() {
        return teamFlag;
    }

    public void setTeamFlag(long teamFlag) {
        this.teamFlag = teamFlag;
    }

    public TeamMember2 copy() {
        TeamMember2 m = new TeamMember2();
        m.tid = tid; m.account = account; m.type = type; m.nickname = nickname; m.inTeam = inTeam;
        m.customExtension = customExtension; m.muteState = muteState; m.joinTime = joinTime;
        m.invitorAccid = invitorAccid; m.teamFlag = teamFlag;
        return m;
    }
}
