/*
 * Hides messages tied to foreign users when the account's foreign comment switch is "-1".
 * filterAbroadMessages returns the input list unchanged when filtering is off; otherwise it
 * returns a new list without the messages that isFilterAbroadMessage rejects. The checks run in a
 * fixed order: my own message, then a foreign viewer, then a foreign sender, then an @ of me, then
 * an @ of a foreign user. Whether a user is foreign comes from the x7IsForeignUser extension field
 * of that user's info.
 */
package com.netease.nim.uikit.business.session.helper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来过滤、判断一条消息能否呈现
 *
 */

public class MessageFilter {

    public static List<IMMessage> filterAbroadMessages(List<IMMessage> list) {
        if (!needFilterAbroadMessage()) {
            return list;
        }
        List<IMMessage> mlist = new ArrayList<>();
        for (IMMessage msg : list) {
            if (!isFilterAbroadMessage(msg)) {
                mlist.add(msg);
            }
        }
        return mlist;
    }

    /**
     * 是否是外籍用户评论，如果是就需要过滤掉
     */
    public static boolean isFilterAbroadMessage(IMMessage message) {
        // 如果不需要过滤外籍消息，直接返回
        if (!needFilterAbroadMessage()) {
            return false;
        }
        // 自己发的评论不做过滤
        if (message.getFromAccount().equals(getMyAccount())) {
            return false;
        }

        // 自己是外籍，所有消息都可见
        if (isMeAbroad()) {
            return false;
        }

        // 消息来源是外籍，则过滤
        if (fromAbroadUser(message.getFromAccount())) {
            return true;
        }

        // 如果消息@的人里有我，那也不过滤
        if (isAitMe(message)) {
            return false;
        }

        // 如果消息@的人里有外籍，则过滤
        if (isAitAbroad(message)) {
            return true;
        }

        return false;
    }

    /**
     * 自己是否是外籍用户
     */
    private static boolean isMeAbroad() {
        String myAccount = getMyAccount();
        return !TextUtils.isEmpty(myAccount) && fromAbroadUser(myAccount);
    }

    /**
     * 是否@的人里有外籍用户
     */
    private static boolean isAitAbroad(IMMessage message) {
        MemberPushOption pushOption = message.getMemberPushOption();
        // Mentions are read from the force-push list, and only when force push is on; a missing or
        // empty list means nobody is mentioned.
        if (pushOption != null && pushOption.isForcePush() && pushOption.getForcePushList() != null && pushOption.getForcePushList().size() > 0) {
            for (String account : pushOption.getForcePushList()) {
                if (fromAbroadUser(account)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否@了我
     */
    private static boolean isAitMe(IMMessage message) {
        MemberPushOption pushOption = message.getMemberPushOption();
        String myAccount = getMyAccount();
        if (pushOption != null && pushOption.isForcePush() && pushOption.getForcePushList() != null && !TextUtils.isEmpty(myAccount) && pushOption.getForcePushList().contains(myAccount)) {
            return true;
        }
        return false;
    }

    /**
     * 我的ID
     */
    private static String getMyAccount() {
        LoginInfo loginInfo = XIMUserManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getAccount();
        }
        return null;
    }

    /**
     * 是否需要过滤外籍用户的消息
     */
    private static boolean needFilterAbroadMessage() {
        String foreignCommentSwitch = XIMUserManager.getInstance().getForeignCommentSwitch();
        // Any other value, including null, turns filtering off.
        return "-1".equals(foreignCommentSwitch);
    }

    /**
     * 检查用户是否是外籍用户
     */
    private static boolean fromAbroadUser(String memberId) {
        NimUserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(memberId);
        Object x7IsForeignUser = null;
        if (userInfo != null && userInfo.getExtensionMap() != null) {
            x7IsForeignUser = userInfo.getExtensionMap().get("x7IsForeignUser");
        }
        // Only a value equal to Integer 1 counts; a string "1" or a Long 1 does not, because
        // equals compares types.
        return x7IsForeignUser != null && x7IsForeignUser.equals(1);
    }

}
