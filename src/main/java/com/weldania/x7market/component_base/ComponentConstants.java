/*
 * Holds the string constants that identify components, their actions and the parameter keys passed
 * between them, grouped into nested interfaces. ParamKeys is the shared pool of parameter keys.
 * Each component interface pairs one COMPONENT_NAME with a nested interface of action strings for
 * that component. Every field is implicitly public, static and final because it sits in an
 * interface. Each is also a compile-time constant, so Java copies its value into every class that
 * reads it, and every class that uses a value must be recompiled after it changes. No methods or
 * mutable state live here.
 */
package com.weldania.x7market.component_base;

/**
 * Only a container for the nested interfaces. It declares no fields or methods of its own, so
 * callers name a key through its group, such as ComponentConstants.ParamKeys.SESSION_ID.
 */
public class ComponentConstants {

    //cc流程入参
    public interface ParamKeys {
        /**
         * Every value in ParamKeys is a different string, so a new key needs a string not used
         * here, or it could not be told apart from the existing one. Java string equality is
         * case-sensitive, so each value counts only exactly as written.
         */
        String SESSION_ID = "session_id";
        String IM_MESSAGE = "im_message";
        String JOIN_TEAM_BEAN = "join_team_bean";
        /**
         * The value extends the JOIN_TEAM_BEAN string with a suffix, but as a string it is a
         * different key, not a variant of that one.
         */
        String JOIN_TEAM_BEAN_WITHOUT_DIALOG = "join_team_bean_without_dialog";
        String GAME_ID = "game_id";
        String GAME_TYPE = "game_type";

        String HTTP_CALL = "http_call";
        String IS_JOIN_TEAM = "is_join_team";
        String IO_EXCEPTION = "io_exception";
        String FROM = "from";
        String JUMP_ID = "jump_id";
        String GROUP_TID = "group_tid";
        String APPLY_HINT = "apply_hint";
        String ACTIVITY = "activity";
        String USER_ID = "user_id";
        String EXTRA_ACTION = "extra_action";
        String TEAM_NOTICE_JSON = "team_notice_json";
        String IMAGE_PATH = "image_path";
        String INPUT_STREAM = "input_stream";
        String VALUE = "value";
        String SPANNABLE_STRING = "spannable_string";
        String ROLE_ID = "role_id";
        String SMALL_ACCOUNT_TYPE = "small_account_type";
        /**
         * The value starts with a capital I, unlike the lowercase keys around it, so writing
         * im_share_config_bean would name a different key.
         */
        String IM_SHARE_CONFIG_BEAN = "Im_share_config_bean";
        String COMMENT_ID = "comment_id";
        String LISTENER = "listener";
        String APP_KEY = "app_key";
        /**
         * The constant is called CLASS_NAME but its value is just class, so anything that writes
         * the key as a literal has to use class.
         */
        String CLASS_NAME = "class";
        String MID = "mid";
        String CALLBACK = "callback";
        /**
         * Differs from the GROUP_TID value group_tid by one letter. The two are separate keys and
         * easy to swap when typing the literal.
         */
        String GROUP_ID = "group_id";
        String NEED_ROBOT = "need_robot";
        String COLUMN_DATA = "column_data";
        String IS_NEED_TO_LOGIN = "is_need_to_login";
        String QY_KEY = "qy_key";
        String STAFF_ID = "staff_id";
        String WORK_SHEET_BEAN_LIST = "work_sheet_bean_list";
        /**
         * from_mid is a key of its own, not a pairing of the FROM and MID keys.
         */
        String FROM_MID = "from_mid";
        String USER_NAME = "user_name";
        String USER_INFO_DATA = "user_info_data";
        String COUNT = "count";
        String ADD = "add";
        String URL = "url";
        String FORCE_UPDATE = "force_update";
        /**
         * One of three path keys in this group, along with IMAGE_PATH and FROM_SDK_SHOT_PATH, each
         * a different string.
         */
        String FILE_PATH = "file_path";
        String POSITION = "position";
        String PIC_LIST = "pic_list";
        String IMAGE_TYPE = "image_type";
        String IS_GIF="is_gif";

        /**
         * CHAT_ROOM_ID and CHAT_ROOM_ADDRESS share the chat_room_ prefix but are distinct keys.
         */
        String CHAT_ROOM_ID = "chat_room_id";
        String CHAT_ROOM_ADDRESS = "chat_room_address";

        /**
         * The value is camel-case text, X7LiveCustomMessageBean, not snake_case like the keys
         * before it, though it is still only a key string.
         */
        String LIVE_CUSTOM_MESSAGE_BEAN = "X7LiveCustomMessageBean";
        String LIVE_ID = "live_id";
        String MUTE_STATUS = "mute_status";
        String MUTE_REASON = "mute_reason";
        String WELCOME_TIPS = "welcome_tips";
        String JOIN_TEAM_ENTRANCE = "join_team_entrance";

        String FROM_SDK_SHOT_PATH="from_sdk_shot_path";

        String IS_HALF_SCREEN="is_half_screen";

        /**直播间信息*/
        String CHAT_LIVE_INFO="chat_live_info";
        /**打开直播中的群聊时跳入时的入口*/
        String LIVE_ENTRANCE="liveEntrance";
        /**用户观看直播的方式*/
        String LIVE_WATCH_WAY="liveWatchWay";
        /**用户观看直播的时间*/
        String LIVE_WATCH_TIME="liveWatchTime";
    }

    //分享组件
    public interface ShareComponent {
        /**
         * Every COMPONENT_NAME in this class is Component_ followed by a tag whose casing varies,
         * as in XIM, X7market and UploadVideo. A name therefore has to be copied, not rebuilt from
         * the interface name.
         */
        String COMPONENT_NAME = "Component_Share";

        /**
         * The explicit public changes nothing, because members of an interface are public anyway.
         * That is also why MarketActions, written without it, is just as public.
         */
        public interface ShareActions {
            String SHARE_INIT = "share_init";
            String SHARE_CALL = "share_call";
            /**
             * A separate action string from SHARE_CALL and PICTURE_SHARE_CALL, not a variant of
             * either.
             */
            String H5_SHARE_CALL = "h5_share_call";
            String SHARE_TO_IM = "share_to_im";
            String SET_SHARE_CONFIG = "set_share_config";
            String SET_FINISH_ACTIVITY = "set_finish_activity";
            String SET_QQ_ACTIVITY_RESULT = "set_qq_activity_result";
            String SET_PLATFORM_CONFIG = "set_platform_config";
            String SHARE_TO_LOGIN_SUCCESS = "share_to_login_success";
            /**
             * 图片分享调用
             */
            String PICTURE_SHARE_CALL = "picture_share_call";
        }

    }

    //七鱼客服组件
    public interface QiyukfComponent {
        String COMPONENT_NAME = "Component_Qiyukf";

        public interface QiyukfActions {
            /**
             * Each action value from here to the add-listener action starts with qiyukf_ and is
             * its constant name in lowercase.
             */
            String QIYUKF_UNICORN_INIT = "qiyukf_unicorn_init";
            String QIYUKF_UNICORN_CLOSE_SESSION = "qiyukf_unicorn_close_session";
            String QIYUKF_UNICORN_LOGOUT = "qiyukf_unicorn_logout";
            String QIYUKF_UNICORN_CLEAR_CACHE = "qiyukf_unicorn_clear_cache";
            String QIYUKF_SET_MID = "qiyukf_set_mid";
            String QIYUKF_REQUEST_WORK_SHEET_LIST = "qiyukf_request_work_sheet_list";
            String QIYUKF_SET_USER_INFO = "qiyukf_set_user_info";
            String QIYUKF_CONTACT_CUSTOMER = "qiyukf_contact_customer";
            String QIYUKF_ADD_UNREAD_COUNT_CHANGE_LISTENER = "qiyukf_add_unread_count_change_listener";
            /**
             * 获取本地漫游消息中最后一条消息的信息
             */
            String FETCH_LOCAL_LAST_ROAMING_MESSAGE = "fetch_local_last_roaming_message";
            /**
             * Like FETCH_LOCAL_LAST_ROAMING_MESSAGE above it, this value has no qiyukf_ prefix.
             * Both values are simply their constant names lowercased.
             */
            String CLEAR_LOCAL_LAST_ROAMING_MESSAGE = "clear_local_last_roaming_message";
        }
    }

    //IM组件
    public interface XimComponent {
        /**
         * The tag is the all-capital XIM, while the other component names use mixed case.
         */
        String COMPONENT_NAME = "Component_XIM";

        public interface XimActions {
            /**
             * Every action value in XimActions begins with XIM_ in capitals followed by lowercase
             * words. Some, like this one, keep IM or XIM in capitals further in, so a value cannot
             * be made by lowercasing the constant name.
             */
            String XIM_GET_XIM_INFO = "XIM_get_XIM_info";
            String XIM_BEGIN_XIM_INITIALIZE = "XIM_begin_XIM_initialize";
            /**
             * 获取聊天列表页Fragment
             */
            String XIM_OBTAIN_MY_IM_TEAM_LIST_FRAGMENT = "XIM_obtain_my_IM_team_list_fragment";
            /**
             * 获取聊天室实例
             */
            String XIM_OBTAIN_MY_IM_CHAT_ROOM = "XIM_obtain_my_IM_chat_room";

            String XIM_START_TEAM_SESSION = "XIM_start_team_session";
            String XIM_START_P2P_SESSION = "XIM_start_p2p_session";
            String XIM_JOIN_IM_TEAM = "XIM_join_im_team";
            String XIM_GET_XIM_USER_MANAGER = "XIM_get_XIM_user_manager";
            String XIM_GET_IMAGE_LIST_ACTIVITY_CLASS = "XIM_get_image_list_activity_class";
            String XIM_QUERY_IS_JOIN_IM_TEAM = "XIM_query_is_join_im_team";
            String XIM_JUMP_TO_SDK_NOTICE_ACTIVITY = "XIM_jump_to_sdk_notice_activity";
            /**
             * The value repeats the prefix as XIM_xim_, matching the doubled XIM_XIM_ in the
             * constant name, and dropping either half gives a different string.
             */
            String XIM_XIM_JUMP_TO_JOIN_IM_VERIFY_ACT = "XIM_xim_jump_to_join_im_verify_act";
            String XIM_JUMP_TO_VIDEO_LIST_ACTIVITY = "XIM_jump_to_video_list_activity";
            String XIM_JUMP_TO_FACE_MANAGE_ACTIVITY = "XIM_jump_to_face_manage_activity";
            String XIM_GET_X7_USER_FACE_LIST = "XIM_get_x7_user_face_list";
            String XIM_DECODE_BY_BITMAP_DECODER = "XIM_decode_by_bitmap_decoder";
            /**
             * Despite the name, this holds an action string, not a number, and no length limit is
             * defined in this class.
             */
            String XIM_MAX_INPUT_TEXT_LENGTH = "XIM_max_input_text_length";
            String XIM_REPLACE_AIT_FOREGROUND = "XIM_replace_ait_foreground";
            /*
             * 用于分享到Im各类型会话
             */
            String XIM_START_TEAM_SESSION_AND_SHARE = "XIM_start_team_session_and_share";
            /**
             * Separate from XIM_JOIN_IM_TEAM, since the two join-team actions use different
             * strings.
             */
            String XIM_JOIN_TEAM_NOT_OPEN_SESSION = "XIM_join_team_not_open_session";

            String XIM_GET_CHAT_ROOM_FRAME = "XIM_get_chat_room_frame";
            String XIM_UPDATE_CHAT_ROOM_DATA = "XIM_update_chat_room_data";
            String XIM_LIVE_FINISH_STATE = "XIM_live_finish_state";

        }
    }

    //市场组件
    public interface MarketComponent {
        String COMPONENT_NAME = "Component_X7market";

        /**
         * Declared without public but still public, since it is nested in an interface. Values
         * here mix a lowercase market_ prefix, a capital MARKET_ prefix and others such as live_
         * and video_, so none can be inferred from the group.
         */
        interface MarketActions{
            /**
             * marketapp打点统计组件
             */
            String MARKET_TRACK_CUSTOM_KV_EVENT = "market_track_custom_kv_event";
            /**
             * marketapp实人认证组件
             */
            String MARKET_GET_USER_REAL_NAME_DIALOG_INSTANCE = "market_get_user_real_name_dialog_instance";
            /**
             * 返回marketapp首页
             */
            String MARKET_GET_FIRST_ACT = "market_get_first_act";
            /**
             * 获取下载界面各类数据
             */
            String MARKET_GET_DOWNING_FRAG_LOAD_ONE_VALUE = "market_get_downing_frag_load_one_value";
            /**
             * This and the two constants after it differ from
             * MARKET_GET_DOWNING_FRAG_LOAD_ONE_VALUE only in get or set and in downing or install,
             * giving four distinct strings.
             */
            String MARKET_SET_DOWNING_FRAG_LOAD_ONE_VALUE = "market_set_downing_frag_load_one_value";
            String MARKET_GET_INSTALL_FRAG_LOAD_ONE_VALUE = "market_get_install_frag_load_one_value";
            String MARKET_SET_INSTALL_FRAG_LOAD_ONE_VALUE = "market_set_install_frag_load_one_value";
            /**
             * 获取游戏库选中游戏信息数组
             */
            String MARKET_GET_SELECT_GAME_BEAN_MAP = "market_get_select_game_bean_map";
            /**
             * Separate from MARKET_JUMP_TO_GAME_DETAIL_ACTIVITY further down, whose value starts
             * with a capital MARKET_ and ends in detail_activity. The two are different action
             * strings.
             */
            String MARKET_JUMP_TO_GAME_DETAILS_ACT = "market_jump_to_game_details_act";
            /**
             * 获取加载框
             */
            String MARKET_GET_LOAD_DIALOG = "market_get_load_dialog";
            /**
             * 各个标签统计
             */
            String MARKET_SET_LABEL_TAG = "market_set_label_tag";
            String MARKET_SHOW_X7_GENERAL_DIALOG = "market_show_x7_general_dialog";

            /**
             * 获取跳转至福利优惠Web显示Activity的Intent
             */
            String MARKET_GET_TO_DISCOUNT_INFO_WEB_ACTIVITY_INTENT = "market_get_to_discount_info_web_activity_intent";
            String MARKET_CLEAR_TEM_SP = "market_clear_tem_sp";

            String MARKET_IS_INSTANCE_OF_MAIN_ACTIVITY = "market_is_instance_of_main_activity";

            String MARKET_SHOW_PERMISSION_PROMPT_DIALOG = "market_show_permission_prompt_dialog";
            /**
             * The again form is a separate string from MARKET_SHOW_PERMISSION_PROMPT_DIALOG just
             * above.
             */
            String MARKET_SHOW_PERMISSION_PROMPT_AGAIN_DIALOG = "market_show_permission_prompt_again_dialog";

            String MARKET_GET_H5_PLAY_GID = "market_get_h5_play_gid";

            String MARKET_POST_USER_AVATAR = "market_post_user_avatar";

            String MARKET_USER_IS_LOGIN = "market_user_is_login";
            /**
             * 判断账号是否绑定手机
             */
            String MARKET_IS_BIND_PHONE = "market_is_bind_phone";

            String MARKET_SERVER_CHECK_FINISH_OPEN_INSTALL = "market_server_check_finish_open_install";

            String MARKET_JUMP_TO_PHONE_LOGIN_ACTIVITY = "market_jump_to_phone_login_activity";

            String MARKET_DEAL_WITH_ACCOUNT = "market_deal_with_account";

            String MARKET_JUMP_TO_DISCOUNT_INFO_WEB_WITH_RESULT_ACTIVITY = "market_jump_to_discount_info_web_with_result_activity";

            /**
             * A different string from MARKET_JUMP_TO_LOGIN_ACTIVITY further down, which uses a
             * capital MARKET_ prefix and has jump_to in place of start.
             */
            String MARKET_START_LOGIN_ACTIVITY = "market_start_login_activity";

            String MARKET_JUMP_TO_PAY_RESULT_ACTIVITY = "market_jump_to_pay_result_activity";

            String MARKET_GET_DIALOG_UTIL_INSTANCE = "market_get_dialog_util_instance";

            /**
             * MARKET_DISMISS_DJ_PAY_DIALOG and MARKET_SHOW_DJ_PAY_DIALOG below differ only in
             * dismiss versus show inside the value.
             */
            String MARKET_DISMISS_DJ_PAY_DIALOG = "market_dismiss_dj_pay_dialog";

            String MARKET_SHOW_DJ_PAY_DIALOG = "market_show_dj_pay_dialog";

            /**
             * The value is the constant name lowercased, as with MARKET_HHKHDHJF below, and both
             * must be kept exactly as written.
             */
            String MARKET_DEALGDGD = "market_dealgdgd";

            String MARKET_HHKHDHJF = "market_hhkhdhjf";

            /**
             * MARKET_GET_X7MARKET_BUILD_CONFIG_LOCATE and the APP_ID action below are two separate
             * strings that differ only in their last part.
             */
            String MARKET_GET_X7MARKET_BUILD_CONFIG_LOCATE = "market_get_x7market_build_config_locate";

            String MARKET_GET_X7MARKET_BUILD_CONFIG_APP_ID = "market_get_x7market_build_config_app_id";

            String MARKET_GET_PAY_MANAGER_INSTANCE = "market_get_pay_manager_instance";

            String MARKET_REPORT_USER_DENIES_BY_HTTP4 = "market_report_user_denies_by_http4";
            /**
             * 检测模拟器
             */
            String MARKET_DETECT_EMULATOR = "market_detect_emulator";
            /**
             * 跳转到游戏详情场景
             */
            String MARKET_JUMP_TO_GAME_DETAIL_ACTIVITY = "MARKET_jump_to_game_detail_activity";
            /**
             * 跳转到用户中心场景
             */
            String MARKET_JUMP_TO_USER_CENTER_ACTIVITY = "MARKET_jump_to_user_center_activity";
            /**
             * 跳转到登录场景
             */
            String MARKET_JUMP_TO_LOGIN_ACTIVITY = "MARKET_jump_to_login_activity";
            /**
             * 跳转到首界面场景
             */
            String MARKET_JUMP_TO_MAIN_ACTIVITY = "MARKET_jump_to_main_activity";
            /**
             * 跳转到通知界面场景
             */
            String MARKET_JUMP_TO_NOTICE_ACTIVITY = "MARKET_jump_to_notice_activity";
            /**
             * 跳转到绑定手机后加入群流程
             */
            String MARKET_JUMP_BIND_PHONE_TO_JOIN_IM_TEAM = "MARKET_jump_bind_phone_to_join_im_team";
            /**
             * 跳转到绑定手机后直播群聊
             */
            String MARKET_JUMP_BIND_PHONE_IN_IM_TEAM_AND_LIVE = "MARKET_jump_bind_phone_in_im_team_and_live";
            /**
             * SDK图片编辑页面
             */
            String MARKET_JUMP_TO_EDIT_IMAGE_ACTIVITY = "MARKET_jump_to_edit_image_activity";
            /**
             * 跳转到客服界面场景
             */
            String MARKET_JUMP_TO_CUSTOMER_SERVICE_ACTIVITY = "MARKET_jump_to_customer_service_activity";
            /**
             * 视频选择完成后走的方法
             */
            String VIDEO_CHOOSE_FINISH = "video_choose_finish";
            /**
             * 跳转到角色详情页
             */
            String MARKET_JUMP_TO_ROLE_DETAIL_ACTIVITY = "market_jump_to_role_detail_activity";
            /**
             * 跳转到视频流评论界面
             */
            String MARKET_JUMP_TO_FLOW_VIDEO_COMMENT_ACTIVITY = "market_jump_to_flow_video_comment_activity";
            /**
             * 获取角色详情处理信息
             */
            String MARKET_GET_DEAL_ROLE_DETAIL_INFO = "market_get_deal_role_detail_info";
            String MARKET_TO_TENCENT_REPORT = "market_to_tencent_report";
            /**
             * MARKET_REPORT_INSTALLED_SUCCESS, MARKET_REPORT_DOWNLOAD_SUCCESS and
             * MARKET_REPORT_DOWNLOAD_ERROR further down are three distinct report action strings
             * that share the market_report_ prefix.
             */
            String MARKET_REPORT_INSTALLED_SUCCESS = "market_report_installed_success";
            String MARKET_REPORT_DOWNLOAD_SUCCESS = "market_report_download_success";

            /**
             * 跳转登录
             */
            String LIVE_LOGIN = "live_login";

            /**
             * 绑定手机号
             */
            String LIVE_BIND_PHONE = "live_bind_phone";

            /**
             * wifi
             */
            String LIVE_NO_WIFI = "live_no_wifi";

            /**
             * 跳转游戏详情
             */
            String LIVE_JUMP_GAME_DETAIL = "live_jump_game_detail";
            /**
             * 用于跳转分享到会话前获取IM聊天群
             * 关联Component_XIM - XIM_QUERY_IS_JOIN_IM_TEAM
             */
            String LIVE_FLOUT_JUMP_TO_GET_LIVE_GROUP_CHAT = "live_flout_jump_to_get_live_group_chat";

            /*
             *跳转到用户代金券页面
             */
            String MARKET_JUMP_TO_USER_TICKET_ACTIVITY = "market_jump_to_user_ticket_activity";
            /**
             * 跳转到单个视频播放界面
             */
            String MARKET_JUMP_TO_SINGLE_VIDEO_PLAY_ACTIVITY = "market_jump_to_single_video_play_activity";

            /**
             * 跳转到大图手势页面
             */
            String MARKET_JUMP_TO_LARGE_PIC_GESTURE_ACTIVITY = "market_jump_to_large_pic_gesture_activity";

            String MARKET_REPORT_DOWNLOAD_ERROR = "market_report_download_error";

            /**
             * 收藏游戏(狗粮)
             */
            String MARKET_COLLECT_GAME = "market_collect_game";
            /**
             * 打开直播间(狗粮)
             */
            String MARKET_SENSOR_LIVE_ENTRANCE = "market_sensor_live_entrance";

            /**
             * 观看直播(狗粮)
             */
            String MARKET_SENSOR_LIVE_WATCH = "market_sensor_live_watch";

            /**
             * 直播关闭(狗粮)
             */
            String MARKET_SENSOR_LIVE_CLOSE = "market_sensor_live_close";

            /**
             * 设置视频是否可滑动
             */
            String MARKET_SET_SCROLLABLE_VIDEO_STATE = "market_set_scrollable_video_state";

            /**
             * 手机存储提示对话框
             */
            String MARKET_PHONE_STORAGE_NOTICE_DIALOG = "market_phone_storage_notice_dialog";

            /**
             * 动态详情视频截屏上传（狗粮）
             */
            String MARKET_SENSOR_PLAYER_COMMUNITY_VIDEO_SHEAR="market_sensor_player_community_video_shear";

            /**
             * 通知X7Market修改资料角色信息更新临时图片list
             */
            String MARKET_NOTIFY_MODIFY_SELL_ROLE_INFO_UPDATE_TEMP_IMAGE_LIST = "market_notify_modify_sell_role_info_update_temp_image_list";

            /**
             * 打开应用安装未知来源权限
             */
            String MARKET_OPEN_APPLY_INSTALL_UNKNOWN_APK_PERMISSION_PAGE = "market_open_apply_install_unknown_apk_permission_page";

        }

    }

    /**
     * Same layout as the other component groups: one COMPONENT_NAME, Component_Download, and a
     * nested DownloadActions interface.
     */
    public interface DownloadComponent {
        String COMPONENT_NAME = "Component_Download";
        /**
         * Every value in DownloadActions starts with download_ except MARKET_RELINK_ERROR_DOWNLOAD
         * at the end, which starts with market_ even though it belongs to this group.
         */
        public interface DownloadActions {
            /**
             * 安装下载中的文件
             */
            String DOWNLOAD_INSTALL = "download_install";
            /**
             * 通过下载工具获取状态
             */
            String DOWNLOAD_GET_STATE_BY_DOWN_UTILS = "download_get_state_by_down_utils";
            /**
             * 获取当前状态
             */
            String DOWNLOAD_GET_CURRENT_STATE = "download_get_current_state";
            /**
             * 打开游戏
             */
            String DOWNLOAD_OPEN_BY_DOWN_UTILS = "download_open_by_down_utils";
            /**
             * 获取downloadManager
             */
            String DOWNLOAD_GET_DOWNLOADMANAGER = "download_get_downloadManager";
            /**
             * 删除文件
             */
            String DOWNLOAD_DELETE_FILE_BY_DOWN_UTILS = "download_delete_file_by_down_utils";
            /**
             * 根据进度和状态启动服务
             */
            String DOWNLOAD_START_SERVICE_BY_PROGRESS_AND_STATE_DM= "download_start_service_by_progress_and_state_dm";
            /**
             * 判断是否安装
             */
            String DOWNLOAD_IS_INSTALLED_BY_DOWN_UTILS = "download_is_installed_by_down_utils";
            /**
             * 注册安装包广播接收器
             */
            String DOWNLOAD_REGISTER_PACKAGE_RECEIVER_BY_UI_UTILS = "download_register_package_receiver_by_ui_utils";
            /**
             * 获取下载完成的游戏的路径信息
             */
            String DOWNLOAD_GET_APP_PATH_BY_DOWN_UTILS = "download_get_app_path_by_down_utils";
            /**
             * 继续下载
             */
            String DOWNLOAD_CONTINUE_DOWN_UTILS = "download_continue_down_utils";
            /**
             * 设置是否自动删除包
             */
            String DOWNLOAD_SET_AUTO_DELETE_PACKAGE = "download_set_auto_delete_package";
            /**
             * 设置是否自动安装
             */
            String DOWNLOAD_SET_AUTO_INSTALL = "download_set_auto_install";
            /**
             * 重新启动服务
             * 关联DOWNLOAD_START_SERVICE_BY_PROGRESS_AND_STATE_DM
             */
            String DOWNLOAD_RESTART_SERVICE_BY_PROGRESS_AND_STATE_DM = "download_restart_service_by_progress_and_state_dm";

            /**
             * 重新启动下载服务
             */
            String DOWNLOAD_RESTART_DOWNLOAD_SERVICE = "download_restart_download_service";
            /**
             * 获取跳转下载中心activity的Intent
             */
            String DOWNLOAD_GET_TO_DOWNLOAD_MANAGER_ACTIVITY1_INTENT = "download_get_to_download_manager_activity1_intent";
            /**
             * 再次申请安装权限
             */
            String DOWNLOAD_AGAIN_PERMISSION_INSTALL = "download_again_permission_install";
            /**
             * 开始下载市场更新包
             */
            String DOWNLOAD_START_MARKET_UPDATE = "download_start_market_update";
            /**
             * 开始下载插件更新插件包
             */
            String DOWNLOAD_START_PLUGIN_UPDATE = "download_start_plugin_update";
            /**
             * 重新进行一次出错的下载
             */
            String MARKET_RELINK_ERROR_DOWNLOAD = "market_relink_error_download";


        }

    }
    /**
     * 视频上传相关组件
     */
    public interface UploadVideoComponent {
        String COMPONENT_NAME = "Component_UploadVideo";
        /**
         * The values here carry no shared component prefix, as with choose_video and
         * get_video_state_instance, and each must be used exactly as spelled.
         */
        public interface UploadVideoActions {
            /**
             * 去选择视频
             */
            String CHOOSE_VIDEO = "choose_video";
            /**
             * 进行视频压缩
             */
            String VIDEO_COMPRESS = "video_compress";
            /**
             * 添加水印
             */
            String VIDEO_ADD_WATER_MARK = "video_add_water_mark";
            /**
             * 获取视频状态实例
             */
            String GET_VIDEO_STATE_INSTANCE = "get_video_state_instance";
            /**
             * 杀死ffmpeg进程
             */
            String KILL_FFMPEG_PROSSGRESS = "kill_ffmpeg_prossgress";
        }
    }

    /**
     * 直播相关组件
     */
    public interface LiveComponent {
        String COMPONENT_NAME = "Component_Live";
        /**
         * LIVE_LOGIN_SUCCESS here, live_login_success, is a different string from the
         * MarketActions LIVE_LOGIN value live_login, although both start with live_login.
         */
        public interface LiveActions {
            /**
             * 开启直播
             */
            String LIVE_START = "live_start";
            /**
             * 接受到消息后的提示处理
             */
            String RECEIVE_MESSAGE_TIPS = "receive_message_tips";

            /**
             * 获取是否显示用户权限弹窗
             */
            String LIVE_GET_IS_SHOW_USER_PERMISSION_DIALOG = "live_get_is_show_user_permission_dialog";

            /**
             * 直播登录成功
             */
            String LIVE_LOGIN_SUCCESS = "live_login_success";

            /**
             * 获取LiveFragment实例
             */
            String GET_LIVE_FRAGMENT = "get_live_fragment";

            /**
             * 关闭直播悬浮窗
             */
            String CLOSE_LIVE_FLOAT_VIEW = "close_live_float_view";

            /**
             * 显示开启直播悬浮框权限弹窗
             */
            String SHOW_OPEN_OVERLAY_PERMISSION_DIALOG = "show_open_overlay_permission_dialog";
        }
    }

    /**
     * 创作组件
     */
    public interface CreativeComponent {
        String COMPONENT_NAME = "Component_Creative";
        /**
         * Only one action is defined in this group, creative_open_main_guide.
         */
        public interface CreativeActions {
            /**
             * 打开新手创作引导界面
             */
            String CREATIVE_OPEN_MAIN_GUIDE = "creative_open_main_guide";

        }
    }
}
