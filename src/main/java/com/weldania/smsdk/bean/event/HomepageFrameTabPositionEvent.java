/*
 * Event object carrying the tag of the homepage tab to select.
 */
package com.weldania.smsdk.bean.event;

/**
 * 切换主页菜单
 */

public class HomepageFrameTabPositionEvent {
    public int selectTabTag;
}
