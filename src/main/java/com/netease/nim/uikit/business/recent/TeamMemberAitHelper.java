package com.netease.nim.uikit.business.recent;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.util.List;

/**
 * @s in team messages: whether a message names this user, and colouring the names in a text.
 */
public class TeamMemberAitHelper {

    /** Colour of an @name in a text. */
    private static final int AIT_COLOR = Color.parseColor("#12cdb0");

    /**
     * True for a team message forcing a push to this user: to the whole team (no list) or to a
     * list holding this user's account.
     */
    public static boolean isAitMessage(IMMessage message) {
        if (message == null || message.getSessionType() != SessionTypeEnum.Team) {
            return false;
        }
        MemberPushOption option = message.getMemberPushOption();
        if (option == null || !option.isForcePush()) {
            return false;
        }
        List<String> accounts = option.getForcePushList();
        return accounts == null || accounts.contains(NimUIKit.getAccount());
    }

    /** Colours every "@" + name in the text; returns the same SpannableString. */
    public static SpannableString replaceAitForeground(String name, SpannableString text) {
        if (name == null || name.isEmpty() || text == null) {
            return text;
        }
        String target = "@" + name;
        String plain = text.toString();
        int from = plain.indexOf(target);
        while (from >= 0) {
            text.setSpan(new ForegroundColorSpan(AIT_COLOR), from, from + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = plain.indexOf(target, from + target.length());
        }
        return text;
    }
}
