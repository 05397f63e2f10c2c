// Stand-in for the NetEase IM SDK (NIM): team update notification (UpdateTeamAttachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies the given fields into its own map. save writes each field under its TeamFieldEnum number,
 * with the value as a string, inside tinfo; Name set to x gives tinfo {"3":"x"}.
 */
public class UpdateTeamAttachment extends NotificationAttachment {
    private final Map<TeamFieldEnum, Object> updatedFields = new HashMap<>();

    public UpdateTeamAttachment(Map<TeamFieldEnum, Object> fields) {
        updatedFields.putAll(fields);
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }

    public Object getField(TeamFieldEnum field) {
        return updatedFields.get(field);
    }

    @Override
    protected void save(JSONObject data) throws JSONException {
        JSONObject team = new JSONObject();
        for (Map.Entry<TeamFieldEnum, Object> e : updatedFields.entrySet()) {
            team.put(String.valueOf(e.getKey().getValue()), String.valueOf(e.getValue()));
        }
        data.put("tinfo", team);
    }
}
