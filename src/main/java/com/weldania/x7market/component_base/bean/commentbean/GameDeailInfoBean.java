package com.weldania.x7market.component_base.bean.commentbean;

import com.weldania.x7market.component_base.bean.GametagBean;
import com.weldania.x7market.component_base.bean.newselectbean.AppointmentGameInfoBean;
import com.weldania.x7market.component_base.bean.newselectbean.GameLimitedTagBean;
import com.weldania.x7market.component_base.bean.newselectbean.GameTypeTagBean;
import com.weldania.x7market.component_base.bean.newselectbean.KaiFuBean;
import com.weldania.x7market.component_base.bean.paybean.TagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Game detail data. It is Serializable, so every field type, list elements such as TagBean,
 * GametagBean and AppointmentGameInfoBean included, must be Serializable too. Flags and counts are
 * all held as Strings.
 */
public class GameDeailInfoBean implements Serializable {
    /**
     * SeleteGameBean.gameDeailTransToThis copies this value straight into its guid, even when it
     * is null.
     */
    public String gid;//gui
    public String show_name;//服务器上显示的游戏名称
    public String game_name;//服务器游戏名称
    public String game_logo;//游戏logo
    /**pwap为容量，apk为字符串*/
    public String gamesize;//游戏大小
    public String game_grade_level_img;//游戏评级
    public String os_type;//游戏类型1andriod  ios
    public String typename;//游戏类型
    public String comment_num;//游戏评论数目
    public String package_name;//包名
    public String one_game_info;//游戏描述
    /**
     *用于无声下载
     */
    public String download_url;//游戏现金下载链接
    public String game_type;
    public String version;//服务器游戏版本
    public String game_versionCode;//服务端游戏版本 int型
    public String gamediscount;//折扣
    public String discount;//折扣类型
    public String return_rate;//返利比例
    public String discount_type;//折扣类型1自充自玩 这里以后可能需要根据活动需求改变 int
    public String game_online;//游戏状态：null：无开服信息  game_info：公告游戏opened：开服时间/进入游戏/申请试玩可以用runable

    /**
     * Declared as ArrayList rather than List, so whatever fills it has to supply that concrete
     * type.
     */
    public ArrayList<String> atlas_img;//图集数据

    public List<GametagBean> tag;
    /**
     * 用于游戏标签
     */
    public List<TagBean> tags;

    /**
     * 游戏类型 type 1:原创 2:非原创 3:首发
     */
    public List<GameTypeTagBean> game_type_tag;
    //限制标签
    public List<GameLimitedTagBean> game_type_tag_limit;

    public String video;//视频链接
    public String video_image;
    public String is_have_coupon;//是否有优惠券
    public String off_line;//是否限制下载 为1-1元商城游戏限制下载，0-可以下载
    public String button_state;//是否限制下载 为1-1元商城游戏限制下载，0-可以下载
    /**
     * APP端:1.游戏,2.和谐版
     */
    public String gametype;
    public String is_have_together_play;//是否有共用账号 0无 1有
    public String video_image_new;//暂时新逻辑
    public String video_image_new_768;//768视频图片,为了适配更多的机型

    public String game_info;//开服信息json 数组
    public String online_type;//预约状态标识 默认0 undercarriage下架状态 1

    public String online_time;//游戏1v1后台导入时有获取开服时间
    public String video_size;//视频大小

    public String smallaccount_show_num;//今日上传小号数
    //组合开服结构体
    public KaiFuBean kf_data;
    //组合开服图片的方向类型 1横图 2竖图
    public String atlas_direction_type;
    public String is_offline_game;//是否离线游戏
    public String is_download;//是否可下载  1:可下载  0：敬请期待

    public String is_download_accelerate;//是否有加速版下载  1:有
    public String accelerate_app_download_url;//加速版下载链接
    public String accelerate_app_game_size;//加速版大小
    public String filemd5;
    public String accelerate_app_filemd5;

    /**
     * 是否允许预约标识1是可预约游戏 0 不可预约
     */
    public String allowedAppointment;
    /**
     * 预约选号继续拉取下一页所必带的参数
     */
    public List<AppointmentGameInfoBean> appointmentltemlnfo;
    /**
     * 是否可以下载(开服)，假如为不可预约，则对应的预约但是应隐藏
     */

    public CanDownloadBean is_can_download;
    /**
     * 是否是开服页面(互斥：下载页(开服预约)-->出彩)
     */
    public String is_already_online;
    /**
     * 是否允许其余界面跳转到开服游戏评论
     */
    public String is_open_comment;
    /**
     * 是否可以设置开服预约通知(互斥：下载页(开服预约)-->出彩)
     */
    public String is_can_set_kf_notice;
    /**
     * h5游戏服务器提示(支持html)
     */
    public String h5game_service_hint;

    /**
     * 是否有资质 是否有找回角色
     */
    public String is_examine;
    //开服时间关键字
    public String gameServerFirstTime;
    //传递过来的在线状态，没有用之前的旧状态
    public String onlineState;
}
