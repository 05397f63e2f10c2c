package com.weldania.smsdk;

/**
 * 支付、代金券、充值接口的路径（接在 SdkConfig.payBaseUrl / sdkBaseUrl 之后）。
 */
public class ApiPath {
    /** 下单前的消费查询（新版：game_area、ident_id、guid） */
    public static final String payQuery = "/payment_consumption_query/consumption_query";
    /** 旧版消费查询（appkey） */
    public static final String legacyPayQuery = "/payment_consumption_query/game_consumption_query";
    /** 可用代金券列表 */
    public static final String couponList = "/payment_coupon/coupon_list";
    /** 选用代金券后的价格校验 */
    public static final String couponCheck = "/payment_coupon/coupon_check";
    /** 代金券分页列表（sdkBaseUrl） */
    public static final String pagedList = "/game_coupon/coupon_page_list";
    /** 钱包充值下单 */
    public static final String recharge = "/payment_recharge/recharge";
    /** 统一充值下单 */
    public static final String unifiedRecharge = "/payment_upgrade_recharge/unified_recharge";
    /** 充值渠道配置 */
    public static final String rechargeConfig = "/payment_config/recharge_config";
}
