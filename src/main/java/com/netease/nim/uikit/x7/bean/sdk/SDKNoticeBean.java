/*
 * Holds one group notice as strings, including its jump type and jump id.
 */
package com.netease.nim.uikit.x7.bean.sdk;

/**
 * 群公告
 */
public class SDKNoticeBean {

    public String content;
    public String notice_time;
    public String jump_type;
    public String jump_id;
    public String notice_title;
    public String notice_id;
}
