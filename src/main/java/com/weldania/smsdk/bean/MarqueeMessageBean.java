/*
 * Three public strings: message text, image URL and jump flag.
 */
package com.weldania.smsdk.bean;

/**
 * 新版跑马灯消息实体类
 */
public class MarqueeMessageBean {
    public String content;
    public String imageUrl;
    public String isJump;
}
