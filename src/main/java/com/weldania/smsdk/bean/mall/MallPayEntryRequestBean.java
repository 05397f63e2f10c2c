/*
 * Holds the fields of one mall purchase request. gameType starts as "client" unless it is
 * overwritten.
 */
package com.weldania.smsdk.bean.mall;

/**
 * 商城-购买支付数据封装
 */
public class MallPayEntryRequestBean {

    public String guid;
    public String roleId;
    public String mallId;
    public String activityId;
    public String stageId;
    public String gameType = "client";
    public String regularProps;
    public String customizedProps;
}
