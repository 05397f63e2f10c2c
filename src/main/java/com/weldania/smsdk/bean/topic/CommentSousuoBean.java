/*
 * Serializable base state that TopicReplyBean inherits: one flag, one text string, three int
 * heights and one int state, all starting at false or zero.
 */
package com.weldania.smsdk.bean.topic;

import java.io.Serializable;

public class CommentSousuoBean implements Serializable{
    public boolean isSuo=false;
    public  String shouSuoConTent;
    public int minHight=0;
    public int hight=0;
    public int MaxHight=0;
    public int souState=0;
}
