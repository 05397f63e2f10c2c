package com.weldania.x7market.component_base.bean.jumpbean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and adding or removing
 * a field makes older serialized copies unreadable. Codes such as gameType are Strings; compare
 * with equals.
 */
public class GameDetailsJumpBean implements Serializable {
    public String gid;
    /************************************新的神策埋点参数******************************/
    /**入口名称*/
    public String entranceNameForSensors;
    /**入口位置*/
    public String entrancePositionForSensors;
    /**入口页面*/
    public String entranceLastPageForSensors;
    /**固定标签*/
    public String entranceLabelForSensors;

    /*****************************************游戏详情加的新参数*********************************************/
    /**跳转到游戏详情的动作*/
    public String actionWhenEnterGameDetail;
    /**游戏详情的跳转游戏所在的类型(0-安卓 1-苹果 2-云游 3-折扣 4-直播前瞻(动态)/直播(视频) 5-攻略 6-解说 7-问答)*/
    public String gameType;
    /**游戏详情的跳转来源*/
    public String from;
    /**游戏详情的跳转是否要跳IM（x7MainGameDetailActivity  0-不跳 1-跳，默认1）*/
    public String game_jump_im;
    /**游戏详情的任务中心-任务来源区分（1.截图提升价值 2.新人福利 3：累计开黑x局  4：首购优惠  5：新人优惠 6:无法截图,直接填写对比  7：分享提现  8：已有开黑X局,联系上游提升价值 9.每日签到）*/
    public String task_down_from;
    /**游戏详情的任务中心-任务子类型（就是每次任务的任务ID）*/
    public String task_down_id;
    /**游戏栏目（专区）的ID**/
    public String label_id;
    /**评论区的ID*/
    public String comment_id;

}
