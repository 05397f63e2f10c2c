/*
 * Holds one locally saved account record (gid, name, password, avatar, visitor flag and app key
 * list) with a getter and setter per field. getContentValuse copies four of these fields into an
 * Android ContentValues map. The visitor flag and the app key list are not written there, so they
 * reach no row through that method.
 */
package com.weldania.smsdk.bean;

import android.content.ContentValues;

import java.util.List;

/**
 * 记录用户 存本地
 */

public class UserEncryptBean {
    private String gids;//账号对应的gid字段
    private String name;//账号名
    private String password;//账号密码
    private String avatar;//头像
    /**
     * Defaults to "-1", so a record built without setIsVisitorMode counts as a non-visitor.
     */
    private String isVisitorMode = "-1";//是否为游客 -1 默认不是游客 1 是游客
    private List<String> appKeyList;// 该帐号玩过的游戏的APPKEY列表

    public List<String> getAppKeyList() {
        return appKeyList;
    }

    public void setAppKeyList(List<String> appKeyList) {
        this.appKeyList = appKeyList;
    }

    public String getIsVisitorMode() {
        return isVisitorMode;
    }

    public void setIsVisitorMode(String isVisitorMode) {
        this.isVisitorMode = isVisitorMode;
    }

    public String getGids() {
        return gids;
    }

    public void setGids(String gids) {
        this.gids = gids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Keys are the literal column names "name", "password", "gids" and "avatar". A null field is
     * put as a null value rather than skipped.
     */
    public ContentValues getContentValuse() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("password", password);
        values.put("gids", gids);
        values.put("avatar", avatar);
        return values;
    }
}
