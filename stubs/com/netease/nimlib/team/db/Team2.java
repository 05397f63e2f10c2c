// Stand-in for the NetEase IM SDK (NIM): the SDK's team object behind Team (internal com.netease.nimlib.team.db.Team2)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.team.db;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class Team2 implements Team {
    private String id;
    private String name;
    private String icon;
    private int type = TeamTypeEnum.Advanced.getValue();
    private String announcement;
    private String introduce;
    private String creator;
    private int memberCount;
    private int memberLimit = 200;
    private int verifyType = VerifyTypeEnum.Apply.getValue();
    private long createTime;
    private boolean myTeam;
    private String extension;
    private String serverExtension;
    private long configBits;
    private int beInviteMode;
    private int inviteMode;
    private int updateMode;
    private int extensionUpdateMode;
    private int muteMode;
    private boolean valid = true;
    /** the current account's notify setting for this team (TeamMessageNotifyTypeEnum value) */
    private long teamFlag;

    public static void setTeamFlag(Team2 team, long flag) {
        team.teamFlag = flag;
    }

    public long getTeamFlag() {
        return teamFlag;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return TeamTypeEnum.typeOfValue(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        return VerifyTypeEnum.typeOfValue(verifyType);
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean isMyTeam() {
        return myTeam;
    }

    public void setMyTeam(boolean myTeam) {
        this.myTeam = myTeam;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String getExtServer() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        return TeamMessageNotifyTypeEnum.typeOfValue((int) teamFlag);
    }

    @Override
    public boolean isAllMute() {
        return muteMode != TeamAllMuteModeEnum.Cancel.getValue();
    }

    @Override
    public TeamAllMuteModeEnum getMuteMode() {
        return TeamAllMuteModeEnum.typeOfValue(muteMode);
    }

    public void setMuteMode(int muteMode) {
        this.muteMode = muteMode;
    }

    public long getConfigBits() {
        return configBits;
    }

    public void setConfigBits(long configBits) {
        this.configBits = configBits;
    }

    public void setBeInviteMode(int beInviteMode) {
        this.beInviteMode = beInviteMode;
    }

    public void setInviteMode(int inviteMode) {
        this.inviteMode = inviteMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public void setExtensionUpdateMode(int extensionUpdateMode) {
        this.extensionUpdateMode = extensionUpdateMode;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getBeInviteMode() {
        return beInviteMode;
    }

    public int getInviteMode() {
        return inviteMode;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public int getExtensionUpdateMode() {
        return extensionUpdateMode;
    }

    /** A team from its numbered fields (1 id, then the tags TeamDbHelper.applyTeamUpdate reads). */
    public static Team2 fromFieldSet(ProtoFieldSet fs) {
        Team2 t = new Team2();
        t.setId(fs.getString(1));
        t.setName(fs.getString(3));
        t.setConfigBits(fs.getLong(12));
        t.setIntroduce(fs.getString(14));
        t.setAnnouncement(fs.getString(15));
        if (fs.has(16)) {
            t.setVerifyType(fs.getInteger(16));
        }
        t.setExtension(fs.getString(18));
        t.setServerExtension(fs.getString(19));
        t.setIcon(fs.getString(20));
        t.setBeInviteMode(fs.getInteger(21));
        t.setInviteMode(fs.getInteger(22));
        t.setUpdateMode(fs.getInteger(23));
        t.setExtensionUpdateMode(fs.getInteger(24));
        t.setMuteMode(fs.getInteger(101));
        return t;
    }

    public Team2 copy() {
        Team2 t = new Team2();
        t.id = id; t.name = name; t.icon = icon; t.type = type; t.announcement = announcement;
        t.introduce = introduce; t.creator = creator; t.memberCount = memberCount;
        t.memberLimit = memberLimit; t.verifyType = verifyType; t.createTime = createTime;
        t.myTeam = myTeam; t.extension = extension; t.serverExtension = serverExtension;
        t.configBits = configBits; t.beInviteMode = beInviteMode; t.inviteMode = inviteMode;
        t.updateMode = updateMode; t.extensionUpdateMode = extensionUpdateMode;
        t.muteMode = muteMode; t.teamFlag = teamFlag; t.valid = valid;
        return t;
    }
}
