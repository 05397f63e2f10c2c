/*
 * One titled content section of a notice; its plate_content list reuses the topic
 * CollectionPlateInfoBean entries.
 */
package com.weldania.smsdk.bean.notice;

import com.weldania.smsdk.bean.topic.CollectionPlateInfoBean;

import java.util.List;

public class NoticeDetailListBean {
    public String title;
    public String content;
    public String content_type;
    public List<CollectionPlateInfoBean> plate_content;
}
