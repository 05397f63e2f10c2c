/*
 * Flattens a team lucky-bag message into one record. The session id, uuid, content, time and
 * sender are copied from the IMMessage, and the bag fields from an X7BlessingBagMessageBean. The
 * two argument constructors copy the same way and differ only in parameter order. The no-argument
 * constructor leaves every field at its default.
 */
package com.netease.nim.uikit.x7.bean;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.AppContextHolder;

public class TeamBlessingBagMessageBean {
    public String teamId;
    public String messageUuid;
    public String messageContent;
    public long messageTime;
    public String luckyBagType;
    public int luckyBagThresholdType;
    public String luckyBagOwnerMid;
    public String luckyBagOwnerName;
    public String luckyBagOwnerAvatar;
    public String luckyBagId;
    public int status;
    public String fromAccount;
    public int hasOpen;
    public String word;

    public String customNickname;

    /**
     * Both msg and bean must be non-null, because each is dereferenced before any check.
     */
    public TeamBlessingBagMessageBean(IMMessage msg, int status, int hasOpen, X7BlessingBagMessageBean bean) {
        teamId = msg.getSessionId();
        messageUuid = msg.getUuid();
        messageContent = msg.getContent();
        messageTime = msg.getTime();
        luckyBagType = bean.luckyBagType;
        luckyBagThresholdType = bean.luckyBagThresholdType;
        luckyBagOwnerMid = bean.luckyBagOwnerMid;
        // Only user bags (type "1") keep the owner's name. Every other type, including a null one,
        // gets the localized official label from app resources. Calling equals on the constant
        // means a null luckyBagType does not throw.
        if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_USER.equals(luckyBagType)) {
            luckyBagOwnerName = bean.luckyBagOwnerName;
        } else {
            luckyBagOwnerName = AppContextHolder.getString(R.string.x7_im_official);
        }
        luckyBagOwnerAvatar = bean.luckyBagOwnerAvatar;
        luckyBagId = bean.luckyBagId;
        this.status = status;
        fromAccount = msg.getFromAccount();
        this.hasOpen = hasOpen;
        // word is copied only for command bags (threshold type 2). For normal or super bags it
        // stays null, even when the source bean has a word.
        if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND == bean.luckyBagThresholdType) {
            word = bean.word;
        }
        customNickname = bean.customNickname;
    }

    public TeamBlessingBagMessageBean() {
    }

    /**
     * Gives the same result as the constructor above, so keep the two in step when fields are
     * added.
     */
    public TeamBlessingBagMessageBean (IMMessage msg, X7BlessingBagMessageBean bean, int status, int hasOpen){
        teamId = msg.getSessionId();
        messageUuid = msg.getUuid();
        messageContent = msg.getContent();
        messageTime = msg.getTime();
        luckyBagType = bean.luckyBagType;
        luckyBagThresholdType = bean.luckyBagThresholdType;
        luckyBagOwnerMid = bean.luckyBagOwnerMid;
        if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_USER.equals(luckyBagType)) {
            luckyBagOwnerName = bean.luckyBagOwnerName;
        } else {
            luckyBagOwnerName = AppContextHolder.getString(R.string.x7_im_official);
        }
        luckyBagOwnerAvatar = bean.luckyBagOwnerAvatar;
        luckyBagId = bean.luckyBagId;
        this.status = status;
        fromAccount = msg.getFromAccount();
        this.hasOpen = hasOpen;
        if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND == bean.luckyBagThresholdType) {
            word = bean.word;
        }
        customNickname = bean.customNickname;
    }
}
