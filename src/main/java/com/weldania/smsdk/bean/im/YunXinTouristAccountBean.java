/*
 * Holds visitor login credentials and group ids. Compare isTourist with IS_TOURIST using equals,
 * since both are strings.
 */
package com.weldania.smsdk.bean.im;

/**
 * 云信游客相关的登录
 */
public class YunXinTouristAccountBean {
    public static final String IS_TOURIST = "1";// 服务器返回值as 當前是游客模式
    public String groupId;
    public String groupTid;
    public String touristYunxinToken;
    public String touristYunxinAccid;// 游客登录的账号
    public String isTourist; //"1" 服务器返回值as 當前是游客模式
}
