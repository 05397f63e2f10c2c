/*
 * Static helpers that recognise blessing-bag team messages and match command words against a list
 * of valid command beans, comparing only each bean's word.
 */
package com.netease.nim.uikit.business.recent;

import android.text.TextUtils;

import com.netease.nim.uikit.x7.bean.X7BlessBagCommandBean;
import com.netease.nim.uikit.x7.db.dao.TeamBlessingBagMessageDao;
import com.netease.nim.uikit.x7.session.extension.BlessingBagAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class TeamMemberBlessingBagHelper {

    private static TeamBlessingBagMessageDao teamBlessingBagMessageDao;
    private static final String KEY_BLESSING_BAG = "blessingBag";

    /**
     * True only for a non-null team-session message whose attachment is a BlessingBagAttachment; a
     * null attachment fails the instanceof test.
     */
    public static boolean isBlessingBagMessage(IMMessage message) {
        if (message == null || message.getSessionType() != SessionTypeEnum.Team) {
            return false;
        }

        MsgAttachment attachment = message.getAttachment();

        if (attachment instanceof BlessingBagAttachment) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first bean whose word equals command, else null; TextUtils.equals treats two
     * nulls as equal.
     */
    public static X7BlessBagCommandBean commandCompare(String command, List<X7BlessBagCommandBean> validCommandList) {
        for (X7BlessBagCommandBean tmp : validCommandList) {
            if (TextUtils.equals(command, tmp.word)) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * Same word comparison as commandCompare, but reports only whether a match exists; an empty
     * list gives false.
     */
    public static boolean isCurrentValidCommandContain(List<X7BlessBagCommandBean> validCommandList, X7BlessBagCommandBean currentBean) {
        for (X7BlessBagCommandBean tmp : validCommandList) {
            if (TextUtils.equals(tmp.word, currentBean.word)) {
                return true;
            }
        }
        return false;
    }
}
