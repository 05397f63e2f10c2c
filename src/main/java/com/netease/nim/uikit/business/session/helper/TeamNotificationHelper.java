package com.netease.nim.uikit.business.session.helper;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The one-line text of a new message shown in the "new message" tip: "name: text" for a text,
 * "name: [消息]" for anything else (team members by their team name).
 */
public class TeamNotificationHelper {

    public static String getMsgShowText(IMMessage message) {
        String name = message.getFromNick();
        if (message.getSessionType() == SessionTypeEnum.Team) {
            name = TeamHelper.getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount());
        }
        String text = message.getMsgType() == MsgTypeEnum.text ? message.getContent() : "[消息]";
        return (name == null ? "" : name + ": ") + text;
    }
}
