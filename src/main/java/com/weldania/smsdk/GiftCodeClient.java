package com.weldania.smsdk;

/**
 * Claims the rewards of one stage of the mall pass: receiveType "1" the normal ones, "2" the
 * supreme ones.
 */
public interface GiftCodeClient {
    void receiveReward(String receiveType, String stageId, GiftCodeCallback callback);
}
