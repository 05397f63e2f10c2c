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

    /** null when the text is not a JSON array */
    public static org.json.JSONArray parseArray(String json) {
        try {
            return json == null ? null : new org.json.JSONArray(json);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** 0 when the item is missing or not a number */
    public static long getLong(org.json.JSONArray array, int index) {
        return array.optLong(index);
    }

    /** the object's keys and texts; empty for null */
    public static java.util.Map<String, String> toMap(JSONObject json) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        if (json != null) {
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, json.optString(k));
            }
        }
        return map;
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.optString(key, null);
    }
}
