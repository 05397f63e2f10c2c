/*
 * Records a chat session's notice: its id, edit and read times, a read flag and top-notice fields.
 * Extending LitePalSupport lets LitePal persist instances as rows.
 */
package com.netease.nim.uikit.x7.bean;

import org.litepal.crud.LitePalSupport;

public class NoticeUpdateBean extends LitePalSupport {

//   聊天session id

    public String sessionId;
//    公告id

    public String notice_id;
//    公告编辑时间

    public String edit_time;

//    阅读时间

    public String read_time;

//     是否被阅读

    public boolean hasRead;
//    是否是置顶

    public String is_top_notice;

//    是否点击了置顶

    public boolean topNoticeHasClick;

}
