/*
 * Holds the consumption request paths, two plain and two with the month-card guide.
 */
package com.weldania.smsdk;

/**
 * 消费接口的路径（接在 HostConfig.apiHost 之后）：余额支付与渠道支付，各有月卡引导版本。
 */
public class ApiPaths {
    public static final String CONSUMPTION = "/payment_consumption/consumption";
    public static final String MONTH_CARD_CONSUMPTION = "/payment_consumption/month_card_guide_consumption";
    public static final String RECHARGE_CONSUMPTION = "/payment_consumption/recharge_consumption";
    public static final String MONTH_CARD_RECHARGE_CONSUMPTION = "/payment_consumption/month_card_guide_recharge_consumption";
}
