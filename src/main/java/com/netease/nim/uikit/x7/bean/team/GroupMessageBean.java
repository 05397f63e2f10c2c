/*
 * Pairs a broadcast message type with the notice it carries to clients.
 */
package com.netease.nim.uikit.x7.bean.team;

import com.netease.nim.uikit.x7.bean.SpecialNoticeBean;

/**
 * 定制群广播客户端消息
 */
public class GroupMessageBean {
    public String type; // 广播消息类型: 新公告
    public SpecialNoticeBean data; // 客户端消息内容
}
