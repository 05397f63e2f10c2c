/*
 * Serializable record of one download: app name, icon, package, URL, progress, state, bytes
 * downloaded, speed, save path and sizes.
 */
package com.weldania.smsdk.bean.update;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class DownloadBean implements Serializable {
    public String name;
    public String icon;
    public String package_name;
    /**
     * Transient because a Drawable is not Serializable; after deserialization it is null.
     */
    public transient Drawable appimg;
    public String downloadUrl;
    public double progress;
    public String guid;
    public String game_versionCode;
    public int downloadState;// 下载状态
    public long currenDownloadLength;// 当前下载的大小
    public String downspeed;// 下载速度
    public String one_game_info;
    public String typename;//分类
    public String savePath;
    public String role;
    /**
     * Boxed Double, so it is null until set, unlike the primitive progress, which starts at 0.
     */
    public Double size;
    public String gamesize;
}
