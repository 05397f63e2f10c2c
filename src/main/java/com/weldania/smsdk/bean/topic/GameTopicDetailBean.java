/*
 * Detail payload for one topic: a detail_info entry, hot and regular reply lists, plate data, and
 * the gid, share URL and collection flag as strings.
 */
package com.weldania.smsdk.bean.topic;

import java.util.List;

public class GameTopicDetailBean {
    public List<TopicReplyBean> reply_list_hot;
    public List<TopicReplyBean> reply_list;
    public List<TopicReplyBean> plate_data_arr;
    public TopicReplyBean detail_info;
    public String gid;
    public String share_url;
    public String is_collection;
}
