/*
 * Three base addresses, each set to ServerConfig.BASE_URL when this class is first initialized.
 */
package com.weldania.smsdk;

/**
 * 云游戏接口的域名（CloudGameApi），取自同一个设置。
 */
public class ApiConstants {
    public static final String CLOUD_GAME_BASE = ServerConfig.BASE_URL;
    public static final String CONSUMPTION_BASE = ServerConfig.BASE_URL;
    public static final String RECHARGE_BASE = ServerConfig.BASE_URL;
}
