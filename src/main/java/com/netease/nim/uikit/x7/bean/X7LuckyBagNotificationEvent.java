package com.netease.nim.uikit.x7.bean;

import com.weldania.x7market.component_base.bean.im.ChatroomLuckyBagStateChangeEventBean;

/**
 * A custom notification that lucky bags changed state; its data lists the bags' ids.
 */
public class X7LuckyBagNotificationEvent {

    private ChatroomLuckyBagStateChangeEventBean data;

    public ChatroomLuckyBagStateChangeEventBean getData() {
        return data;
    }
}
