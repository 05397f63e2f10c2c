/*
 * Serializable video share payload: cover, video url, author, game name and avatar, gid, gametype,
 * comment_id and share text. X7ReplyMessageBean embeds it for replied video shares.
 */
package com.netease.nim.uikit.x7.bean;

import java.io.Serializable;

public class X7VideoShareMessageBean implements Serializable {
    public String video_cover;
    //    视频发布者的头像
    public String authorAvatar;
    //    视频发布者
    public String authorName;
    //gameName 游戏名字
    public String gameName;
    //gameAvatar 是游戏头像
    public String gameAvatar;
    public String comment_id;
    public String share_text;

    //gid 游戏id
    public String gid;
    public String gametype;

    public String videoUrl;

}
