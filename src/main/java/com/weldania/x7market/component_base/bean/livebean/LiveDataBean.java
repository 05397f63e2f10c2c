package com.weldania.x7market.component_base.bean.livebean;

public class LiveDataBean {

    /**
     * live_id : 直播ID
     * is_show : 是否可显示(是否在游戏展示开播) 0隐藏1显示
     * show_time : 直播时间-预开播 开始
     * background_color : 直播风格(同直播间 0默认10金拳)
     * live_name : 直播标题
     * live_status : 直播状态 0预开播1正在直播2 直播已结束 12合作商直播
     */

    public String live_id;
    public String is_show;
    public String show_time;
    public String background_color;
    public String live_name;
    /**
     * Same 0, 1, 2 codes as ChatLiveInfoBean's LIVE_STATUE_* constants, plus 12, which has no
     * constant there.
     */
    public String live_status;

}
