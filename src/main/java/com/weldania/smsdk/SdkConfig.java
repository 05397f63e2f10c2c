/*
 * Central table of request base URLs, secondary-host markers and on-device paths. Each URL field
 * copies ServerConfig.BASE_URL when the class initializes. Each host field calls
 * ServerConfig.authority() at that same moment. Later changes to the smsdk.server property
 * therefore do not reach any of them. All fields are public and non-final, so code may reassign
 * them, but any class that copied a value during its own initialization keeps the old one.
 */
package com.weldania.smsdk;

import android.os.Environment;

/**
 * 接口域名与本地目录。所有域名都来自同一个设置（ServerConfig：系统属性 smsdk.server，默认本机）。
 */
public class SdkConfig {

    /** 用户中心：登录、注册、小号、公告等 */
    public static String sdkBaseUrl = ServerConfig.BASE_URL;
    /**
     * Holds the same value as sdkBaseUrl, and so does each uncommented URL field below.
     */
    public static String baseUrl = ServerConfig.BASE_URL;
    /** 支付中心：下单、代金券、充值 */
    public static String payBaseUrl = ServerConfig.BASE_URL;
    /** 充值活动、游客群聊 */
    public static String rechargeBaseUrl = ServerConfig.BASE_URL;
    /** 应用市场：邮箱验证码、找回密码、地区 */
    public static String marketBaseUrl = ServerConfig.BASE_URL;
    /** 消息中心 */
    public static String secondBaseUrl = ServerConfig.BASE_URL;
    public static String legacyBaseUrl = ServerConfig.BASE_URL;
    public static String apiBaseUrl = ServerConfig.BASE_URL;
    public static String mallBaseUrl = ServerConfig.BASE_URL;
    public static String imBaseUrl = ServerConfig.BASE_URL;
    public static String loginBaseUrl = ServerConfig.BASE_URL;
    public static String memberBaseUrl = ServerConfig.BASE_URL;
    public static String BASE_URL = ServerConfig.BASE_URL;
    public static String USER_CENTER_URL = ServerConfig.BASE_URL;

    /**
     * Hosts whose requests carry the secondary user agent (RequestHelper checks url.contains).
     * Every base URL above lives on the one set server, so its host:port is the secondary host.
     */
    public static String secondaryHost = ServerConfig.authority();
    public static String backupSecondaryHost = ServerConfig.authority();
    public static String alternateSecondaryHost = ServerConfig.authority();
    public static String extraSecondaryHost = ServerConfig.authority();

    /** SDK 在外部存储上的目录 */
    public static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/x7sdk";
    /** WebView 缓存目录 */
    public static String webCacheDir = storageDir + "/webcache";
    /** 大图保存目录 */
    public static String largePictureDir = storageDir + "/largePicture";

    /** 广播动作与本地配置文件路径 */
    public static class BroadcastAction {
        public static final String ACTION_FOREGROUND = "com.weldania.smsdk.action.FOREGROUND";
        public static final String ACTION_BACKGROUND = "com.weldania.smsdk.action.BACKGROUND";
        /** 权限页结束后发出 */
        public static final String PERMISSION_CHECK_FILE = "com.weldania.smsdk.action.PERMISSION_CHECK_FILE";

        /**
         * Copied from storageDir when this nested class initializes, so a reassignment of
         * storageDir changes it only if made before the nested class is first used.
         */
        public static final String SDK_DIR = storageDir;
        /** 缓存目录，专属活动的首次标记存在其下 "/x7_exclusive_act" */
        public static final String CacheDir = SDK_DIR + "/cache";
        /**
         * A directory path equal to CacheDir, not a request address.
         */
        public static final String baseUrl = CacheDir;
        /** SDK 的地区配置文件 */
        public static final String CONFIG_NAME = SDK_DIR + "/x7_sdk_config";
        /**
         * Names the same file path as CONFIG_NAME.
         */
        public static final String PREFS_NAME = CONFIG_NAME;
        public static final String LOCATION_PATH = SDK_DIR + "/x7_location";
        /** 应用市场的配置文件（market_area_code、market_area_id） */
        public static final String configFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/x7market/x7_market_config";
        /**
         * configFile and marketPrefs are built from the storage root rather than from storageDir,
         * so they lie outside the SDK directory.
         */
        public static final String marketPrefs = configFile;
    }
}
