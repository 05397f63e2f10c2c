/*
 * Public-field model of one group credit gift entry; scores and receive flags are ints, while
 * surplus_num and time stay strings.
 */
package com.netease.nim.uikit.x7.bean.im;

public class GroupCreditGiftBean {

    public String id;
    public String name;
    public String group_id;
    public int condition_type;
    public int condition_score_num;
    public int current_score_num;
    public String award_content;
    public String surplus_num;
    public String time;
    public String condition;
    public int is_receive;
    public int is_can_receive;
    public String unqualified_message;
}
