/*
 * Serializable short form of one reply, used in TopicReplyBean.reply_list_limit; here reply_pic is
 * a single string rather than a picture list.
 */
package com.weldania.smsdk.bean.topic;

import java.io.Serializable;

public class TopicReplyListBean implements Serializable {
    public String pic_show_type;
    public String reply_id;
    public String nickname;
    public String reply_pic;
    public String reply_content;
    public String user_type;
    public String user_id;
    public String game_type;
    public String gid;
    public String mid;
}
