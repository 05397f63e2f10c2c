/*
 * Public-field holder for a scrolling message entry: its schedule, content, jump settings and icon
 * path stay strings defaulting to null, while is_jump_sdk defaults to false.
 */
package com.weldania.smsdk.bean;

/**
 * 跑马灯
 */
public class LampBean {
    public String race_lamp_id;
    public String race_lamp_content;
    public String race_lamp_times;
    public String start_time;
    public String end_time;
    public String play_time;

    public String msgtype;//0系统小喇叭，1VIP礼包代金券小喇叭
    public String is_jump;
    public String jump_type;
    public String open_app;
    public String extends_data;
    public String is_fund_gamecard;
    public String icon_path;

    public boolean is_jump_sdk;

    public String isOpen;





}
