/*
 * A Serializable carrier of five string fields describing the game package, with its yes/no flags
 * kept as strings rather than booleans.
 */
package com.weldania.base.bean;

import java.io.Serializable;

/**
 * apk载体文件信息
 */
public class ApkCarryInfoBean implements Serializable {
    public String uuid;
    public String isSDKGameFromLivingChannel;
    /**
     * 游戏是否是白游游戏
     */
    public String isWhiteGame;
    /**
     * 游戏是否是云游戏
     */
    public String isCloudGame;
    /**
     * 是否使用网络
     */
    public String isInternet;
}
