/*
 * Shared string identifiers and a few numeric limits for the messaging feature, each literal
 * defined once here so that code referring to the constant shares the same text. The names group
 * by prefix: SDK_MODE_ values, ACTION_ values that their comments describe as broadcasts, and KEY_
 * values that their comments describe as caches. The class holds only constants and has no
 * behaviour.
 */
package com.weldania.x7market.component_base.utils.messaging;

/**
 * 常量类
 */
public class ImConstants {

    /**
     * Only the string value matters at run time. Renaming the constant is harmless, but changing
     * its text changes the identifier that readers and writers match on.
     */
    public static final String SDK_MODE_IS_MUTE = "X7SDK_sdkMode_IsMute";

    public static final String SDK_MODE_UNREAD_AMOUNT = "X7SDK_sdkMode_unReadAmount";

    public static final String SDK_MODE_NEW_ANNOUNCEMENT = "X7SDK_sdkMode_newAnnouncement";

    /**
     * Every SDK_MODE_ constant has a value starting with X7SDK_sdkMode_, which keeps them apart
     * from the sp_, BR_ and bc_ prefixed values further down.
     */
    public static final String SDK_MODE_ADD_GROUP_SUCCEED = "X7SDK_sdkMode_addGroupSucceed";

    /**
     * 群礼物更新广播
     */
    public static final String ACTION_REFRESH_GIFT = "BR_TeamMessageFragment_refresh_Gift";

    /**
     * Like the other SDK_MODE_ values, this is a plain string with no type attached. What is
     * stored or sent under it is decided by the code that uses it.
     */
    public static final String SDK_MODE_JUMP_TO_FLOAT_VIEW = "X7SDK_sdkMode_isJumpToFloatView";

    public static final String SDK_MODE_YUNXIN_SWITCH_STATUS = "X7SDK_sdkMode_yunXinAppSwitchStatus";

    public static final String SDK_MODE_USE_INFO = "X7SDK_sdkMode_useInfo";


    /**
     * 修改群内昵称成功
     */
    public static final String ACTION_MODIFY_NICK_SUCCEED = "modify_succeed_teamNickName";

    /**
     * 初始化缓存
     */
    public static final String KEY_TEAM_ANNOUNCEMENT_TEAM_ID = "sp_yunXun_teamAnnouncement_teamId";

    /**
     * 已进群缓存
     */
    public static final String KEY_MY_GROUP_TEAM_ID = "sp_yunXun_MyGroupActivity_teamId";

    /**
     * @消息总数缓存
     */
    public static final String KEY_AIT_MESSAGE_SIZE = "sp_yunXun_TeamMemberAitHelper_aitMessageSize";
    /**
     * 新@所有人缓存
     */
    public static final String KEY_AIT_ALL_OR_OTHER_NEWEST = "sp_yunXun_TeamMemberAitHelper_newest_aitAllOrOther";

    /**
     * 当前用户是否是群主
     */
    public static final String KEY_CURRENT_USER_IS_MANAGER = "sp_yunXun_currentUser_isManager";

    /**
     * 是否能修改群内昵称
     */
    public static final String KEY_CAN_MODIFY_TEAM_NICK = "sp_isCanModify_teamNick";

    /**
     * 修改群内昵称提示
     */
    public static final String KEY_MODIFY_NICK_HINT = "sp_ModifyUserTeamNickNameAct_modifyHint";
    /**
     * 回复单张截图
     */
    public static final String KEY_REPLY_ONE_PICTURE = "sp_MyImgsActivity2_user_reply_onepicture_GameTopicDetailAct";
    /**
     * 拉取群信息
     */
    public static final String KEY_PULL_GROUP_INFO = "pull_im_group_info";

    /**
     * 是否有新的群申请
     */
    public static final String ACTION_REFRESH_NEW_APPLY = "BR_X7SystemMessageActivity_refresh_isHave_newApply";

    /**
     * 更新置顶数据
     */
    public static final String ACTION_REFRESH_TEAM_TOP = "BR_AdvancedTeamInfoActivity_refresh_team_isTop";

    /**
     * x7收藏表情更新
     */
    public static final String ACTION_REFRESH_COLLECT_FACE = "BR_MessageFragment_refresh_x7CollectFace";

    /**
     * X7表情更新
     */
    public static final String ACTION_LOAD_CFACE_DATA = "BR_x7_EmoticonPickerView_load_x7CFaceData";

    /**
     * 有新的@消息
     */
    public static final String ACTION_NEW_AIT_MESSAGE = "BR_x7_MyYunXinGroupFrag_haveNewAitMessage";

    /**
     * 更新x7收藏表情
     */
    public static final String ACTION_UPLOAD_MORE_FACE = "BR_X7FaceManageActivity_upload_moreX7Face";

    /**
     * 群管理更新群数据
     */
    public static final String ACTION_REFRESH_GROUP_LIST = "bc_refresh_MyYunXinGroupFrag_listData";

    /**
     * 弹出互踢弹窗
     */
    public static final String ACTION_SHOW_KICK_OUT_DIALOG = "bc_show_yunXinKickOut_dialog";

    /**
     * 广播：登录成功进入IM
     */
    public static final String ACTION_LOGIN_SUCCEED_ENTER_IM = "bc_IMJoinDialog_loginSucceed_enter_IM";

    /**
     * 广播：开始同步IM数据信息
     */
    public static final String ACTION_SYNC_IM_BEGIN = "bc_loginSucceed_syncIMData_begin";

    /**
     * 广播：完成IM数据信息拉取
     */
    public static final String ACTION_SYNC_IM_COMPLETE = "bc_loginSucceed_syncIMData_complete";

    /**
     * 广播：登出云信
     */
    public static final String ACTION_YUNXIN_LOGIN_OUT = "bc_yunXin_loginOut";

    /**
     * 是否首次进群
     */
    public static final String KEY_FIRST_JOIN_GROUP = "is_first_join_group";

    /**
     * 图片选择Activity上传图片的最大数量
     */
    public static final int MAX_COUNT_LIMIT = 9;

    /**
     * 群规则缓存
     */
    public static final String KEY_TEAM_RULE_TEAM_ID = "sp_yunXun_teamRule_teamId";
    /**
     * Paired with KEY_TEAM_RULE_TEAM_ID under the same group-rule comment. The two values share
     * the sp_yunXun_teamRule_ prefix and differ only in the last part: teamId versus newest.
     */
    public static final String KEY_TEAM_RULE_NEWEST = "sp_yunXun_teamRule_newest";

    /**
     * 特殊通知
     */
    public static final String KEY_SPECIAL_NOTICE_LATEST = "sp_yunXun_specialNoticeMessage_latest";
    /**
     * Pairs with KEY_SPECIAL_NOTICE_LATEST. Both values share one prefix and differ only in latest
     * versus save, so a typo in either suffix points at the other entry's data.
     */
    public static final String KEY_SPECIAL_NOTICE_SAVE = "sp_yunXun_specialNoticeMessage_save";

    /**
     * A delay of 1000 milliseconds, that is one second, going by the MS suffix. It is an int, so
     * it widens wherever a long millisecond count is expected.
     */
    public static final int DELAY_MS = 1000;

}
