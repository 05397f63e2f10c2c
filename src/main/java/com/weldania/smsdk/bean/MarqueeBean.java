/*
 * Public string fields for one scrolling message's id, content, count and schedule, null until
 * assigned.
 */
package com.weldania.smsdk.bean;

/**
 * 跑马灯实体类
 */
public class MarqueeBean {
    public String race_lamp_id;
    public String race_lamp_content;
    public String race_lamp_times;
    public String start_time;
    public String end_time;
    public String play_time;


}
