package com.weldania.smsdk.bean.jump;

import java.io.Serializable;

/**
 * common frames status 请求接口的参数组装
 */
public class CommonJumpBean implements Serializable {
    /**
     * Serializable so it can travel in Intent extras. Every field is a String.
     */
    public String mid;
    public String gid;
    public String from; //  充值 =recharge/ 任务= task 的普通区别参数
    public String notice_id; //   公告 的参数 id
    public String gameType; //   游戏类型
    public String id; //   活动 的id 参数
}
