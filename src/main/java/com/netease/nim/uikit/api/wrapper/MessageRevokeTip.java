package com.netease.nim.uikit.api.wrapper;

import android.text.TextUtils;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The tip that replaces a recalled message: who recalled it.
 */
public class MessageRevokeTip {

    /**
     * "<name>撤回了一条消息", the name being "你" for this user. The recaller is revokeAccount,
     * or the sender when that is empty.
     */
    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        String account = TextUtils.isEmpty(revokeAccount) ? item.getFromAccount() : revokeAccount;
        String name;
        if (item.getSessionType() == SessionTypeEnum.Team) {
            name = TeamHelper.getTeamMemberDisplayNameYou(item.getSessionId(), account);
        } else {
            name = UserInfoHelper.getUserDisplayNameEx(account, "你");
        }
        return name + "撤回了一条消息";
    }
}
