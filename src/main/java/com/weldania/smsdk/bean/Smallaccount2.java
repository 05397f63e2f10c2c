package com.weldania.smsdk.bean;

public class Smallaccount2 {

    public String guid;//小号guid
    public String mid;//主账号mid
    public String gid;//游戏id
    public String smallaccount_name;//小号名称

    /**
     * Unlike Smallaccount, here appkey is commented as the main account's appkey.
     */
    public String appkey;//主账号appkey

}
