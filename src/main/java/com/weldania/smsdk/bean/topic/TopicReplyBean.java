/*
 * One topic or reply entry carrying server fields such as ids, nicknames, content, counts,
 * pictures and nested short replies, plus client-side display flags. It extends CommentSousuoBean,
 * so it is Serializable and inherits those fields. Counts such as praise_num, reply_num and
 * read_num are strings, so they must be parsed before arithmetic. List fields are null until
 * something assigns them.
 */
package com.weldania.smsdk.bean.topic;

import java.util.List;

public class TopicReplyBean extends CommentSousuoBean {
    /**
     * The only private field; this class has no setter for it, so it stays null unless filled
     * through reflection.
     */
    private String belong_faction;

    public String getBelong_faction() {
        return belong_faction;
    }

    public String reply_mid;
    public String topic_summary;

    public String portrait_url;
    public String avatar;
    /**
     * Starts as "-1" rather than null, so an entry that never receives a value still reads as a
     * non-null "-1".
     */
    public String is_visible = "-1";
    public List<String> medal_data;
    public String pic_show_type;
    public String nickname;
    public String identify_icon;
    public String mid;
    public String reply_content;
    /**
     * Kept as strings like the other counts, so a missing value is null rather than 0.
     */
    public String praise_num;
    public String reply_num;
    public String reward_vmoney;
    public String topic_id;
    public String read_num;
    public String is_praise;
    public String sign_num;
    public String identify_name;
    public String topic_to_game_type;
    public String step_num;
    public String game_type;
    public String is_step;
    public String welfare_title;
    public String reply_reply_nickname;
    public String topic_title;
    public String reply_nickname;
    public String reply_type;
    public String reply_reply_id;
    public String reply_time;
    public String topic_content;
    public String is_forbid_reply;
    public String reply_id;
    public String small_title_show;
    public String timeStamp;
    /**
     * 是否增加第一条热赞标题
     **/
    public boolean isShowHotReply;
    public List<TopicPicBean> topic_pic;
    /**
     * Short reply entries nested under this one; each is a TopicReplyListBean, not a full
     * TopicReplyBean.
     */
    public List<TopicReplyListBean> reply_list_limit;
    /**
     * 是否显示查看更多按钮
     */
    public boolean isShowMoreText;
    /**
     * This flag and the next start false, as do all the other primitive boolean flags here except
     * isShowBottonLine.
     */
    public boolean isSetUp;
    public boolean isSetDown;
    public List<TopicPicBean> reply_pic;
    /**
     * Shares CollectionPlateInfoBean with NoticeDetailListBean, so a change to that class affects
     * both.
     */
    public List<CollectionPlateInfoBean> plate_content;
    public String collectionType;
    public String topicReplyType;
    public String title;
    public String userReadNumber;
    public String userDiscussNumber;
    public String markdown_content;
    public String submit_time;
    public boolean isShowDiscussAmount;
    public String is_first_reply;
    public boolean isNotShowAllTopicStyle;
    public String topicAutoAward;
    public String show_start_time;
    public String welfare_content;
    /**
     * Starts true, unlike the other boolean flags in this class, which start false.
     */
    public boolean isShowBottonLine=true;
}
