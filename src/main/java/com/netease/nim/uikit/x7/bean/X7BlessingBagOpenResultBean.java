/*
 * Holds the outcome of opening a lucky bag: rule text, owner and receiver avatars, and the award's
 * notify message, name, type, amount and extra info. It also carries a list of open records and a
 * list of quick-reply messages, each entry held in its own nested serializable bean. Most fields
 * are private and reached through accessors, but awardType and luckyBagReceiverAvatar have getters
 * and no setters.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;
import java.util.List;

public class X7BlessingBagOpenResultBean implements Serializable {
    //回复消息类型
    public static final String LUCKY_BAG_THANKS_TIP = "1";


    private String luckyBagRuleDesc;
    private String luckyBagOwnerName;
    private String luckyBagOwnerAvatar;
    private String luckyBagReceiverAvatar;
    private String awardNotifyMsg;
    private String awardName;
    /**
     * Kept as a string at the top level, while each OpenLuckyBagRecordsBean carries its own
     * awardType for its record.
     */
    private String awardType;
    private int awardAmount;
    private String awardExtendInfo;
    /**
     * Both lists stay null until they are set or filled, and their getters return the stored list
     * rather than a copy.
     */
    private List<OpenLuckyBagRecordsBean> openLuckyBagRecords;
    private List<QuickRepliesBean> quickReplies;

    /**
     * The user and official open-chance values are ints with getters only. Nothing in this class
     * sets them, and the class gives no meaning to their values.
     */
    private int hasOpenUserLuckyBagChance;

    private int hasOpenOfficialLuckyBagChance;

    public int getHasOpenUserLuckyBagChance() {
        return hasOpenUserLuckyBagChance;
    }

    public int getHasOpenOfficialLuckyBagChance() {
        return hasOpenOfficialLuckyBagChance;
    }

    /**
     * A public field, unlike the private fields around it, so it is read and written directly
     * without accessors.
     */
    public String customNickname;

    public String getLuckyBagRuleDesc() {
        return luckyBagRuleDesc;
    }

    public void setLuckyBagRuleDesc(String luckyBagRuleDesc) {
        this.luckyBagRuleDesc = luckyBagRuleDesc;
    }

    public String getLuckyBagOwnerName() {
        return luckyBagOwnerName;
    }

    public void setLuckyBagOwnerName(String luckyBagOwnerName) {
        this.luckyBagOwnerName = luckyBagOwnerName;
    }

    public String getLuckyBagOwnerAvatar() {
        return luckyBagOwnerAvatar;
    }

    public void setLuckyBagOwnerAvatar(String luckyBagOwnerAvatar) {
        this.luckyBagOwnerAvatar = luckyBagOwnerAvatar;
    }

    public String getAwardNotifyMsg() {
        return awardNotifyMsg;
    }

    public void setAwardNotifyMsg(String awardNotifyMsg) {
        this.awardNotifyMsg = awardNotifyMsg;
    }

    public String getAwardType() {
        return awardType;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public int getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(int awardAmount) {
        this.awardAmount = awardAmount;
    }

    public String getAwardExtendInfo() {
        return awardExtendInfo;
    }

    public String getLuckyBagReceiverAvatar() {
        return luckyBagReceiverAvatar;
    }

    public void setAwardExtendInfo(String awardExtendInfo) {
        this.awardExtendInfo = awardExtendInfo;
    }

    public List<OpenLuckyBagRecordsBean> getOpenLuckyBagRecords() {
        return openLuckyBagRecords;
    }

    public void setOpenLuckyBagRecords(List<OpenLuckyBagRecordsBean> openLuckyBagRecords) {
        this.openLuckyBagRecords = openLuckyBagRecords;
    }

    public List<QuickRepliesBean> getQuickReplies() {
        return quickReplies;
    }

    public void setQuickReplies(List<QuickRepliesBean> quickReplies) {
        this.quickReplies = quickReplies;
    }

    /**
     * One open record: who opened the bag (username), the award message and that award's type, all
     * as strings.
     */
    public static class OpenLuckyBagRecordsBean implements Serializable {

        private String username;
        private String awardMsg;
        private String awardType;

        public String getAwardType() {
            return awardType;
        }

        public void setAwardType(String awardType) {
            this.awardType = awardType;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAwardMsg() {
            return awardMsg;
        }

        public void setAwardMsg(String awardMsg) {
            this.awardMsg = awardMsg;
        }
    }


    /**
     * One quick-reply suggestion, holding only its message text.
     */
    public static class QuickRepliesBean implements Serializable {

        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
