/*
 * Serializable notice with a title, weight, start and end times, a description and a
 * SpecialNoticeJumpBean that gives its jump target.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;

public class SpecialNoticeBean implements Serializable {

    public String content_message_id;
//    标题
    public String content_message_title;
//    权重

    public int weight;

    public long startTime;

    public long endTime;

    public SpecialNoticeJumpBean jump_info;

//    信息描述

    public String description_info;

}
