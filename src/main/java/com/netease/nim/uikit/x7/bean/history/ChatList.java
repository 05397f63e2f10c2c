/*
 * Plain data holder for one history chat entry: message id, body, show time, sender nickname and
 * avatar as strings, plus a Honor object. Every field is private with a plain getter and setter
 * that do no checks, so nulls pass through unchanged.
 */
package com.netease.nim.uikit.x7.bean.history;

public class ChatList {
    private String msgId;
    private String msgBody;
    /**
     * Kept as a string; no parsing or formatting of the time happens in this class.
     */
    private String msgShowTime;
    private String nickname;
    private String avatar;
    private Honor honor;
    public void setMsgId(String msgId) {
         this.msgId = msgId;
     }
     public String getMsgId() {
         return msgId;
     }

    public void setMsgBody(String msgBody) {
         this.msgBody = msgBody;
     }
     public String getMsgBody() {
         return msgBody;
     }

    public void setMsgShowTime(String msgShowTime) {
         this.msgShowTime = msgShowTime;
     }
     public String getMsgShowTime() {
         return msgShowTime;
     }

    public void setNickname(String nickname) {
         this.nickname = nickname;
     }
     public String getNickname() {
         return nickname;
     }

    public void setAvatar(String avatar) {
         this.avatar = avatar;
     }
     public String getAvatar() {
         return avatar;
     }

    public void setHonor(Honor honor) {
         this.honor = honor;
     }
     public Honor getHonor() {
         return honor;
     }

}
