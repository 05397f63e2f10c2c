/*
 * Holds game card fields, gid, gameType, liveId, group user info and a live notice time. The card
 * show flag is a String, but the score tips flag is an int.
 */
package com.netease.nim.uikit.x7.bean;

public class X7UseIMBean {
    /**
     * 0不展示 1展示
     */
    public String is_need_show_game_card;
    /**
     * 卡片标识
     */
    public String card_sn;
    /**
     * 卡片名称
     */
    public String card_title;

    public String gid;
    public String gameType;
    public String liveId;
    /**
     * 1展示0不展示
     */
    public int  show_score_card_tips;

    public X7UserInfoBean group_user_info;
    public String liveNoticeTime;

}
