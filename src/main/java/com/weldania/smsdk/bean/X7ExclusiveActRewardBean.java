/*
 * Public string fields describing one reward tier of an exclusive activity.
 */
package com.weldania.smsdk.bean;

/**
 * 专属活动-奖励列表
 */
public class X7ExclusiveActRewardBean {

    public String rechargeAmount;
    public String maxRewardTimes;
    public String rewardLevel;
    public String rewardContent;
}
