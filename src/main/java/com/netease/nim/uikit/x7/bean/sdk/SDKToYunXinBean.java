/*
 * Carries the values the host passes into the IM module: IM login credentials, app settings, user
 * identity and the target of a custom-group jump. All fields are public and set directly, and
 * im_data is untyped.
 */
package com.netease.nim.uikit.x7.bean.sdk;

/**
 * 上层传到网易云数据
 */
public class SDKToYunXinBean {
    public String yunxin_token;
    public String yunxin_accid;
    public String appKey;
    public String customerServiceUrl;
    public boolean isInternet;
    public String packageName;
    public String guid;
    public String mid;
    public String username;
    public Object im_data; // 加入群聊
    public String unReadAmount;//获得未读消息总个数
    public String teamId;//跳转到定制群
    public String group_id;//跳转到定制群
    public String together_id;//跳转到定制群
    public String group_tid;//跳转到定制群
    public String is_join;//跳转到定制群
    public boolean isDefaultInit; // 是否进行网易云默认初始化
}
