/*
 * Serializable reply record: the reply text, the replied name, and the replied message's content
 * in whichever form it took.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;

// 回复消息
public class X7ReplyMessageBean implements Serializable {
    // 消息类型
    public static final String TEXT = "1";
    public static final String IMAGE = "2";
    public static final String VIDEO_SHARE = "3";
    public static final String DEAL_SHARE = "4";

    /**
     * Holds one of the constants TEXT, IMAGE, VIDEO_SHARE or DEAL_SHARE ("1" to "4"). The replied
     * fields below cover each kind: text, image url and uuid, a video share bean and a deal share
     * bean.
     */
    public String type;
    // 回复的消息
    public String replyContent;

    //    回复名称
    public String repliedName;
    // 被回复的消息
    public String repliedText;
    public String repliedImageUrl;
    public String repliedImageUuid;

    public X7VideoShareMessageBean repliedVideoShareInfo;

    public X7DealShareMessageBean repliedSmallAccountShareInfo;
}
