/*
 * Describes one game launch card. It combines server-open state, participant counts, comment
 * snippets, IM group ids, live data, tags and discount data. The refresh time in next_call_time is
 * meant to be later than server_time, and both are strings, so comparing them requires parsing
 * first.
 */
package com.weldania.x7market.component_base.bean.firstIssue;

import com.weldania.x7market.component_base.bean.BtDataBean;
import com.weldania.x7market.component_base.bean.livebean.LiveDataBean;
import com.weldania.x7market.component_base.bean.newselectbean.GameTypeTagBean;

import java.io.Serializable;
import java.util.List;

public class FirstIssueBean implements Serializable {

    public String gid;
    public String game_name;
    public String show_name;
    public String package_name;
    public String gamesize;
    public String game_logo;
    public String gametype;
    public String gamediscount;
    public String discount;
    public String return_rate;
    public String discount_type;
    public String title;
    public String subtitle;
    public String server_time;// 当前服务器时间
    public String is_already_server; //	0为未开服1为已开服
    public String begin_join_num;//开服前参与人数
    /**
     * If this is not greater than server_time, a delay worked out as the difference would be zero
     * or negative. For example, 100 minus 100 gives 0, which would mean an immediate repeat call.
     */
    public String next_call_time;//下次调用接口的时间（必须大于当前服务器时间）
    public String join_num_title;//参与人数文字：已有 abc万 + 人加入
    public List<ItemHorFirstIssueBean> comment_list;
    public List<String> incrementArr;//用来做加入的提示小弹框
    public String group_id;
    public String together_id;
    public String group_tid;
    public String is_join;//0未参加 1已参加
    public String is_user_im;//0没开启IM 1开启IM
    public String os_type;//是安卓还是苹果-> 1安卓  ; 2 苹果
    public String typename;
    public LiveDataBean live_data;// 直播
    public List<GameTypeTagBean> game_type_tags;//游戏标签
    public List<GameTypeTagBean> game_to_label;//视频上的游戏标签
    public BtDataBean bt_data;//折扣信息
    public String is_bt_game;//游戏是不是bt游戏
    public String position;//0左边 1右边
    public String liveId;
    public String liveNoticeTime;
    public String isCloudGame;//是否是云游  0  1
}
