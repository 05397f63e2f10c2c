// Stand-in for the NetEase IM SDK (NIM): team member-change notification (MemberChangeAttachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the target accounts and an optional extension. A null targets argument keeps the empty
 * list. save writes the targets under ids, and writes attach only when the extension is non-null.
 */
public class MemberChangeAttachment extends NotificationAttachment {
    private ArrayList<String> targets = new ArrayList<>();
    private Map<String, Object> extension;

    public MemberChangeAttachment() {
    }

    public MemberChangeAttachment(ArrayList<String> targets, Map<String, Object> extension) {
        if (targets != null) {
            this.targets = targets;
        }
        this.extension = extension;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    protected void save(JSONObject data) throws JSONException {
        data.put("ids", new JSONArray(targets));
        if (extension != null) {
            data.put("attach", new JSONObject(extension));
        }
    }
}
