package com.netease.nim.uikit.x7.bean.history;

/**
 * The title badge of a message's sender in the history search: text, text colour and
 * background colour (e.g. "#FF9900").
 */
public class Honor {

    private String title;
    private String color;
    private String backgroundColor;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
