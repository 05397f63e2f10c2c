/*
 * Public fields for one letter: integer id and type, string title and content.
 */
package com.weldania.smsdk.bean;

public class MemberLetterBean {
    public int letter_id;//站内信ID
    public String letter_title;//站内信标题
    public String letter_content;//站内信内容
    public int message_type;
}
