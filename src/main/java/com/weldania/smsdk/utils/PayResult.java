/*
 * Picks the resultStatus and memo entries out of a raw payment result map and ignores every other
 * key. A null map, or a map missing a key, leaves the matching getter returning null.
 */
package com.weldania.smsdk.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果（resultStatus、memo）
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
