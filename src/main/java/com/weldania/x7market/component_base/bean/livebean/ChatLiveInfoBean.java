/*
 * Describes one live room: group and chat room ids, stream and cover addresses, timing strings,
 * game info and display style codes. The live state is the only private field, and it is reached
 * through its getter and setter. It is meant to hold one of the four LIVE_STATUE_* codes.
 * Cloneable is declared but clone is not overridden, so Object.clone makes a shallow copy that
 * shares the chatRoomAddress array with the original.
 */
package com.weldania.x7market.component_base.bean.livebean;

import java.io.Serializable;

public class ChatLiveInfoBean implements Serializable, Cloneable {
    /**
     * 直播状态——未开始
     */
    public static final String LIVE_STATUE_READY = "0";
    /**
     * 直播状态——中途离场
     */
    public static final String LIVE_STATUE_LEAVE_HALFWAY = "-1";
    /**
     * 直播状态——已开始
     */
    public static final String LIVE_STATUE_BEGIN = "1";
    /**
     * 直播状态——已结束
     */
    public static final String LIVE_STATUE_FINISH = "2";

    /**
     * This is the code that hasLive is compared against. Both are strings, so compare them with
     * equals, not ==.
     */
    public static final String HAS_LIVE = "1";
    public String groupId;
    public String groupTid;
    //是否可开播（有回放不可开播）
    public String hasLive;
    /**
     * 直播间ID
     */
    public String liveId;
    /**
     * 直播间名称
     */
    public String liveName;
    /**
     * 直播封面
     */
    public String cover;
    /**
     * 上面的大一点的封面
     */
    public String aboveCover;
    /**
     * 直播拉流地址
     */
    public String pullUrl;
    /**
     * 直播开始时间
     */
    public String liveNoticeTime;
    /**
     * 直播结束时间
     */
    public String liveComeBackTime;
    /**
     * 直播间简介
     */
    public String liveIntroduction;
    /**
     * 主播等待时间
     */
    public String liveAppointedTime;
    /**
     * chat_room_creator, 创建聊天室的用户mid
     */
    public String chatRoomCreator;
    /**
     * chat_room_id, 聊天室id
     */
    public String chatRoomId;
    /**
     * 开播的游戏gid
     */
    public String gid;
    public String osType;
    /**
     * 开播的游戏icon
     */
    public String gameIcon;
    /**
     * 开播的游戏名称
     */
    public String gameName;
    /**
     * type_code, 直播类型控制显示样式,默认1，10（金拳）
     */
    public String typeCode;
    /**
     * 0 默认直播间背景色，1 体育竞技、2 温馨恋爱、3 男色、4 网络迷因、5 整蛊、6 金拳
     */
    public String backgroundColor;
    public String fontColor;

    private String liveStatus;//这个直播间的状态0：未开播、1：已开播、2：已结束，-1:主播中途离场

    /**
     * 领取聊天室权限成功之后设置的聊天室地址
     */
    public String[] chatRoomAddress;

    public String getLiveStatus() {
        return liveStatus;
    }

    /**
     * Nothing checks that the value is one of the LIVE_STATUE_* codes; any string, including null,
     * is stored and returned as given.
     */
    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }
}
