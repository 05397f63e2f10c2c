/*
 * Reports one of three outcomes of a reward claim: success, failure or timeout.
 */
package com.weldania.smsdk;

/**
 * 领取奖励的结果回调
 */
public interface GiftCodeCallback {
    void onSuccess();

    void onFail();

    void onTimeout();
}
