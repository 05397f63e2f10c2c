/*
 * Collects a group's info for the client: tips, rule title, notice list, a notice fetched from the
 * interface, coupon info and an error number.
 */
package com.netease.nim.uikit.x7.bean.team;

import java.util.List;

/**
 * 群信息
 */
public class X7ImGoupInfoBean {

    public String tips_title;
    public String groupRule; //修改定制群群规标题
    public int tips_type;
    public List<X7ImNewGroupNoticeBean> groupNotice;
    public GroupMessageBean groupSDKMessage; // 从接口主动获取的群公告
    public TogetherPlayCouponInfo togetherPlayCouponInfo;
    public int errorno;
}
