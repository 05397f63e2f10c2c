/*
 * Holds the shared keys, codes and paths that other code reads from one place: request parameter
 * names, download addresses, numeric event codes, event-bus action tags, SharedPreferences keys,
 * Intent extra names and a few on-disk directories. Every member is static and read through the
 * class name, so there is no instance state. Most values are final literals, which the compiler
 * copies into each caller. A few are computed from FileIoHelper or AppContextHolder when the class
 * first initializes. A group of fields is not final, so any code can reassign them at run time and
 * every later reader sees the new value.
 */
package com.weldania.x7market.component_base;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.FileIo.FileIoHelper;

import java.io.File;

/**
 * Static initializers run top to bottom, so the computed paths and the pixel size below are fixed
 * once, on the first access that triggers class initialization. Reading a final String or int with
 * a literal value does not trigger it, because such constants are inlined.
 */
public class SdkManager {

    /**
     * 游戏id 网络请求中经常使用的key
     */
    public static String gidKey = "gid";
    /**
     * 路径 网络请求中经常使用的key
     */
    public static String pathKey = "path";

    /**
     * Not final, so it is neither inlined nor protected from reassignment; callers that read it
     * get whatever value was last stored, not necessarily the empty string.
     */
    public static String emptyValue = "";

    /**
     * 下载地址
     */
    public static final String tgMarketDownUrl = "https://tg.gamehub.example/tgmarket/down";
    /**
     * These addresses are compile-time constants, so a changed value reaches other classes only
     * after they are recompiled as well.
     */
    public static final String gameDownUrl = "https://www.gamehub.example/tggame/down";
    public static final String altGameDownUrl = "https://www.playsite.example/tggame/down";
    public static final String h5GameDownUrl = "https://www.gamehub.example/tggame/h5_down";

    /**
     * 渠道标识 ID
     **/
    public static final String deviceChannelKey = "device_channel";
    /**
     * 系统区号 ID
     **/
    public static final String systemAreaCodeKey = "system_area_code";

    /**
     * Each code's value is spelled in its own name, so changing a value without renaming leaves
     * the name pointing at the wrong number. The sequence has gaps (no 1017 to 1024, 1034 or
     * 1051), so a code can't be derived from its neighbours.
     */
    public static final int eventCode455 = 455;
    public static final int eventCode202 = 202;
    public static final int eventCode1008 = 1008;
    public static final int eventCode1009 = 1009;
    public static final int eventCode1010 = 1010;
    public static final int eventCode1011 = 1011;
    public static final int eventCode1012 = 1012;
    public static final int eventCode1013 = 1013;
    public static final int eventCode1014 = 1014;
    public static final int eventCode1015 = 1015;
    public static final int eventCode1016 = 1016;
    public static final int eventCode1025 = 1025;
    public static final int eventCode1026 = 1026;
    public static final int eventCode1027 = 1027;
    public static final int eventCode1028 = 1028;
    public static final int eventCode1029 = 1029;
    public static final int eventCode1030 = 1030;
    public static final int eventCode1031 = 1031;
    public static final int eventCode1032 = 1032;
    public static final int eventCode1033 = 1033;
    public static final int eventCode1035 = 1035;
    public static final int eventCode1036 = 1036;
    public static final int eventCode1037 = 1037;
    public static final int eventCode1038 = 1038;
    public static final int eventCode1039 = 1039;
    public static final int eventCode1040 = 1040;
    public static final int eventCode1041 = 1041;
    public static final int eventCode1042 = 1042;
    public static final int eventCode1043 = 1043;
    public static final int eventCode1044 = 1044;
    public static final int eventCode1045 = 1045;
    /**
     * A plain 9 placed inside the event code list; it does not follow the eventCode naming and
     * should not be read as one of them.
     */
    public static final int intNine = 9;
    public static final int eventCode1046 = 1046;
    public static final int eventCode1047 = 1047;
    public static final int eventCode1048 = 1048;
    public static final int eventCode1049 = 1049;
    public static final int eventCode1050 = 1050;
    public static final int eventCode1052 = 1052;
    public static final int eventCode1053 = 1053;
    public static final int eventCode1054 = 1054;
    public static final int eventCode1055 = 1055;
    public static final int eventCode1056 = 1056;
    public static final int eventCode1057 = 1057;
    public static final int eventCode1058 = 1058;
    public static final int eventCode1059 = 1059;
    public static final int eventCode1060 = 1060;
    public static final int eventCode1061 = 1061;

    /**
     * Stands apart from the 1008 to 1061 block; nothing here links it to that range.
     */
    public static final int eventCode1106 = 1106;

    /**
     * AndroidEventBus资源管理
     */
    public static final String h5MoneyTicketSelectAction = "data_select_h5_moneyTicket";//选中H5代金券
    /**
     * Subscribers match these tags by exact text, so editing a value silently disconnects any
     * receiver still written against the old literal instead of this constant.
     */
    public static final String refreshJumpBuyAccountAction = "bc_refreshJump_BuyAccountFrag";
    public static final String refreshSelectFragmentAction = "bc_refresh_SeleteFragment";//发帖
    public static final String refreshUserCenterPraiseAction = "bc_refresh_UserCenterCommentFrag_praiseState";//点赞
    public static final String refreshCommentListPraiseAction = "bc_refresh_CommentListInfoFrag_praiseState";//点赞
    public static final String refreshMyDealMoneyAction = "bc_refresh_MyDealMoneyFrag";//添加售平台币
    public static final String showDownloadViewAction = "bc_showDownloadView_SeletFragment1";//显示下载的红点
    public static final String refreshAddressListAction = "bc_refreshAddressList_AddressListAct";//刷新邮寄地址列表

    /**
     * Open and close tags come in pairs per detail screen, matched by the shared prefix before
     * ".gameIntroduce"; the order of declaration differs between the open and close groups, so
     * pair them by prefix, not by position.
     */
    public static final String gameInfoIntroOpenAction = "GameInfoActivity1.gameIntroduce.open";
    public static final String relaxaGameIntroOpenAction = "RelaxaGameDetailAct.gameIntroduce.open";
    public static final String h5GameIntroOpenAction = "H5GameDetailActivity1.gameIntroduce.open";
    public static final String gameInfoIntroCloseAction = "GameInfoActivity1.gameIntroduce.close";
    public static final String h5GameIntroCloseAction = "H5GameDetailActivity1.gameIntroduce.close";
    public static final String relaxaGameIntroCloseAction = "RelaxaGameDetailAct.gameIntroduce.close";
    public static final String xlistviewRightSearchShowAction = "xlistview.rightsearch.show";

    public static final String refreshGameApplyListAction = "bc_refresh_GameApplyListFrag";
    public static final String refreshOnlineNewGameListAction = "bc_refresh_OnlineNewGameListFrag";
    public static final String refreshGameApplyDetailAction = "bc_refresh_GameAppyDetailAct";//刷新游戏预约详情
    public static final String refreshAdTaskStateAction = "bc_refresh_applyState_AdTaskDetaliAct";
    public static final String refreshPlayTogetherStateAction = "bc_refresh_goToState_PlayTogetherAct";
    public static final String refreshPlayTogetherDetailAction = "bc_refresh_goToState_PlayTogetherDetailAct";

    public static final String jumpSellAccountAction = "bc_jumpTo_SellAccountFragment";
    public static final String refreshH5PlayedGameAction = "bc_refresh__H5Fragment_playedGame";
    public static final String jumpMyYunXinGroupAction = "bc_jumpTo_MyYunXinGroupFrag";
    public static final String refreshCompensateCenterAction = "bc_refresh_CompensateCenter_noGetFrag_alreadyGetFrag";//兑换福利了,刷新补偿中心
    /**
     * Background and foreground tags form a pair; a listener that tracks app visibility needs both
     * to keep its state consistent.
     */
    public static final String appBecameBackgroundAction = "x7Market.Became.Background";
    public static final String appBecameForegroundAction = "x7Market.Became.Foreground";
    public static final String refreshUserSignCalendarAction = "bc_refresh_UserSignCalendarAct_userSignData";//刷新签到日历数据
    /**
     * These two use a full package-style name rather than the "bc_" prefix, so a filter written
     * for the prefix would not catch them.
     */
    public static final String notifyUnreadCountAction = "com.weldania.x7market.action.NOTIFY_UNREAD_COUNT";//通知未读数
    public static final String requestUnreadCountAction = "com.weldania.x7market.action.REQUEST_UNREAD_COUNT";//请求未读数


    // intent传值
    public static final String typeKey = "type";
    /**
     * Intent extra names; sender and receiver must use the same constant or the extra comes back
     * absent.
     */
    public static final String uuidKey = "uuid";
    public static final String countKey = "count";


    /**
     * SharedPreferences 存储
     *
     */
    public static final String spIsShowAd = "sp_isshowAd"; // 是否显示小广告
    /**
     * SharedPreferences finds values by this exact text, so changing the string orphans anything
     * already saved under the old key; renaming only the Java field is harmless.
     */
    public static final String spOpenInstall = "sp_openInstall"; //openInstall

    /**
     * Same rule applies: the stored value survives app updates only while this text stays
     * unchanged.
     */
    public static final String spLastMessageId = "sp_last_messageId";
    /**
     * key的名称：sp_{类名}_{功能}
     */
    public static final String spInstalledDataFromNet =
            "sp_installedData_fromNet";//是否已经获取游戏的已安装时的游戏网络请求数据
    /**
     * The half-finished download state is split across this key for the package names and the next
     * key for the serialized data, so both must be written and cleared together to stay in step.
     */
    public static final String spDownhalfPackageNames =
            "sp_DownhalfData_packageNames";//下载一半包名的集合
    public static final String spDownhalfData =
            "sp_DownhalfData";//下载一半的数据byte
    /**
     * Holds an activity id, so the dialog logic can compare it with a newly received id.
     */
    public static final String spMainTanchuang = "sp_main_tanchuang";//显示主界面弹窗,活动的id
    public static final String spGameInfoCommentGid = "sp_GameInfoActivity1_commentgid";//评论发表
    public static final String spUserCenterUsericon = "sp_UserCenterActivity_usericon";//保存usericon
    public static final String spUserCenterNickname = "sp_UserCenterActivity_nickname";//保存nickname
    public static final String spGameInfoCloseCommentHint = "sp_GameInfoActivity1_close_commentHint";//关闭评论区顶部提示
    public static final String spGameInfoCloseTopicHint = "sp_GameInfoActivity1_close_topicHint";//关闭评论区顶部提示
    /**
     * Paired with the key after it, as the existing note says; the two are meant to be read
     * together.
     */
    public static final String spUserId = "sp_userId";//用户id,对应下面这个SP
    public static final String spGameId = "sp_gameId";//游戏id
    public static final String spMessageCenterCommentId = "sp_MessageCenterActivity1_commentId";//评论id(点击通知过来的id)
    public static final String spGameType = "sp_gameType";//游戏类型(0:网游 2:h5)
    // 未发送的留言
    public static final String spUncommittedCommentContent = "sp_user_uncommitted_commentContent";//评论内容
    public static final String spUncommittedTaskContent = "sp_user_uncommitted_taskContent";//任务详情留留言内容
    public static final String spUncommittedTopicContent = "sp_user_uncommitted_topicContent";//发贴内容
    public static final String spUncommittedTopicTitle = "sp_user_uncommitted_topicTitle";//发贴标题
    public static final String spUncommittedTopicReply = "sp_user_uncommitted_topicReply";//回复帖子留言内容
    public static final String spUncommittedTopicReplyReply = "sp_user_uncommitted_topicReplyReply";//回复帖子留言的内容
    public static final String spUncommittedCommentReply = "sp_user_uncommitted_commentReply";//回复攻略留言内容
    public static final String spUncommittedCommentReplyReply = "sp_user_uncommitted_commentReplyReply";//回复攻略留言的内容
    public static final String spUncommittedTaskReply = "sp_user_uncommitted_taskReply";//回复任务留言内容
    public static final String spUncommittedRelaxaCollectionReply = "sp_user_uncommitted_relaxaCollectionReply";//回复放置赚内容

    /**
     * Flags like this one and the hint keys that follow store a shown or dismissed state that
     * persists across launches.
     */
    public static final String spSeleteFragmentShowKefu = "sp_SeleteFragment_isShow_x7kefu";//是否显示在线客服
    public static final String spHelpFragmentAvatarHint = "sp_HelpFragment_isShowAvatarHint";

    public static final String spShowCutShortNotices = "sp_isShow_CutShortNotices";//是否显示截获乱码提示
    public static final String spH5FragmentShowPull = "sp_H5Fragment_showPull";//下拉刷新
    public static final String spRealMobilePhoneService = "sp_real_mobilePhone_service";//实名认证的手机号(服务协议)
    public static final String spRealMobilePhoneApp = "sp_real_mobilePhone_app";//实名认证的手机号(APP)
    public static final String spRelaxaGameDetailPackageName = "sp_x7_relaxaGameDetailAct_package_name";//挂号的包名
    public static final String spGameTopicDetailSign = "sp_x7_GameTopicDetailAct_isShow_topicSign";//是否显示话题签到提示
    public static final String spSearchNewGameHint = "sp_x7_SearchActivity_isShow_newGameHint";//游戏预览Hint
    public static final String spRoleDetailKefuHint = "sp_x7_RoleDetailActivity_isShow_keFuHint";//我的号单,我要卖号客服提示
    public static final String spGameApplyHint = "sp_x7_GameApplyCentreAct_isShow_gameApplyHint";//预约、新游预告Hint
    public static final String spAlreadyGetCoupon = "sp_alreadyGetCoupon";//是否领取了新人券
    public static final String spPlayTogetherHint = "sp_isShow_playTogether_hint";//结伴Hint
    public static final String spSignInMoreWonderful = "sp_x7_SignInTopicWelfareFrag_isShow_moreWonderful";//签到话题更多精彩hint
    /**
     * Login state is spread over several keys here; clearing only some of them on logout leaves
     * the rest readable.
     */
    public static final String spAutoLoginAccount = "sp_x7_autoLoginAccount";//自动登录账户名
    public static final String userLoginToken = "sp_x7_userLoginToken";//用户登录成功Token
    public static final String autoLoginMid = "sp_x7_autoLoginMid";//自动登录Mid
    /**
     * Unlike most keys in this block it carries no "sp_" prefix, so a search by prefix will miss
     * it.
     */
    public static final String userLoseEfficacyKey = "user_lose_efficacy";//用户失效码
    public static final String gameDetailsLatestNoticeId = "sp_GameDetailsAct_latestNoticeId";
    /**
     * Upper-case keys such as this and the next do not follow the naming pattern stated above; the
     * stored text still has to stay as written.
     */
    public static final String homeLabelKey = "HOME_LABEL_STRING";//首页标签数据
    public static final String userIsLoginKey = "USER_IS_LOGIN";//是否登录的标签  true:登录   false:未登录
    public static final String isCloseVoiceKey = "isCloseVoice";//是否关闭视频声音
    public static final String myLatestCouponId = "sp_my_latest_couponId";
    public static final String myCurrentCouponId = "sp_my_current_couponId";
    public static final String myCurrentStopServingId = "sp_my_current_stopServingId";
    public static final String touTiaoIsHaveInstall = "sp_touTiao_isHaveInstall";
    public static final String topicBattle = "sp_topic_battle";//首页话题PK
    public static final String ruleBattle = "rule_4_battle";//视频PK规则
    /**
     * Backs a time value used by the marquee, per the note.
     */
    public static final String monthCardOrderKey = "monthCardOrder";//月卡购买积分变化时间（走马灯用）

    /**
     * Keeps the id of the order under appeal so it can be read back later.
     */
    public static final String userAccountAppealOrderId = "sp_user_account_appeal_order_id";//维权订单id

    /**
     * Stores a set of ids; the key on the next line holds the matching hint text.
     */
    public static final String roleDetailIdsKey = "SP_ROLE_DETAIL_IDS";//游戏价格变更对应的id集合
    public static final String roleDetailHintKey = "sp_hint_of_role_detail";//游戏价格变更提示

    /**
     * Like the neighbouring "SP_" keys, this uses an upper-case prefix that differs from the "sp_"
     * keys above.
     */
    public static final String hideRealRecordKey = "SP_hide_real_record";//折扣充值 - 隐藏实时充值

    public static final String taskNoticeDetailDialogKey = "SP_task_notice_detail_dialog";//攻略、任务详情 - 提示
    public static final String userSignRuleDialogKey = "SP_user_sign_rule_dialog";//用户签到游戏规则 - 提示


    /**
     * 平台币提现审核时间提示
     */
    public static final String platMoneyNoticeKey = "SP_plat_money_notice";//平台币提现审核时间提示

    /**
     * Marks the first-time guide as shown so it is not repeated.
     */
    public static final String flowVideoActivityGuideKey = "SP_FLOW_VIDEO_ACTIVITY_GUIDE_PAGE";//短视频流(话题页)浮动视频第一次引导

    /**
     * The value shape is not fixed here; writer and reader must agree on it.
     */
    public static final String uploadPictureTypeKey = "SP_upload_picture_type";


    /**
     * Intent传值的key：intent_{类名}_{功能}
     */
    public static final String togetherIdIntent = "intent_togetherId";//结伴Id
    public static final String topicLabelTypeIntent = "intent_topic_label_type";//话题标签类型
    public static final String gameTopicsTypeIdIntent = "intent_GameTopicsListAct_topic_typeid";//更多榜单(列表)
    public static final String searchApplyNewGameIntent = "intent_SearchActivity_apply_newGame";//搜索静默下载(新游预告/游戏预约)
    public static final String guestBookGidIntent = "intent_GuestBookListAct_gid";//gid
    public static final String guestBookGameTypeIntent = "intent_GuestBookListAct_gametype";//game_type
    public static final String exchangeIntegralAmountIntent = "intent_exchange_x7User_integralAmount";//积分兑换editText 推荐数量
    public static final String stopCompensateGiftIntent = "intent_StopCompensateGiftAct_exchangeIntegralBean";//积分兑换后需要跳转的页面
    /**
     * Used as the extra name when a bean is wrapped into a local broadcast Intent; the receiving
     * side must read it with this same key.
     */
    public static final String broadcastBeanIntent = "intent_LocalBroadcastUtils_BroadcastBean";//本地广播 intent传值


    /**
     * 手机宽(像素)高(像素)密度
     */
    public static final String phoneWidthKey = "sp_phone_width";
    /**
     * Screen width, height, density and scale are cached under four separate keys, so a reader
     * needing all four should expect any of them to be absent on first launch.
     */
    public static final String phoneHeightKey = "sp_phone_hight";
    public static final String phoneDensityKey = "sp_phone_density";
    public static final String phoneScaleKey = "sp_phone_scale";

    /**
     * 广告相关
     */
    public static final String adImgDirPath = FileIoHelper.getRootPath() + File.separator + "x7ad_img";
    /**
     * Remembers which network image path the cached ad file came from, so the cache can be
     * compared with a new path.
     */
    public static final String imgNetPathKey = "sp_imgNetPath";
    public static final String mainImgNetPathKey = "sp_mainImgNetPath";

    /**
     * Sibling directory to the one above, computed the same way at class initialization.
     */
    public static final String mainAdImgDirPath = FileIoHelper.getRootPath() + File.separator + "x7mainad_img";


    /**
     * EventBus主要事件等
     *
     */
    public final static String jzMediaPreparedAction = "JZMediaSystem.onPreparedFinish";//JZMediaSystem播放器准备完成
    public static final String sellingAdapterShowHint = "sp_SellingAdapter_showHint_x7";//提示更多精彩
    public static final String bookListShowNoticesHint = "sp_BookListActivity_showBookNotices_x7";//提示预约签到状态的说明book_notices
    public static final String getShouchongKey = "sp_getshouchong";
    public static final String newMoneyCouponKey = "sp_newMoneyCoupon";
    /**
     * Stores the chosen ticket data so a later screen can read the selection back.
     */
    public static final String selectedMoneyTicketData = "sp_seleted_MoneyTicketData";

    //提交价格最大字数、支付请求码、微信支付返回码
    public static final int limit50 = 50;
    public static final int limit37 = 37;
    public static final int limit100 = 100;
    public static final int limit4 = 4;

    /**
     * SDK关键标示
     */
    public static final String mainActivityUri = "com.weldania.x7xjoffi://MainActivity";//scheme
    /**
     * Key for the payment parameters passed along with the two payment actions below.
     */
    public static final String payParamKey = "payParam";//支付参数
    /**
     * Two distinct actions, one for spending and one for top-up, so a receiver can tell the
     * payment kinds apart by action alone.
     */
    public final static String wxPayXfAction = "com.weldania.x7xj.wxOffiPay_XF_OFFI";//微信消费支付Action
    public final static String wxPayCzAction = "com.weldania.x7xj.wxOffiPay_CZ_OFFI";//微信充值支付Action
    //adTaskId的Key
    public static final String adTaskIdKey = "AdTaskId";
    public static final String taskStageKey = "task_stage";
    public static final String firstInstallTimeKey = "FirstInstallTime";
    public static final String userMidKey = "userMid";
    /**
     * Not final, so this key can be reassigned at run time and every later reader sees the change.
     */
    public static String orderTypeKey = "order_type";//订单类型

    public static final String appealAccountKey = "appeal_account";
    public static final String appealTypeKey = "appeal_type";

    /**
     * Numeric code named by its value; kept here so comparisons use one definition.
     */
    public static final int code2035 = 2035;

    /**
     * Caps the phone number input length, as noted.
     */
    public static final int limit300 = 300;//折扣充值手机号输入框字符最大限制

    /**
     * Two counts and two batch sizes that happen to share values; keep them separate so changing
     * one does not change the other.
     */
    public static final int maxCount5 = 5;
    public static final int maxCount3 = 3;
    public static final int batchSize3 = 3;
    public static final int batchSize5 = 5;

    /**
     * A string form of a negative code, for comparisons against string values rather than ints.
     */
    public static final String minus110Value = "-110";

    /**
     * 详情界面的路径
     */
    public static final String detailActWangyouPath = "DetailActInfo/Wangyou";//网游
    public static final String detailActH5Path = "DetailActInfo/H5";//H5
    public static final String detailActRelaxaPath = "DetailActInfo/Relaxa";//放置赚
    public static final String detailActGameColorPath = "DetailActInfo/GameColor";//优乐游
    public static final String arenaDetailPath = "Arena/ArenaDetail";//游戏竞技详情
    /**
     * Computed at class initialization the same way as the ad directories.
     */
    public static final String wxPayPlugPath = FileIoHelper.getRootPath() + File.separator + "wxPayPlug";//微信支付插件文件夹路径

    /**
     * Uses FileIoHelper.getSubDirPath rather than the root-plus-separator pattern, so its shape
     * follows that helper.
     */
    public static final String apkPath = FileIoHelper.getSubDirPath("apk");
    /**
     * Package name and APK file name kept together so install checks and file lookups refer to the
     * same pair.
     */
    public static final String newFacebookPackageName = "com.weldania.newfacebook";
    public static final String x7FaceBookApkName = "x7faceBook.apk";


    /**
     * Directory path and the key for the cached duration are used together for the same cache.
     */
    public static final String cacheImTimePath = FileIoHelper.getRootPath() + File.separator + "cacheIMTime";
    public static final String cacheImDurationKey = "cacheImDuration";

    /**
     * Holds whatever AppContextHolder.dpToPx(7) returned at class initialization; it is not
     * recomputed afterwards, so it reflects the display state at that moment only.
     */
    public static final int scaledSize7 = AppContextHolder.dpToPx(7);
    /**
     * Both names hold 2; levelTwo is final while level2 further down is not.
     */
    public static final int levelTwo = 2;
    /**
     * Package name used when addressing the SDK side by package.
     */
    public static final String packageOffi = "com.weldania.x7xjoffi";
    /**
     * Marker strings, one for web addresses and one for H5 content, matched as whole text.
     */
    public static final String authorUrlMarker = "https://www.gamehub.example_The_Author_Of_Writer";
    public static final String authorH5Marker = "H5game_gamehub_example_The_Author_Of_Writer";

    /**
     * Two flags, one for the home tab and one for the home message entry, stored separately.
     */
    public static final String isClickHomeKey = "isClickHome";
    public static final String isClickHomeImKey = "isClickHomeIM";

    /**
     * Not final, like the mode and level values below, so reads go through the field and may see a
     * reassigned value.
     */
    public static String isLookedKey = "isLooked";

    /**
     * mode100 comes first, then 1 to 22 with no 15, and 23 is absent before 24 and 25 further
     * down; don't assume a continuous range.
     */
    public static int mode100 = 100;
    public static int mode1 = 1;

    public static int mode2 = 2;

    public static int mode3 = 3;

    public static int mode4 = 4;

    public static int mode5 = 5;

    public static int mode6 = 6;

    public static int mode7 = 7;

    public static int mode8 = 8;

    public static int mode9 = 9;

    public static int mode10 = 10;

    public static int mode11 = 11;

    public static int mode12 = 12;

    public static int mode13 = 13;

    public static int mode14 = 14;

    /**
     * The sequence skips 15 here.
     */
    public static int mode16 = 16;

    public static int mode17 = 17;

    public static int mode18 = 18;

    public static int mode19 = 19;

    public static int mode20 = 20;

    public static int mode21 = 21;

    public static int mode22 = 22;

    /**
     * Area keys for the system side; the "market_" keys below hold the market's own selection
     * separately, so the two can differ.
     */
    public static final String countryNameKey = "country_name";
    public static final String areaCodeKey = "area_code";
    public static final String areaIdKey = "area_id";
    public static final String systemJpushTagKey = "system_jpush_tag";
    public static final String cityListKey = "city_list";
    public static final String ipAreaKey = "ip_area";
    public static final String areaSelectIndexKey = "area_select_index";
    /**
     * Not final, unlike its neighbours.
     */
    public static String haveSmallAccountKey = "isHaveSmallAccount";
    public static final String marketCityNameKey = "market_city_name";
    public static final String marketAreaCodeKey = "market_area_code";
    public static final String marketAreaIdKey = "market_area_id";

    /**
     * Counts how often a popup appeared, to be compared against a limit.
     */
    public static String popNumberOfTimesKey = "popNumberOfTimes";

    /**
     * Tip content and tip type are sent as a pair; tipKind1 is one of the type values.
     */
    public static String tipContentKey = "tip_content";
    public static String tipTypeKey = "tip_type";
    public static int tipKind1 = 1;
    public static String waterMarkKey = "sp_video_water_mark";


    /**
     * Separate flags record whether the system area change and the market area change have each
     * been shown.
     */
    public static String noticeAreaChangeKey = "is_notice_area_change";
    public static String noticeMarketAreaChangeKey = "is_notice_market_area_change";
    public static String firstOpenMarketKey = "is_first_open_market";

    public static final String latestEmojiKey = "sp_lateast_emoji";
    /**
     * A float default ratio of 0.4; the using code decides what it scales.
     */
    public static final float defaultRatio = 0.4f;


    /**
     * Int form of -1; minusOneValue further down is the String form, so pick the one that matches
     * the compared type.
     */
    public static final int noneValue = -1;

    /**
     * Two flags that control whether the platform-money and voucher restriction hints appear.
     */
    public static final String forbidPtbKey = "is_show_forbid_ptb";
    public static final String forbidDjqKey = "is_show_x7_forbid_djq";
    public static final String videoBeanKey = "video_bean";

    /**
     * Flag for whether remote message history has already been pulled.
     */
    public static final String pullRemoteMsgHistoryKey = "pull_remote_msg_history";

    public static final String appTypeKey = "app_type";
    public static final String loginTimesKey = "login_times";

    /**
     * The hint flag and the mode flag are stored separately, so turning the mode on does not mark
     * the hint as seen.
     */
    public static final String showFloatWindowHintKey = "show_float_window_hint";

    public static final String floatWindowModeKey = "float_window_mode_turn_on";


    /**
     * ***********sdk和market交互相关*******************************
     */
    public static final String jumpTypeKey = "jump_type";
    public static final String x7sdkJumpDatasKey = "x7sdkJumpDatas";

    public static final String x7sdkPackageNameKey = "x7sdkPackageName";

    public static final String x7sdkActNameKey = "x7sdkActName";

    public static final String marketPackageNameKey = "x7_market_package_name";
    public static final String marketActNameKey = "x7_market_act_name";
    /**
     * One action for each direction, plus a newer SDK-to-market action; a receiver must register
     * for each action it handles.
     */
    public static final String sdkJumpToMarketAction = "x7_sdk_jump_to_market";
    public static final String marketJumpToSdkAction = "x7_market_jump_to_sdk";

    public static final String sdkJumpToMarketNewAction = "x7_sdk_jump_to_market_new";

    /**
     * Broadcast action for area changes; it uses its own package-style namespace, not the market
     * prefix.
     */
    public static final String areaChangeNoticeAction = "com.weldania.smsdk.areaChangeNotice";

    /**
     * Marks the first start so one-time logic runs only while this flag is unset.
     */
    public static final String firstStartAppKey = "first_start_app";

    /**
     * -1
     */
    public static final String minusOneValue = "-1";
    /**
     * Stores a game id together with a time under one key, as the name states; writer and reader
     * must agree on the combined format.
     */
    public static final String newGameOnlineNoticeKey = "new_game_online_notice_gid_and_time";
    /**
     * promotion_gid
     */
    public static final String promotionGidKey = "promotion_gid";

    /**
     * mode24 and mode25 continue the mode list after the gap at 23.
     */
    public static int mode24 = 24;

    public static int mode25 = 25;

    /**
     * Numeric strings, for comparisons against text values; valueTen is listed first, then one to
     * nine.
     */
    public static String valueTen = "10";

    public static String valueOne = "1";

    public static String valueTwo = "2";

    public static String valueThree = "3";

    public static String valueFour = "4";

    public static String valueFive = "5";

    public static String valueSix = "6";

    public static String valueSeven = "7";

    public static String valueEight = "8";

    public static String valueNine = "9";

    /**
     * Plain non-final level numbers; the same value also appears elsewhere under other names, such
     * as levelTwo.
     */
    public static int level1 = 1;

    public static int level2 = 2;

    public static int level3 = 3;

    public static int level4 = 4;

    public static int level5 = 5;


    public static int level6 = 6;


    public static int level7 = 7;

    /**
     * Last of the level values; no level above 8 is defined here.
     */
    public static int level8 = 8;

    /**
     * 三级折扣代理
     */
    public static int tier3 = 3;

    /**
     * 二级折扣代理
     */
    public static int tier2 = 2;

    /**
     * 一级折扣代理
     */
    public static int tier1 = 1;

    /**
     * 进群入口: sent as "surface" with the join request; "0" when the caller names no entrance.
     */
    public static String defaultJoinEntrance = "0";

}
