package com.netease.nim.uikit.x7.push;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * What a message's push notification carries: the IM client's own text, and the chat it belongs
 * to, so a tap on the notification can open that chat.
 */
public class DemoPushContentProvider {

    /** Null: the IM client writes the notification text itself. */
    public String getPushContent(IMMessage message) {
        return null;
    }

    public Map<String, Object> getPushPayload(IMMessage message) {
        if (message == null || message.getSessionType() == null) {
            return null;
        }
        Map<String, Object> payload = new HashMap<>();
        payload.put("sessionType", message.getSessionType().name());
        payload.put("sessionID", message.getSessionId());
        return payload;
    }
}
