/*
 * Event object carrying the id of one mall activity.
 */
package com.weldania.smsdk.bean.mall;

public class MallTabRewardStatusEvent {
    public String activityId;
}
