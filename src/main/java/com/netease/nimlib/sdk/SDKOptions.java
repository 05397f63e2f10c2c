/*
 * Plain configuration holder made only of public mutable fields, with no methods and no checks on
 * the values. Defaults come from field initializers: preloadAttach, preLoadServers,
 * enableBackOffReconnectStrategy, enableLBSOptimize default to true, thumbnailSize defaults to 350
 * and fetchServerTimeInterval to 2000. Every other boolean defaults to false, and every object
 * reference (appKey, serverConfig, mixPushConfig, userInfoProvider and the rest) defaults to null.
 * Null therefore means "not configured".
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/***云信SDK配置选项**/
public class SDKOptions {

    /***开发者平台分配的appkey*/
    public String appKey;

    /**通知栏的提醒方式*/
    public StatusBarNotificationConfig statusBarNotificationConfig;

    /**资源存储根目录*/
    public String sdkStorageRootPath;

    /**
     * 数据库加密密钥
     */
    @Deprecated
    public String databaseEncryptKey;

    /**
     * 是否预下载附件缩略图
     */
    public boolean preloadAttach = true;

    /**缩略图大小，默认350px*/
    public int thumbnailSize = 350;

    /**是否开启会话已读回执*/
    public boolean sessionReadAck = false;

    /**
     * 是否检查安卓清单文件中配置信息的有效性
     */
    public boolean checkManifestConfig = false;

    /**用户信息提供者*/
    public UserInfoProvider userInfoProvider;

    /**服务器地址配置，用于私有云的地址配置*/
    public ServerAddresses serverConfig;

    /**是否先预加载服务器地址*/
    public boolean preLoadServers = true;

    /**
     * 群通知消息是否计入未读数，默认为false
     */
    public boolean teamNotificationMessageMarkUnread = false;

    /**
     * 是否开启xlog日志，默认值为false
     */
    public boolean useXLog = false;

    /**
     * 是否开启动图缩略图，默认值为false
     */
    public boolean animatedImageThumbnailEnabled = false;

    /**
     * 是否异步初始化SDK，默认值为false
     */
    public boolean asyncInitSDK = false;

    /**
     * 是否启用精简版IM服务，默认值为false
     */
    public boolean reducedIM = false;

    /**
     * 第三方推送配置项
     */
    public MixPushConfig mixPushConfig;

    /**
     * 是否启用连接指数退让后的慢重连机制，默认值true
     */
    public boolean enableBackOffReconnectStrategy = true;

    /**
     * 是否启用LBS优化接入 默认可用
     */
    public boolean enableLBSOptimize = true;

    /**
     * 自定义通知栏行为
     */
    public MessageNotifierCustomization messageNotifierCustomization;

    /**
     * 服务端时间同步间隔（单位:ms),默认2000
     */
    public long fetchServerTimeInterval = 2000;

    /**
     * 是否开启群消息已读回执，默认不开启
     */
    public boolean enableTeamMsgAck = false;

    /**
     * 是否使用assets中的服务器地址配置，默认值为false
     */
    public boolean useAssetServerAddressConfig = false;

    /**
     * 登录自定义标签
     */
    public String loginCustomTag;

    /**
     * 是否禁用唤醒，默认值为false
     */
    public boolean disableAwake = false;

    /**
     * NOS token sdk相关配置
     */
    public NosTokenSceneConfig mNosTokenSceneConfig;

    /**
     * SDK获取未读数时，是否需要考虑撤回消息
     */
    public boolean shouldConsiderRevokedMessageUnreadCount;

    /**
     * A single shared instance built with every field at its initializer default. Because its
     * fields are public and mutable, assigning to any field of DEFAULT changes what every holder
     * of this reference sees, so build a new SDKOptions for custom settings.
     */
    public static final SDKOptions DEFAULT = new SDKOptions();
}
