/*
 * Models one game notice. Its public string fields mirror the sample above, and two local flags
 * hold read and updated state. It is Serializable, so a notice can be stored or passed as a whole.
 * Per the field comments, the constants give the values that content_type and open_app use.
 */
package com.weldania.smsdk.bean;

import java.io.Serializable;

/**
 * 游戏公告
 */
public class GameNoticesBean implements Serializable{

    /**
     * id : 1
     * jumpData : 1
     * jump_type : 1
     * is_allow_day_no_tip : 1
     * content : 1
     * open_app : 1
     * title : 1
     * is_all_user : 1
     * end_time : 1589451580
     * content_type : 1
     * start_time : 1589451580
     * extends_data : 1
     */
    public static final String CONTENT_TYPE_TEXT = "1";
    public static final String CONTENT_TYPE_RICH_TEXT = "2";

    public String id;
    public String jumpData;
    public String jump_type;
    public String is_allow_day_no_tip;
    public String content;
    public String open_app;//1唤醒小艾客服
    public String title;
    public String is_all_user;
    public String end_time;
    public String content_type; //1,内容为普通文本。2，内容为富文本，自行转换。
    public String start_time;
    public String extends_data;

    //是否已读、是否被更新
    public boolean isRead;
    public boolean isUpdated;

    /**
     * Holds the open_app value that the field comment describes, so callers can compare against it
     * instead of a literal.
     */
    public final static String CAN_OPEN_APP = "1";
}
