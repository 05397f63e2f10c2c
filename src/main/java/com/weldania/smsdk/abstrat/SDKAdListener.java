package com.weldania.smsdk.abstrat;

/**
 * 描述:对接平台回调方法
 */
public interface SDKAdListener {
   //  推送广告
    void showSdkPushAd();
}
