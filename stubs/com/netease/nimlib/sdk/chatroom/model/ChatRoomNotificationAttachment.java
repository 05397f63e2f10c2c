// Stand-in for the NetEase IM SDK (NIM): chat-room notification attachment (ChatRoomNotificationAttachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keeps operator and target data, replacing null target lists with empty ones; save writes
 * operator, opeNick, target and tarNick, and writes ext only when the extension is not null.
 */
public class ChatRoomNotificationAttachment extends NotificationAttachment {
    private ArrayList<String> targets = new ArrayList<>();
    private ArrayList<String> targetNicks = new ArrayList<>();
    private String operator;
    private String operatorNick;
    private Map<String, Object> extension;

    public ChatRoomNotificationAttachment(String operator, String operatorNick, ArrayList<String> targets,
                                          ArrayList<String> targetNicks, Map<String, Object> extension) {
        this.operator = operator;
        this.operatorNick = operatorNick;
        if (targets != null) this.targets = targets;
        if (targetNicks != null) this.targetNicks = targetNicks;
        this.extension = extension;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public ArrayList<String> getTargetNicks() {
        return targetNicks;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    protected void save(JSONObject data) throws JSONException {
        data.put("operator", operator);
        data.put("opeNick", operatorNick);
        data.put("target", new JSONArray(targets));
        data.put("tarNick", new JSONArray(targetNicks));
        if (extension != null) {
            data.put("ext", new JSONObject(extension));
        }
    }
}
