/*
 * Mutable event holder for one ChatLiveInfoBean, set by the constructor and replaceable later
 * through the setter.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;

public class ChatLiveInfoEvent {
    /**
     * Package-private, so code outside this package must go through the getter and setter.
     */
    ChatLiveInfoBean chatLiveInfoBean;

    public ChatLiveInfoEvent(ChatLiveInfoBean chatLiveInfoBean) {
        this.chatLiveInfoBean = chatLiveInfoBean;
    }

    public ChatLiveInfoBean getChatLiveInfoBean() {
        return chatLiveInfoBean;
    }

    public void setChatLiveInfoBean(ChatLiveInfoBean chatLiveInfoBean) {
        this.chatLiveInfoBean = chatLiveInfoBean;
    }
}
