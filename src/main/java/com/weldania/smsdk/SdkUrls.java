/*
 * Copies SdkConfig.secondaryHost once, when this class initializes.
 */
package com.weldania.smsdk;

/**
 * 分流用的域名（见 RequestHelper.requestWithRunnable），取自同一个设置。
 */
public class SdkUrls {
    public static String secondaryHost = SdkConfig.secondaryHost;
}
