/*
 * Event wrapping one IMMessage in a public field, where SendLiveMessageRefreshLocalEvent holds a
 * ChatRoomMessage.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SendMessageRefreshLocalEvent {
    public IMMessage message;

    public SendMessageRefreshLocalEvent(IMMessage message) {
        this.message = message;
    }
}
