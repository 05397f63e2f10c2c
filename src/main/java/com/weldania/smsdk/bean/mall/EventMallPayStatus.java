/*
 * Event object carrying a payment result code, matching one of the three code fields, and the
 * activity it concerns.
 */
package com.weldania.smsdk.bean.mall;

/**
 * 支付成功失败的时间
 */


public class EventMallPayStatus {
    public static int PAY_SUCCESS  = 0;
    public static int PAY_FAIL  = -1;
    public static int PAY_CANCEL  = -2;

    public  int payStatus;// 0 成功 -1 失败 -2 取消
    public String activityId;
}
