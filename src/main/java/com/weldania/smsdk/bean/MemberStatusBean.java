package com.weldania.smsdk.bean;

public class MemberStatusBean {
    public String needReportOnline;//是否需要上报在线参数 0不需要，1需要
    /**
     * An unset errorno defaults to 0, which reads as the normal status.
     */
    public int errorno;//用户状态 0正常
    public String tips_type;//提示类型 1异常2封禁3到期4永久
    public String tips_title;//提示信息
    public String errormsg;//提示语句
}
