/*
 * Public-field model of one user's PK side: identity, avatar and nickname, current and next score
 * titles with their colours, and the score. Every field, including score and pk_status, is a
 * String.
 */
package com.netease.nim.uikit.x7.bean.im;

public class IMUserPKInfoBean {

    public String mid;
    public String group_id;
    public String user_id;
    public String avatar;
    public String nickname;
    public String score_title_traditional;
    public String score_title_simple;
    public String next_score_title_simple;
    public String next_score_title_traditional;
    public String next_score_long;
    public String next_score_background_color;
    public String score_title_color;
    public String next_score_title_color;
    public String score_background_color;
    public String score;
    public String is_top_title;
    public String pk_status;
}
