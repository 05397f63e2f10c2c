/*
 * Public-field gift detail model; unlike GroupCreditGiftBean, group_id here is an int.
 */
package com.netease.nim.uikit.x7.bean.im;

public class GroupCreditGiftDetailBean {

    public String name;
    public int group_id;
    public int award_type;
    public String award_content;
    public String game_card_code;
}
