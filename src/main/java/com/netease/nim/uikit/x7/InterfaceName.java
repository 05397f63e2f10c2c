/*
 * Collects server endpoint paths as string constants, one per endpoint, covering group scores and
 * score gifts, custom expressions, member moderation and mute, group info and joining, notices,
 * coupons, lucky bags and chat history search. Every value starts with a slash and carries no
 * host, so it names only the path part of a request address. Most paths follow an underscore
 * module/action form, while the lucky-bag and search entries sit under a /v1/ prefix with hyphens
 * or mixed case. The class holds no state and has no methods, and each constant is read on its
 * own.
 */
package com.netease.nim.uikit.x7;

/**
 * Every member is a public static final String with a literal initializer, so each is a
 * compile-time constant that javac copies into any class reading it; after changing a value,
 * recompile those readers or they keep the old text. The implicit public constructor still allows
 * instances, though they would hold nothing.
 */
public class InterfaceName {
    //获取群积分称号
    public static final String Together_play_im_group_score_get_group_user_score_title_v4 = "/together_play_im_group_score/get_group_user_score_title_v4";
    //群积分PK
    public static final String Together_play_im_group_score_get_group_user_score_pk_v4 = "/together_play_im_group_score/get_group_user_score_pk_v4";
    //IMPORT_CUSTOM_EXPRESSION
    public static final String Together_play_im_expression_import_local_expression_v4 = "/together_play_im_expression/import_local_expression_v4";
    //获取全部表情
    public static final String Together_play_im_expression_get_all_expression_v4 = "/together_play_im_expression/get_all_expression_v4";
    //是否是群管理员
    public static final String Together_play_im_group_get_is_manager_in_group = "/together_play_im_group/get_is_manager_in_group";
    //DELECT_COLLECT_EXPRESSION
    public static final String Together_play_im_expression_del_my_collect_expression_v4 ="/together_play_im_expression/del_my_collect_expression_v4";
    //禁言用户，解除禁言
    public static final String Together_play_im_user_control_talk_operate = "/together_play_im_user_control/talk_operate";
    //撤销群消息
    public static final String Together_play_im_user_control_recall = "/together_play_im_user_control/recall";
    //举报接口
    public static final String Together_play_im_talk_control_user_talk_report = "/together_play_im_talk_control/user_talk_report";
    //加入一起玩
    public static final String Together_play_together_join = "/together_play/together_join";
    //修改组成员群昵称
    public static final String Together_play_im_user_control_changeUserGroupNickname = "/Together_play_im_user_control/changeUserGroupNickname";
    //is_can_change_group_nickname
    public static final String Together_play_im_user_control_isCanChangeGroupNickname = "/together_play_im_user_control/isCanChangeGroupNickname";
    //获取群信息和用户信息
    public static final String Together_play_im_group_getGroupInfo = "/together_play_im_group/getGroupInfo";

    //群信息展示
    public static final String Im_group_show_info_v4 = "/im_group/show_info_v4";
    //申请入群接口
    public static final String Im_group_apply_join_group_v4 = "/im_group/apply_join_group_v4";
    //检测当前用户是否为群成员
    public static final String Im_group_is_join_im = "/im_group/is_join_im";
    //获取群列表
    public static final String Im_group_group_list_v4 = "/im_group/group_list_v4";

    //notice/gameNoticeDetail 群公告详情
    public static final String Notice_gameNoticeDetail="/notice/gameNoticeDetail";

    //getNowTimeIsWork检测现在是否为工作时间
    public static final String Together_play_im_group_score_getNowTimeIsWork = "/together_play_im_group_score/getNowTimeIsWork";
    //to coupon/receive_coupon(接口名相似)
    public static final String Coupon_receive_coupon = "/coupon/receive_coupon";
    //WelfareBehavior/check_v4
    public static final String WelfareBehavior_check_v4 ="/WelfareBehavior/check_v4";
    //全员设置禁言
    public static final String IM_ALL_MEMBER_MUTE = "/together_play_im_group/setGroupMute";
    //全员设置禁言时间获取
    public static final String IM_ALL_MEMBER_MUTE_END_TIME = "/together_play_im_group/getMuteEndTimestamp";
    //查看群成员群积分日志
    public static final String IM_USER_GROUP_CHAT_POINTS_LOGS = "/together_play_im_group_score/getUserGroupScoreLog";

    //控制群气泡显示
    public static final String SET_GROUP_IS_SHOW_BUBBLE = "/together_play_im_group/setGroupIsShowBubble";

    // 发送红包接口
    public static final String SEND_BLESSING_BAG = "/v1/delivery-lucky-bag";
    // 打开红包
    public static final String OPEN_BLESSING_BAG = "/v1/open-lucky-bag";
    // 用户自己名下的福袋信息
    public static final String USER_OWN_BLESSING_BAG_INFO = "/v1/list-lucky-bags";

    // 福袋状态信息
    public static final String Blessing_BAG_STATE_INFO = "/v1/list-lucky-bags-status";

    // 修改今日福袋提醒状态
    public static final String MODIFY_PROMPT_STATUS = "/v1/change-today-lucky-bag-notify-status";
    //获取群积分礼物列表
    public static final String GET_GROUP_CREDIT_GIFT_LIST = "/together_play_im_group_score_card/getCardList";
    //领取群积分礼物
    public static final String GET_GROUP_CREDIT_GIFT = "/together_play_im_group_score_card/receive";
    //获取群积分礼物详情
    public static final String GET_GROUP_CREDIT_GIFT_DETAIL = "/together_play_im_group_score_card/getCardDetail";

    // 群组福袋倒计时
    public static final String COUNT_DOWN_LUCKY_BAGS = "/v1/countdown-lucky-bags";
    // 记录用户开启福袋的行为日志
    public static final String RECORD_USER_OPEN_LUCKY_BAG_BEHAVIOR_LOG = "/v1/record-user-open-lucky-bag-behavior-log";

    // 直播福袋接口
    public static final String LIST_VALID_LIVE_LUCKY_BAGS = "/v1/list-valid-live-lucky-bags";
    /**
     * This pair of live lucky-bag entries, one listing valid bags and one opening a bag, shares
     * the /v1/ prefix with the group lucky-bag calls but uses separate paths from
     * SEND_BLESSING_BAG and OPEN_BLESSING_BAG, so live bags and group bags are opened through
     * different endpoints. Nothing checks any of these strings, so a mistyped path still compiles
     * and only shows up when it is used.
     */
    public static final String OPEN_LIVE_LUCKY_BAG = "/v1/open-live-lucky-bag";

    //搜索聊天记录接口
    public static final String GROUP_CHAT_SEARCH_HISTORY = "/v1/GroupChatSearch/historyMsgList";
    //刷新群成员
    public static final String REFRESH_GROUP_MEMBER = "/ImOperate/refreshGroupMember";
    //获取福袋规则
    public static final String GET_LUCKY_BAG_RULE = "/v1/lucky-bag-rule";
    //检查消息状态接口
    public static final String GET_MESSAGE_STATUS= "/im_group/checkMessageStatus";
}
