package com.weldania.x7market.component_base.bean.task;

import java.io.Serializable;

public class TaskDataBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps older serialized copies readable after fields are added;
     * change it only to break compatibility on purpose.
     */
    private static final long serialVersionUID = -3076654366866413171L;
    public String gid;//游戏id
    public String game_logo;//游戏logo
    public String game_name;// 游戏名字
    public String gamesize;// 游戏大小
    public String package_name;//游戏包名
    public String task_id;//任务id
    public String task_user_count;//被领取数量
    public String task_total_reward;// 任务奖励
    public String task_time;// 距离结束时间
    public String task_title; // 任务标题
    public String task_introduce;//任务简介
    public String task_introduce_extend; //延展简介
    public String gametype;//游戏类型
    public String refresh_time;//是否刷新
    public String TaskInsideTitle;//内部标题
    public String TaskInsideDescription;//内部描述
    public String TaskRewardingText;// 奖励文案
    public String TaskInsideImage;//教程图片
    public String show_mode;//是否显示失败重试 1显示
}
