/*
 * Stores a notice's content and read flag as a LitePal database row.
 */
package com.netease.nim.uikit.x7.bean.sdk;

import org.litepal.crud.LitePalSupport;

/**
 * 群公告数据库保存
 */

public class SDKNoticeSQLBean extends LitePalSupport {

    public String content;
    public String noticeId;
    public boolean isRead;
}
