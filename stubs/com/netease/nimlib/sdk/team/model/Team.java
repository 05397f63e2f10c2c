// Stand-in for the NetEase IM SDK (NIM): a team (Team); implemented by com.netease.nimlib.team.db.Team2
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getAnnouncement();

    String getIntroduce();

    String getCreator();

    int getMemberCount();

    int getMemberLimit();

    VerifyTypeEnum getVerifyType();

    long getCreateTime();

    boolean isMyTeam();

    String getExtension();

    String getExtServer();

    TeamMessageNotifyTypeEnum getMessageNotifyType();

    boolean isAllMute();

    TeamAllMuteModeEnum getMuteMode();
}
