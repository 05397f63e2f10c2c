/*
 * Plain user info, all as strings: group id and bubble flag, identify icon, mid, mute reason,
 * score with its colors and titles, and user_id.
 */
package com.netease.nim.uikit.x7.bean;

public class X7UserInfoBean {

    //    用户组ID
    public String group_id;
    //    用户组是否显示气泡
    public String groupIsShowBubble;
    public String identify_icon;
    public String mid;
    public String mute_reason;
    public String score;
    public String score_background_color;
    public String score_title_color;
    public String score_title_simple;
    public String score_title_traditional;
    public String user_id;
}
