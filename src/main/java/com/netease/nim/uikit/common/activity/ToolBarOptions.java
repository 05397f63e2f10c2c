package com.netease.nim.uikit.common.activity;

/**
 * What a screen's tool bar shows: a title, given as a string resource or as text.
 */
public class ToolBarOptions {

    /** Title string resource; 0 for none. */
    public int titleId = 0;

    /** Title text, used when titleId is 0. */
    public String titleString;

    /** Whether the back button is shown. */
    public boolean isNeedNavigate = true;
}
