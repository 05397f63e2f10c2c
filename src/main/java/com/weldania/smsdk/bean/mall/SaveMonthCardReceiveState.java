/*
 * Pairs a saved receive time in a long with a role id and an activity id.
 */
package com.weldania.smsdk.bean.mall;

/**
 * 本地保存的领取状态数据
 */
public class SaveMonthCardReceiveState {
    public long receiveTime;// 保存领取的时间
    public String roleId;
    public String activityId;
}
