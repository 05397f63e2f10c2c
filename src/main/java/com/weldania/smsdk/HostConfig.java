/*
 * Host for consumption requests, copied from ServerConfig.BASE_URL when the class initializes.
 */
package com.weldania.smsdk;

/**
 * 支付消费接口的域名（ConsumePayActivity），取自同一个设置。
 */
public class HostConfig {
    public static String apiHost = ServerConfig.BASE_URL;
}
