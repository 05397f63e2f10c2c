/*
 * Holds an emoji name and url behind plain getters and setters. They store and return values
 * unchanged, with no null or format checks.
 */
package com.weldania.x7market.component_base.bean.im;

public class X7TopicEmojiData {

    private String emoji_name;
    private String emoji_url;

    public String getEmoji_name() {
        return this.emoji_name;
    }

    public void setEmoji_name(String emoji_name) {
        this.emoji_name = emoji_name;
    }

    public String getEmoji_url() {
        return this.emoji_url;
    }

    public void setEmoji_url(String emoji_url) {
        this.emoji_url = emoji_url;
    }
}
