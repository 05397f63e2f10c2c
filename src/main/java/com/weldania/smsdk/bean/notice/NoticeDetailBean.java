/*
 * Plain data holder for one notice's detail: title, id, time and content strings, a tag list, and
 * a list of content sections.
 */
package com.weldania.smsdk.bean.notice;

import java.util.List;

public class NoticeDetailBean {
    public String notice_title;
    public String notice_id;
    public String notice_time;
    public List<TagBean> tags;
    public String content;
    public String content_type;
    public List<NoticeDetailListBean> plate_data_arr;
    public String timeStamp;
    public String small_title_show;
}
