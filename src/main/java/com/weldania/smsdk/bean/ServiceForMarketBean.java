/*
 * A Serializable bag of account and role values carried over to market customer service. Every
 * field is a String with a plain getter and setter and no checks.
 */
package com.weldania.smsdk.bean;

import java.io.Serializable;

/**
 * 跳转市场客服时带过去的账号和角色信息
 */
public class ServiceForMarketBean implements Serializable {
    /**
     * Every field starts null. Nothing here validates or defaults them, so a receiver must handle
     * any field the sender never set.
     */
    private String mid;
    private String gid;
    private String guid;
    private String appkey;
    private String userName;
    private String gameType;
    private String gameArea;
    private String gameAreaId;
    private String gameRoleId;
    private String gameRoleName;
    /**
     * Holds only a path string; the bean neither reads nor checks the file it may name.
     */
    private String shotPath;

    /**
     * Each getter returns exactly the value its setter last stored, with no copy or conversion.
     */
    public String getMid() {
        return mid;
    }

    /**
     * Setters return nothing, so they cannot be chained.
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameArea() {
        return gameArea;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public String getGameAreaId() {
        return gameAreaId;
    }

    public void setGameAreaId(String gameAreaId) {
        this.gameAreaId = gameAreaId;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getShotPath() {
        return shotPath;
    }

    public void setShotPath(String shotPath) {
        this.shotPath = shotPath;
    }
}
