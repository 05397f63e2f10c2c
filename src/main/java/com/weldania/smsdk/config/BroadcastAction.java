/*
 * Action strings built from one shared prefix.
 */
package com.weldania.smsdk.config;

import com.weldania.smsdk.SdkConfig;

/**
 * SDK 内部广播的 action（初始化完成、登录、默认小号自动登录）及其前缀
 */
public class BroadcastAction {
    /**
     * These strings are compile-time constants, so callers get them inlined. MARKET_CONFIG is a
     * file path instead and is read from SdkConfig at initialization.
     */
    public static final String PREFIX = "com.weldania.smsdk";
    /**
     * Example: ACTION_LOGIN expands to "com.weldania.smsdk.action.LOGIN".
     */
    public static final String ACTION_PREFIX = PREFIX + ".action";
    /** 登录路由开始：AppManager.NoticeReceiver 收到后拉取渠道、地区和更新，再进入登录 */
    public static final String ACTION_INIT_FINISHED = ACTION_PREFIX + ".INIT_FINISHED";
    /** 账号登录完成（带 tokenkey、guid），收到后进入选择小号 */
    public static final String ACTION_LOGIN = ACTION_PREFIX + ".LOGIN";
    /** 账号登录完成且设了默认小号，收到后直接登录该小号 */
    public static final String ACTION_AUTO_LOGIN_SMALL_ACCOUNT = ACTION_PREFIX + ".AUTO_LOGIN_SMALL_ACCOUNT";
    /** 应用市场的配置文件 */
    public static final String MARKET_CONFIG = SdkConfig.BroadcastAction.marketPrefs;
}
