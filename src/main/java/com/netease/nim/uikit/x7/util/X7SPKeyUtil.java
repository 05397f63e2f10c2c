/*
 * Builds the string keys under which per-team and per-user values are stored. Most keys join a
 * fixed prefix, the team id and the current user's mid read from X7UserDataManger at call time, so
 * each logged-in account gets separate values. The rest are fixed strings or use only the team id.
 * Callers reach the methods through the lazily created instance from getInstance; the class holds
 * no other state.
 */
package com.netease.nim.uikit.x7.util;

import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.weldania.base.manager.user.X7UserDataManger;

/**
 * Description: SPKey工具类
 */
public class X7SPKeyUtil {

    private static X7SPKeyUtil x7SPKeyUtil;

    /**
     * Creates the shared instance on first call. The instance has no fields, so every result
     * depends only on the arguments and the current user.
     */
    public static X7SPKeyUtil getInstance() {
        if (null == x7SPKeyUtil) {
            synchronized (X7SPKeyUtil.class) {
                x7SPKeyUtil = new X7SPKeyUtil();
            }
        }
        return x7SPKeyUtil;
    }

    /**
     * 获取群公告key
     */
    public String getTeamAnnouncementKey(String teamId) {
        // Example: teamId "123" and mid "9" give "sp_yunXun_MyGroupActivity_teamId123$mid=9". The
        // mid is read on every call, so keys follow the user who is current at that moment.
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_MyGroupActivity_teamId" + teamId
                + "$mid=" + mid;
    }

    /**
     * 获取X7BlessingBag是否已经处理时的key
     * 口令类型按 luckyBagId 区分，其他类型按 messageUid 区分
     */
    public String getMsgViewHolderX7BlessingBagKey(String teamId, String messageUid, String luckyBagId, int type) {
        String mid = X7UserDataManger.getUserBean().mid;
        // Command-type bags are keyed by luckyBagId, so two messages carrying the same bag share
        // one key. Every other type is keyed by messageUid.
        return type != X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND ?
                        "sp_msgViewHolderX7BlessingBag" + teamId
                                + "$mid=" + mid
                                + "$messageId" + messageUid
                :
                "sp_msgViewHolderX7BlessingBag" + teamId
                        + "$mid=" + mid
                        + "$luckyBagId" + luckyBagId;

    }

    public String getTeamRuleKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_teamRule_teamId" +
                "$mid=" + mid;
    }

    /**
     * 获取群公告信息key
     */
    public String getTeamNoticeContentKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_teamAnnouncement_teamId" + teamId
                + "$mid=" + mid;
    }

    /**
     * @at消息存储key
     */
    public String getUserAitMessageSizeKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_TeamMemberAitHelper_aitMessageSize" + teamId
                + "$mid=" + mid;
    }

    /**
     * 抢红包消息存储key
     */
    public String getBlessingBagMessageSizeKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_TeamMemberBlessingBagHelper_MessageSize" + teamId
                + "$mid=" + mid;
    }

    public String getBlessingBagMessageReceiveChanceKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_TeamMemberBlessingBagHelper_receive_chance_Size" + teamId
                + "$mid=" + mid;
    }

    public String getUserBlessingBagReceiveChanceKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_TeamMemberBlessingBagHelper_user_receive_chance_Size" + teamId
                + "$mid=" + mid;
    }

    public String getOfficialBlessingBagReceiveChanceKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_TeamMemberBlessingBagHelper_official_receive_chance_Size" + teamId
                + "$mid=" + mid;
    }

    /**
     * This key and the next use "$mid" without an equals sign. Key strings must stay exactly as
     * written, or values saved under the old text are no longer matched.
     */
    public String getHaveCountDownBlessingBagMessageTipsKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXin_teamMemberCountDownBlessingBagHelper_MessageTipsSize" + teamId
                + "$mid" + mid;
    }

    public String getHaveCountDownBlessingBagGroupId() {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXin_have_countDownBlessingBag_groupIds" +
                "$mid"+mid;
    }

    /**
     * @ALL/其他key
     */
    public String getAitAllOrOtherKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "sp_yunXun_TeamMemberAitHelper_newest_aitAllOrOther" + teamId
                + "$mid=" + mid;
    }

    /**
     * 获取当前群特别公告
     */
    public String getSpecialNoticeContentKey(String teamId) {
        // The team id comes first and there is no user part, so every account on the device shares
        // this key for a team.
        return "$teamId=" + teamId +
                "sp_yunXun_specialNoticeMessage_latest";
    }

    /**
     * 保存当前群特别公告
     */
    public String getSaveSpecialNoticeContentKey(String teamId) {
        return "$teamId=" + teamId +
                "sp_yunXun_specialNoticeMessage_save";
    }

    /**
     * 区分有规则和没规则
     */
    public String getNewestGroupRuleKey() {
        // A fixed key with no team or user part.
        return "sp_yunXun_teamRule" +
                "_newest";
    }

    public String getGroupIntegrateKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        return "groupIntegrate" + teamId
                + "$mid=" + mid;
    }


    public String getClearHistoryKey(String teamId) {
        String mid = X7UserDataManger.getUserBean().mid;
        // Uses "&" separators. For example, team "123" and mid "9" give "clearHistory&123&mid=9".
        return "clearHistory" + "&" + teamId
                + "&mid=" + mid;
    }

    /**
     * 从直播群出
     */
    public String getInLiveGroupJumpTo() {
        // This and the following keys are plain constants, independent of team and user.
        return "inLiveGroupJumpTo";
    }

    public String getInLiveGroupJumpToGid() {
        return "inLiveGroupJumpToGid";
    }

    public String getInLiveGroupJumpToOsType() {
        return "inLiveGroupJumpToOsType";
    }

    public String getIsInLiveGroupJump() {
        return "isInLiveGroupJump";
    }

    public String getLiveIsMuteKey() {
        return "liveIsMute";
    }

    public String getLiveIsShowBarrage() {
        return "liveIsShowBarrage";
    }

    public String getIsLiveFloatViewOpen(){
        return "settingCenter_live_float_view";
    }
}
