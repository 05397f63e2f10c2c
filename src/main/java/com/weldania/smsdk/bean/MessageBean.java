package com.weldania.smsdk.bean;

/**
 * 消息推送实体类
 */
public class MessageBean {
    /**
     * All three IDs are Strings and read null when absent.
     */
    public String mid;//消息ID
    public String content_message_id;//消息中心消息ID
    public String appkey;//游戏后台key
}
