/*
 * Builds analytics payloads for SDK screens, login, ads, payments and app downloads, and hands
 * them to SensorsApi. init runs setup in a fixed order: it starts SensorsApi, identifies the
 * device by channel, registers the district property, and, when the gid check passes, logs in the
 * member and registers game properties. Each report method builds a fresh JSONObject and converts
 * numeric strings through SensorValueParser. It then either registers the object through
 * registerSuperProperties or tracks it under a fixed event name, catching and logging any
 * Exception so the caller never sees it. Shared state touched here is the static payWayName field,
 * PlaySessionManager's stored times and AppManager's skip-area flag.
 */
package com.weldania.smsdk.utils.sensor;

import android.app.Application;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.app.PlaySessionManager;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.SDKPayDataBean;
import com.weldania.smsdk.bean.SensorInfoBean;
import com.weldania.smsdk.bean.ad.SDKAdInfo;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.sensors.minisdk.SensorsApi;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly and never need an instance.
 */
public class SensorTracker {



    // ===== 日志埋点常量 =====
    // 通用场景标识
    public static final String WHERE_GAME = "游戏";
    // 页面常量
    public static final String PAGE_AUTO_LOGIN    = "自动登录页";
    public static final String PAGE_PASSWORD_LOGIN = "密码登录页";
    public static final String PAGE_CODE_LOGIN    = "验证码登录页";
    public static final String PAGE_EMAIL_REGISTER = "邮箱注册页";
    public static final String PAGE_PHONE_REGISTER = "手机号注册页";
    public static final String PAGE_USERNAME_REGISTER = "用户名注册页";
    public static final String PAGE_FIND_PASSWORD = "找回密码页";
    public static final String PAGE_LOGIN_FAILED  = "登录失败页";
    public static final String PAGE_USER_AGREEMENT = "用户协议页";
    public static final String PAGE_PRIVACY_POLICY = "隐私政策页";
    public static final String PAGE_PERSONAL_CENTER = "个人中心页";

    // 通用按钮标签
    public static final String LABEL_BACK = "返回";
    public static final String LABEL_SWITCH_ACCOUNT = "切换账号";
    public static final String LABEL_BIND_EXISTING_ACCOUNT = "绑定已有账号";
    public static final String LABEL_REGISTER_ACCOUNT = "注册账号";
    public static final String LABEL_EMAIL_PASSWORD_RECOVER = "邮箱密码找回";
    public static final String LABEL_PHONE_PASSWORD_RECOVER = "手机密码找回";
    public static final String LABEL_EMAIL_PAY_PASSWORD_RECOVER = "邮箱支付密码找回";
    public static final String LABEL_PHONE_PAY_PASSWORD_RECOVER = "手机支付密码找回";

    // 登录方式
    public static final String METHOD_PASSWORD_LOGIN = "密码登录";
    public static final String METHOD_CODE_LOGIN     = "验证码登录";
    public static final String METHOD_USERNAME_REGISTER = "用户名注册";
    public static final String METHOD_EMAIL_REGISTER    = "邮箱注册";
    public static final String METHOD_PHONE_REGISTER    = "手机注册";
    /**
     * Holds the same text as METHOD_EMAIL_REGISTER. METHOD_PHONE_SIGNUP and METHOD_CODE_LOGIN_ALT
     * likewise match METHOD_PHONE_REGISTER and METHOD_CODE_LOGIN, so events built from either
     * constant of a pair carry identical values.
     */
    public static final String METHOD_EMAIL_SIGNUP      = "邮箱注册";
    public static final String METHOD_PHONE_SIGNUP      = "手机注册";
    public static final String METHOD_CODE_LOGIN_ALT    = "验证码登录";

    // 账号类型
    public static final String ACCOUNT_TYPE_EMAIL    = "邮箱";
    public static final String ACCOUNT_TYPE_PHONE    = "手机号";
    public static final String ACCOUNT_TYPE_USERNAME = "用户名";
    /**
     * These three repeat the text of the ACCOUNT_TYPE_ constants above, so either set produces the
     * same reported value.
     */
    public static final String EMAIL_TYPE    = "邮箱";
    public static final String PHONE_TYPE    = "手机号";
    public static final String USERNAME_TYPE = "用户名";

    // 自动登录
    public static final String AUTO_LOGIN_LABEL = "自动登录";

    // 来源标识
    public static final String SOURCE_APP = "APP";
    public static final String SOURCE_WEB = "网页";

    // 错误信息
    public static final String ERROR_NETWORK_REQUEST_FAILED = "网络请求失败";
    public static final String ERROR_NETWORK_EXCEPTION = "网络异常";
    public static final String ERROR_PAY_DATA_PARSE = "支付数据解析异常";
    public static final String ERROR_EMPTY_DATA_01 = "后台返回数据为空01";
    public static final String ERROR_EMPTY_DATA_03 = "后台返回数据为空03";
    public static final String ERROR_PAY = "支付异常";
    public static final String ERROR_UNIONPAY = "银联支付异常";
    public static final String ERROR_PAY_FAILED = "支付失败";
    public static final String PAY_CANCELLED = "支付取消";
    public static final String ERROR_ALIPAY_NOT_INSTALLED = "未安装支付宝";
    public static final String ERROR_ORDER_QUERY_TIMEOUT = "订单结果查询超时";

    /**
     * Sent as MonthCardEntrance by reportMonthCardBuyResult.
     */
    public static final String PAGE_SDK_PAY = "SDK支付页面";
    public static final String ACTION_COUPON_RECEIVE = "SDK领取代金券";
    public static final String ACTION_MONTH_CARD_COUPON_RECEIVE = "SDK领取月卡代金券";
    public static final String ACTION_INVITE_REWARD_RECEIVE = "SDK领取邀请奖励";
    public static final String ACTION_RECEIVE_MORE = "SDK领取更多";

    // 支付方式名称常量
    public static final String PAY_WAY_NAME_PLATFORM_COIN = "平台币";
    public static final String PAY_WAY_NAME_ALIPAY = "支付宝";
    public static final String PAY_WAY_NAME_WECHAT = "微信";
    public static final String PAY_WAY_NAME_UNIONPAY = "银联";
    public static final String PAY_WAY_NAME_PAYPAL = "PayPal";
    public static final String PAY_WAY_NAME_MYCARD = "MyCard";
    public static final String PAY_WAY_NAME_CREDIT_CARD = "信用卡";
    public static final String PAY_WAY_NAME_THUNDER = "雷蛇";
    public static final String PAY_WAY_NAME_INTL_ALIPAY = "国际版支付宝";
    /**
     * Written by every call to toPayWayName and holding the name from the latest call, or null
     * after an unknown code; being static, it is shared by all callers.
     */
    public static String payWayName;

    // 支付方式代码常量（字符串形式）
    public static final String PAY_WAY_CODE_MINUS_ONE = "-1";
    public static final String PAY_WAY_CODE_1 = "1";
    public static final String PAY_WAY_CODE_2 = "2";
    public static final String PAY_WAY_CODE_3 = "3";
    public static final String PAY_WAY_CODE_4 = "4";
    public static final String PAY_WAY_CODE_5 = "5";
    public static final String PAY_WAY_CODE_6 = "6";
    public static final String PAY_WAY_CODE_7 = "7";
    public static final String PAY_WAY_CODE_8 = "8";

    /**
     * 初始化神策SDK
     * @param channelName 渠道名称
     * @param application Application实例
     */
    public static void init(String channelName, Application application) {
        // Any exception from a step skips every later step and lands in the catch below.
        try {
            String SA_SERVER_URL = "https://datasink.sensors.example:8443/sa?project=production";
            SensorsApi.init(
                    application, // 传入Context
                    SA_SERVER_URL, // 数据接收的URL
                    SensorsApi.DebugMode.DEBUG_OFF // 调试与配置模式
            );
            SensorsApi.getInstance().setTrackEnabled(true);
            // The distinct id is the channel name prefixed with "D", so channel "abc" becomes
            // "Dabc"; a null channel gives "Dnull" by string concatenation.
            SensorsApi.getInstance().identify("D"+channelName);

            reportDistrict();

            // The skip-area flag becomes true only after SensorsApi setup and the district
            // property went through; if a later step throws, the catch puts it back to false.
            AppManager.getInstance().setSkipAreaRequest(true);

            // The gid is wrapped in a one-element array for ArrayUtils.isNotEmpty. Only when that
            // returns true is the member id passed to login and the game properties registered; a
            // null member_data throws here and ends in the catch.
            if (ArrayUtils.isNotEmpty(new String[]{UserSessionData.getUserBaseInfo().gid})) {
                SensorsApi.getInstance().login(UserSessionData.getUserBaseInfo().member_data.mid);
                reportGameInfo();
            }

        } catch (Exception e) {
            // Reached on any failure, including one after the flag was set above, so the flag ends
            // up false whenever init did not finish.
            AppManager.getInstance().setSkipAreaRequest(false);
            LogUtils.logError(LogUtils.getStackTrace(e));

        }
    }

    /**
     * 上报地区信息（国内/国际）
     */
    public static void reportDistrict() {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("PackageName",AppContextHolder.getPackageName());
            // District is the international label when AppManager's isSessionValid flag is true
            // and the domestic label otherwise; the same flag drives CloudGameRelation in
            // reportCloudGameLogin.
            eventProperties.put("District",AppManager.getInstance().isSessionValid? "国际" : "国内");
            // Registered through registerSuperProperties together with the package name, not
            // tracked as an event.
            SensorsApi.getInstance().registerSuperProperties(eventProperties);
        } catch (Exception e){
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 上报游戏信息
     */
    public static void reportGameInfo() {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            // The user base info is read afresh for each field. A null smallaccount makes the guid
            // lookup throw, so nothing is registered for that call.
            eventProperties.put("GameType", UserSessionData.getUserBaseInfo().typename); // 游戏类型
            // A missing or non-numeric gid reports 0, so "1024" gives 1024 and "g1" gives 0.
            eventProperties.put("Gid", SensorValueParser.parseIntOrDefault(UserSessionData.getUserBaseInfo().gid, 0)); // 游戏gid
            eventProperties.put("GameName", UserSessionData.getUserBaseInfo().game_name); // 游戏名称
            eventProperties.put("SmallAccount", UserSessionData.getUserBaseInfo().smallaccount.guid); // 小号ID
            // A fixed 2, the same value the login, cloud-game and online-time events send as
            // OsTypeForApp.
            eventProperties.put("OsType", 2); // 操作系统类型
            // The five role fields are empty strings here, while reportGameRoleInfo registers the
            // same keys with values from UserSessionData.roleInfo.
            eventProperties.put("GameArea",""); // 游戏区域(大区)
            eventProperties.put("GameRoleName",""); // 游戏角色
            eventProperties.put("GameRoleID",""); // 游戏角色ID
            eventProperties.put("RoleStage",""); // 角色阶段
            eventProperties.put("RoleForce",""); // 角色战力
            SensorsApi.getInstance().registerSuperProperties(eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    public static void reportSmallAccount(String smallAccount){
        try {
            JSONObject eventProperties = new JSONObject();
            // Only this one key is sent, with the caller's value as given.
            eventProperties.put("SmallAccount", smallAccount); // 小号ID
            SensorsApi.getInstance().registerSuperProperties(eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 上报游戏角色信息
     */
    public static void reportGameRoleInfo() {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            // Same ten keys as reportGameInfo, but the role fields come from
            // UserSessionData.roleInfo. A null roleInfo throws after the base fields are put, and
            // because registration comes last, nothing is registered.
            eventProperties.put("GameType", UserSessionData.getUserBaseInfo().typename); // 游戏类型
            eventProperties.put("Gid", SensorValueParser.parseIntOrDefault(UserSessionData.getUserBaseInfo().gid, 0)); // 游戏gid
            eventProperties.put("GameName", UserSessionData.getUserBaseInfo().game_name); // 游戏名称
            eventProperties.put("SmallAccount", UserSessionData.getUserBaseInfo().smallaccount.guid); // 小号ID
            eventProperties.put("OsType", 2); // 操作系统类型
            eventProperties.put("GameArea",UserSessionData.roleInfo.game_area); // 游戏区域(大区)
            eventProperties.put("GameRoleName",UserSessionData.roleInfo.game_role_name); // 游戏角色
            eventProperties.put("GameRoleID",UserSessionData.roleInfo.game_role_id); // 游戏角色ID
            // roleLevel and roleCE are put as whatever type roleInfo holds, without going through
            // SensorValueParser.
            eventProperties.put("RoleStage",UserSessionData.roleInfo.roleLevel); // 角色阶段
            eventProperties.put("RoleForce",UserSessionData.roleInfo.roleCE); // 角色战力
            SensorsApi.getInstance().registerSuperProperties(eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 页面->登录页-进入登录页
     * @param elementClick 点击元素类型
     * @param lastPage 上一个页面
     */
    public static void reportEnterLoginPage(String elementClick, String lastPage) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("Where", WHERE_GAME);
            // With Android's JSONObject, putting a null value removes that key, so a null
            // elementClick or lastPage makes the event go out without it; the same applies to
            // every string argument in this class.
            eventProperties.put("ElementClick", elementClick);
            eventProperties.put("LastPage",lastPage);

            // 上报事件
            SensorsApi.getInstance().track("EnterLoginPage", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 页面->注册页-进入注册页
     * @param elementClick 点击元素类型
     * @param lastPage 上一个页面
     */
    public static void reportEnterRegisterPage(String elementClick, String lastPage) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("Where", WHERE_GAME);
            eventProperties.put("ElementClick", elementClick);
            eventProperties.put("LastPage",lastPage);

            // 上报事件
            SensorsApi.getInstance().track("EnterRegisterPage", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 获取验证码-页面
     * @param result 是否成功
     * @param module 模块
     * @param failureReason 失败原因
     */
    public static void reportVerificationCode(boolean result,String module, String failureReason) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("Where", WHERE_GAME);
            // Result is stored as a JSON boolean, and a null failureReason leaves FailureReason
            // out of the payload.
            eventProperties.put("Result", result);
            eventProperties.put("Module",module);
            eventProperties.put("FailureReason",failureReason);

            // 上报事件
            SensorsApi.getInstance().track("GetVerificationCode", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }
    /**
     * 点击注册按钮-页面
     * @param registerMethod 注册方式
     * @param lastPage 上一个页面
     */
    public static void reportClickRegister(String registerMethod, String lastPage) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("Where", WHERE_GAME);
            eventProperties.put("RegisterMethod", registerMethod);
            eventProperties.put("LastPage",lastPage);

            // 上报事件
            SensorsApi.getInstance().track("ClickRegisterButton", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 注册结果-页面
     * @param result 是否成功
     * @param registerMethod 注册方式
     * @param failureReason 失败原因
     */
    public static void reportRegisterResult(String registerMethod, boolean result,String failureReason) {
        // Unlike reportVerificationCode, this signature puts the method before the result; the
        // position of Where among the puts has no effect on the payload.
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("RegisterMethod", registerMethod);
            eventProperties.put("Result", result);
            eventProperties.put("FailureReason",failureReason);
            eventProperties.put("Where", WHERE_GAME);

            // 上报事件
            SensorsApi.getInstance().track("RegisterResult", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 设置密码-页面
     * @param result 是否成功
     */
    public static void reportSetPassword(boolean result) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            // Carries no Where property, unlike the other login and register events.
            eventProperties.put("Result", result);

            // 上报事件
            SensorsApi.getInstance().track("SetPassword", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 登录结果-页面
     * @param loginMethod 登录方式
     * @param loginResult 是否成功
     * @param failureReason 失败原因
     */
    public static void reportLoginResult(String loginMethod, boolean loginResult, String failureReason) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("Where", WHERE_GAME);
            eventProperties.put("LoginMethod", loginMethod);
            eventProperties.put("LoginResult", loginResult);
            eventProperties.put("FailureReason",failureReason);
            // GidForApp reads the current session's gid and falls back to 0 when it is missing or
            // not an integer.
            eventProperties.put("GidForApp", SensorValueParser.parseIntOrDefault(UserSessionData.getUserBaseInfo().gid, 0));
            eventProperties.put("OsTypeForApp", 2);


            // 上报事件
            SensorsApi.getInstance().track("LoginResult", eventProperties);
            // A second, cloud-game event follows only when CloudGameManager reports a cloud game,
            // and only if the LoginResult track above did not throw.
            if(CloudGameManager.isCloudGame()) {
                reportCloudGameLogin(loginResult,failureReason);
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 云游时登录结果-页面
     * @param loginResult 是否成功
     * @param failureReason 失败原因
     */
    public static void reportCloudGameLogin( boolean loginResult, String failureReason) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("GidForApp", SensorValueParser.parseIntOrDefault(UserSessionData.getUserBaseInfo().gid, 0));
            eventProperties.put("GameTypeForApp", UserSessionData.getUserBaseInfo().typename);
            // Client source 3 reports the web label, and any other value reports the APP label.
            eventProperties.put("Where", CloudGameManager.getClientSource() == 3 ? SOURCE_WEB : SOURCE_APP);
            eventProperties.put("OsTypeForApp", 2);
            // CloudGameRelation is -1 when isSessionValid is true and 1 otherwise.
            eventProperties.put("CloudGameRelation", AppManager.getInstance().isSessionValid ? -1 : 1);

            // LoginTime is the moment of this call, formatted to milliseconds by
            // SensorValueParser.formatTime, and is an empty string if formatting fails.
            eventProperties.put("LoginTime",SensorValueParser.formatTime(System.currentTimeMillis()));
            eventProperties.put("Result", loginResult);
            eventProperties.put("FailureReason",failureReason);

            // 上报事件
            SensorsApi.getInstance().track("CloudGameLogin", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    // ===== 广告弹窗 =====

    /**
     * 广告弹窗曝光上报.
     *
     * @param adInfo 广告信息（仅用于取 ad_id / jump_type / ad_image）
     * @param info  游戏信息（Gid / os_type / isSpecialGame）
     * @param isExitApp 是否退出 App
     */
    public static void reportAdView(SDKAdInfo adInfo,
                                     SensorInfoBean info,
                                     boolean isExitApp) {
        try {
            JSONObject ep = new JSONObject();
            // A null info gives the defaults 0, -1 and -1 for the three game fields. A null adInfo
            // instead throws at AdId, and nothing is tracked.
            ep.put("GidForApp", info == null ? 0
                    : SensorValueParser.parseIntOrDefault(info.gid, 0));
            ep.put("OsTypeForApp", info == null ? -1
                    : SensorValueParser.parseIntOrDefault(info.os_type, -1));
            ep.put("IsSpecial", info == null ? -1
                    : SensorValueParser.parseIntOrDefault(info.isSpecialGame, -1));
            ep.put("AdId", SensorValueParser.parseIntOrDefault(adInfo.getAd_id(), 0));
            // AdType falls back to 0 when ad_extend is null or jump_type is not an integer.
            ep.put("AdType", adInfo.ad_extend == null ? 0
                    : SensorValueParser.parseIntOrDefault(adInfo.ad_extend.jump_type, 0));
            // PushWay is 2 when the image string contains "gif" anywhere and 1 otherwise; the
            // match is case-sensitive, so "GIF" gives 1. A null image throws and drops the event.
            ep.put("PushWay", adInfo.getAd_image().contains("gif") ? 2 : 1);
            ep.put("IsExitApp", isExitApp);
            SensorsApi.getInstance().track("SdkAdView", ep);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 广告弹窗点击 / 复选框变化上报.
     */
    public static void reportAdClick(SDKAdInfo adInfo,
                                      SensorInfoBean info,
                                      int elementClick,
                                      boolean isExitApp,
                                      boolean isCheck) {
        try {
            JSONObject ep = new JSONObject();
            // Builds the same seven fields as reportAdView, then adds the clicked element code and
            // checkbox state before tracking SdkAdClick.
            ep.put("GidForApp", info == null ? 0
                    : SensorValueParser.parseIntOrDefault(info.gid, 0));
            ep.put("OsTypeForApp", info == null ? -1
                    : SensorValueParser.parseIntOrDefault(info.os_type, -1));
            ep.put("IsSpecial", info == null ? -1
                    : SensorValueParser.parseIntOrDefault(info.isSpecialGame, -1));
            ep.put("AdId", SensorValueParser.parseIntOrDefault(adInfo.getAd_id(), 0));
            ep.put("AdType", adInfo.ad_extend == null ? 0
                    : SensorValueParser.parseIntOrDefault(adInfo.ad_extend.jump_type, 0));
            ep.put("PushWay", adInfo.getAd_image().contains("gif") ? 2 : 1);
            ep.put("IsExitApp", isExitApp);
            ep.put("ElementClick", elementClick);
            ep.put("IsCheck", isCheck);
            SensorsApi.getInstance().track("SdkAdClick", ep);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 游戏在线时长上报.
     * <p>单次时长 GameTime（秒）与总时长 GameTotalTime（秒），单次不足 5 秒不上报。</p>
     */
    public static void reportGameOnlineTime() {
        try {
            // Both guards return silently, so a missing member, or a mid that
            // ArrayUtils.isNotEmpty rejects, means no event and no change to the stored total.
            if(UserSessionData.getUserBaseInfo().member_data == null){
                return;
            }
            if (ArrayUtils.isEmpty(new String[]{UserSessionData.getUserBaseInfo().member_data.mid})) {
                return;
            }
            // Both stored times are compared against currentTime in seconds, so they are treated
            // as seconds too; endTime serves as the running total, not as an end stamp.
            long startTime = PlaySessionManager.getInstance().getStartTime();
            long endTime = PlaySessionManager.getInstance().getEndTime();
            long currentTime = System.currentTimeMillis() / 1000;

            // A zero start time is treated as no session. A start later than now is skipped rather
            // than reported as a negative duration.
            if(startTime == 0){
                return;
            }

            if(currentTime < startTime){
                return;
            }

            long gameTime = currentTime - startTime;

            // Sessions under 5 seconds are dropped without adding to the total.
            if(gameTime < 5){
                return;
            }


            // Start 1000, now 1030 and a stored total of 60 give GameTime 30 and GameTotalTime 90.
            // The 90 is written back before tracking, so the new total is kept even if tracking
            // then fails.
            long gameTotalTime = endTime + currentTime - startTime;
            PlaySessionManager.getInstance().setEndTime(gameTotalTime);

            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("GidForApp", SensorValueParser.parseIntOrDefault(UserSessionData.getUserBaseInfo().gid, 0));
            eventProperties.put("OsTypeForApp", 2);
            eventProperties.put("GameTime", gameTime);
            eventProperties.put("GameTotalTime", gameTotalTime);

            // 上报事件
            SensorsApi.getInstance().track("GameOnlineTime", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 月卡购买结果：上报月卡购买结果
     * @param monthCardGuide 月卡数据
     * @param payWay 支付方式
     * @param result 是否成功
     * @param failureReason 失败原因
     * @param isEnabled 是否上报
     */
    public static void reportMonthCardBuyResult(SDKPayDataBean.MonthCardGuide monthCardGuide, String payWay, Boolean result, String failureReason, boolean isEnabled) {
        // isEnabled 为 false 时不上报
        if (!isEnabled) {
            return;
        }
        // The isEnabled check sits outside the try, so a disabled call returns before anything is
        // built. A null monthCardGuide throws at MonthCardType, and the event is not tracked.
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            // IsNewDev and IsRenew are sent as empty strings.
            eventProperties.put("IsNewDev", "");
            eventProperties.put("IsRenew", "");
            eventProperties.put("MonthCardEntrance", PAGE_SDK_PAY);
            eventProperties.put("Where", WHERE_GAME);
            eventProperties.put("MonthCardType", SensorValueParser.parseIntOrDefault(monthCardGuide.getCard_type(), 0));
            // The price string is parsed as a double, so "30.00" gives 30.0, and an empty or
            // non-numeric price gives 0.
            eventProperties.put("MonthCardPrice", SensorValueParser.parseDoubleOrDefault(monthCardGuide.getCard_price(), 0));
            // 将支付方式代码转换为名称
            String newPayWay = toPayWayName(payWay);
            eventProperties.put("PayWay", newPayWay);
            eventProperties.put("Result", result);
            eventProperties.put("FailureReason",failureReason);

            // 上报事件
            SensorsApi.getInstance().track("MonthCardBuyResult", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * 将支付方式代码转换为支付方式名称
     * @param payWayCode 支付方式代码字符串
     * @return 对应的支付方式名称
     */
    public static String toPayWayName(String payWayCode) {
        // The code is compared with equals on the constant, so a null code falls through to the
        // last branch; "2" gives the WeChat name and "9" gives null.
        if(PAY_WAY_CODE_MINUS_ONE.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_PLATFORM_COIN;
        } else if (PAY_WAY_CODE_1.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_ALIPAY;
        } else if (PAY_WAY_CODE_2.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_WECHAT;
        } else if (PAY_WAY_CODE_3.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_UNIONPAY;
        } else if (PAY_WAY_CODE_4.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_PAYPAL;
        } else if (PAY_WAY_CODE_5.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_MYCARD;
        } else if (PAY_WAY_CODE_6.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_CREDIT_CARD;
        } else if (PAY_WAY_CODE_7.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_THUNDER;
        } else if (PAY_WAY_CODE_8.equals(payWayCode)) {
            payWayName = PAY_WAY_NAME_INTL_ALIPAY;
        } else {
            payWayName = null;
        }

        // Every branch assigns the shared field before it is returned.
        return payWayName;
    }

    /**
     * 代金券点击：领取代金券时上报
     * @param couponId 代金券ID
     * @param sdkCouponType 代金券类型
     * @param isExitApp 是否退出应用
     */
    public static void reportCouponClick(String couponId, String sdkCouponType, boolean isExitApp) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            // CouponId is parsed to an int with default 0, while SdkCouponType is sent as the
            // given string.
            eventProperties.put("CouponId", SensorValueParser.parseIntOrDefault(couponId, 0));
            eventProperties.put("SdkCouponType", sdkCouponType);
            eventProperties.put("IsExitApp", isExitApp);

            // 上报事件
            SensorsApi.getInstance().track("SdkCouponClick", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }
    /**
     * APP内应用下载弹窗点击上报
     * @param appDownloadPopClickElement 点击的元素
     * @param appInstallFrom APP下载引导弹窗类型
     */
    public static void reportAppDownloadPopClick(String appDownloadPopClickElement, String appInstallFrom) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            // Both values are passed through unchanged.
            eventProperties.put("AppDownloadPopClickElement", appDownloadPopClickElement);
            eventProperties.put("AppInstallFrom", appInstallFrom);

            // 上报事件
            SensorsApi.getInstance().track("AppDownloadPopClick", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * APP下载结果上报
     * @param result 下载结果（true成功，false失败）
     * @param failureReason 失败原因
     * @param appInstallFrom APP下载引导弹窗类型
     */
    public static void reportAppDownloadResult(boolean result, String failureReason, String appInstallFrom) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("Result", result);
            eventProperties.put("FailureReason", failureReason);
            // AppVersion is read from AppManager's androidMarketVersion at the time of the report.
            eventProperties.put("AppVersion",AppManager.getInstance().androidMarketVersion);
            eventProperties.put("AppInstallFrom", appInstallFrom);

            // 上报事件
            SensorsApi.getInstance().track("AppDownloadResult", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * APP安装结果上报
     * @param result 安装结果（true成功，false失败）
     * @param failureReason 失败原因
     * @param appInstallFrom APP下载引导弹窗类型
     */
    public static void reportAppInstallResult(boolean result, String failureReason, String appInstallFrom) {
        try {
            // 构建事件属性
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("Result", result);
            eventProperties.put("FailureReason", failureReason);
            // Same fields as reportAppDownloadResult; only the event name differs.
            eventProperties.put("AppVersion",AppManager.getInstance().androidMarketVersion);
            eventProperties.put("AppInstallFrom", appInstallFrom);

            // 上报事件
            SensorsApi.getInstance().track("AppInstallResult", eventProperties);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }
}
