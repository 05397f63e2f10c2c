package com.weldania.smsdk.bean.jump;

import java.util.List;

/**
 * 跳转打开第三方APP游戏界面
 */
public class SdkJumpAppDataBean {
    /**
     * gid : 198
     * game_name : 脏脖子
     * one_game_info : 【游戏特色】 这部作品将时代背景设定为更远的未来，天地万物灵力枯竭。 在几乎一无所有的现代世界，衰弱的人类为了得到更多的力量，用各自残存的体力，努力得取生存。 在这其中，荒野的流浪体术家，带着撕裂人类躯体的奇迹，掀起一场全力搏斗的命运。
     * gametype : 竞技格斗
     * return_rate : 100
     * show_name : 累计返利
     * game_versionCode : 0.4.18
     */

    /**
     *  "jump_type": "sdk_login",
     *     "jump_id": "",
     *     "extra_id_1": "",
     *     "extra_id_2": "",
     *     "jump_title": "登录",
     *     "jump_info": ""
     */
    /**
     * 游戏列表
     */
    public String gid;
    public String game_name;
    public String game_logo;
    /**
     * A version name string such as the sample "0.4.18", not an integer code.
     */
    public String game_versionCode;
    public String download_url;
    public String one_game_info;
    public String gametype;
    /**
     * A String, as in the sample "100". Parse it before doing arithmetic.
     */
    public String return_rate;
    public String show_name;
    public String typename;
    public String gamesize;
    public String discount;
    public String gamediscount;
    public String label_name;
    public String group_id;
    public String group_tid;
    public String together_id;
    public String is_join;
    /**
     * The only int in the bean, so it reads 0 rather than null when absent.
     */
    public int join_count;
    public String game_jump_im;
    public String is_user_im;
    public String discount_type;
    public String is_open;
    public String is_cancellated;
    /**
     * These are separate from jump_id, which the gameArea comment says temporarily carries the
     * server area.
     */
    public String extra_id_1;
    public String extra_id_2;
    /**
     * 登录界面跳转需要的数据
     */

    public String avatarUrl; // 用户头像 字体不使用
    public String nickname;
    public String username;
    public String phone;
    public String userLoginToken;
    /**
     * im 跳转使用
     */
    public String jump_type;
    public String jump_id;
    public String jump_title;
    public String jump_info;
    public List<String> jump_pic;
    public String start_time;
    public String end_time;
    /**
     * sdk 跳转参数
     */
    public String appkey; // 登录用户的appkey
    /**
     * A tracking field that rides along with the jump data.
     */
    public String collectType ;//埋点字段
    public String gameAreaId;// 设置该游戏的默认区服
    public String gameArea; // 设置该游戏的默认区服  -- jump_id 暂时充当 区服的使用
    public String gameRoleId;
    public String gameRoleName;
    /**
     * 周边超链接跳转 使用
     */
    public String atlas_direction_type;//今世还是前世
    public String pic_type ;// 类型 字体 字体2 图片

    /**
     * Jx3 活动 跳转是否存在
     */
    public String time_type ;// 时间是查询这个月还是本月


    /**
     * TX 直播 使用
     */
    public String publicity_video;

    /**
     * 回传参数
     */
    public String shotPath;
    /**
     * Initialised, so unlike the other fields it is not null unless set to null.
     */
    public String messageId = "";
    public String mid;
    public String guid;// 公会交流必传
    public String server_time_str; // 服务器时间不为空可以 过滤
    public String server_time_msg_str; // 服务器时间不为空可以 过滤
}
