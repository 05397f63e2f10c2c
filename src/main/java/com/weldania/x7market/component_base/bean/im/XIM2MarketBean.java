package com.weldania.x7market.component_base.bean.im;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * Codes in state and from are Strings, so match them with equals against "1", "2" and so on.
 */
public class XIM2MarketBean implements Serializable {

    /**
     * 当前用户的是不是小号
     * 1:大号 2：小号额
     */
    public String state;
    /**
     * 当前用户 的mid
     */
    public String user_mid;
    /**
     * 消息来源
     * 点击头像进入详情 ：1   获取视频部分的消息：2   短视频-视频组件的主播基地  3
     * 点击更多到直播  4  点击头像回复   5（此时不需要点击头像）
     */
    public String from;
    /**
     * 点击聊天里面的头像 或者直播间的头像
     * 对方的信息：mid   机器人:taid
     */
    public IMMessage message;

    /**
     * 聊天室的跳转数据可以看xim
     */
    public String jumpData;

    public String teamId;

}
