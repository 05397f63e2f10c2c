// Stand-in for the NetEase IM SDK (NIM): the SDK's JSON helpers (internal com.netease.nimlib.util.JsonUtils)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** null when the text is not a JSON object */
    public static JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.optString(key, null);
    }
}
