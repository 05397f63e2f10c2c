/*
 * Claims one stage's reward and reports the result through a GiftCodeCallback.
 */
package com.weldania.smsdk;

/**
 * 领取某一阶段的奖励（receiveType "1" 普通，"2" 至尊）
 */
public interface GiftCodeClient {
    void receiveGift(String receiveType, String stageId, GiftCodeCallback callback);
}
