/*
 * Plain record of one team message: team id, uuid, content and time.
 */
package com.netease.nim.uikit.x7.bean;

public class TeamAitMessageBean {
    public String teamId;
    public String messageUuid;
    public String messageContent;
    public long messageTime;
}
