package com.netease.nim.uikit.business.session.helper;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;

/**
 * The one-line text of a new message shown in the "new message" tip: "name: text" for a text,
 * "name: [消息]" for anything else (team members by their team name); and the words of a team
 * notification (its row in the chat).
 */
public class TeamNotificationHelper {

    /** A team notification's words, e.g. "小明加入了群聊" (this user: "你"). */
    public static String getTeamNotificationText(IMMessage message) {
        String tid = message.getSessionId();
        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
        StringBuilder targets = new StringBuilder();
        if (attachment instanceof MemberChangeAttachment) {
            for (String target : ((MemberChangeAttachment) attachment).getTargets()) {
                targets.append(targets.length() == 0 ? "" : "、").append(TeamHelper.getTeamMemberDisplayNameYou(tid, target));
            }
        }
        switch (attachment == null ? NotificationType.undefined : attachment.getType()) {
            case InviteMember:
                return TeamHelper.getTeamMemberDisplayNameYou(tid, message.getFromAccount()) + "邀请" + targets + "加入了群聊";
            case PassTeamApply:
            case AcceptInvite:
                return targets + "加入了群聊";
            case LeaveTeam:
                return targets + "退出了群聊";
            case KickMember:
                return targets + "被移出了群聊";
            case MuteTeamMember:
                return targets + (((MuteMemberAttachment) attachment).isMute() ? "被禁言" : "被解除禁言");
            case UpdateTeam:
                return TeamHelper.getTeamMemberDisplayNameYou(tid, message.getFromAccount()) + "更新了群资料";
            default:
                return "群通知";
        }
    }

    public static String getMsgShowText(IMMessage message) {
        String name = message.getFromNick();
        if (message.getSessionType() == SessionTypeEnum.Team) {
            name = TeamHelper.getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount());
        }
        String text = message.getMsgType() == MsgTypeEnum.text ? message.getContent() : "[消息]";
        return (name == null ? "" : name + ": ") + text;
    }
}
