package com.netease.nim.uikit.x7.bean.team;

/**
 * 定制群的代金券信息
 */
public class TogetherPlayCouponInfo {
    public String conpon_type_id; // 代金券id
    public String title; // 代金券标题
    public String desc; // 代金券描述
    /**
     * Price, ladder and effect count are all Strings, not numbers.
     */
    public String coupon_price; // 代金券价格
    public String price_ladder; // 面额阶梯
    public String effect_times; // 生效次数
}
