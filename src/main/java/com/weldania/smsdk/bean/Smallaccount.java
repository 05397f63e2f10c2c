/*
 * Sub-account record for a user: identity, owner, game, platform and login data as strings, except
 * is_sell, which is an int.
 */
package com.weldania.smsdk.bean;

public class Smallaccount {

    public String guid;//小号guid
    public String mid;//主账号mid
    public String addtime;
    public String smallaccount_name;//小号名称

    public String game_area;//游戏区服
    public String lastlogintime;
    public String tokenkey;
    public String os_type;//小号平台
    public String appkey;//小号appkey
    public String gid;//游戏id
    public int is_sell;
    public String del;
    public String is_last_logon;

}
