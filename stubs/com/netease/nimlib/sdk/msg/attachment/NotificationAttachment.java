// Stand-in for the NetEase IM SDK (NIM): team/chat-room notification attachment (NotificationAttachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationAttachment implements MsgAttachment {
    private NotificationType type = NotificationType.undefined;

    public NotificationType getType() {
        return type;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    /** Sub-classes write their data. */
    protected abstract void save(JSONObject data) throws JSONException;

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", type.getValue());
            JSONObject data = new JSONObject();
            save(data);
            json.put("data", data);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
