/*
 * Event object carrying an unread record count as an int.
 */
package com.weldania.smsdk.bean.event;

/**
 *   专属-顶部菜单是否会消息记录的小红点
 */

public class X7ExclusiveActReadRecordsEvent {
    public int readNumber;// 0 表示没有该小红点
}
