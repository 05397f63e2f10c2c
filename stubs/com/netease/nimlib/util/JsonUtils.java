// Stand-in for the NetEase IM SDK (NIM): the SDK's JSON helpers (internal com.netease.nimlib.util.JsonUtils)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? null : json.optString(key, null);
    }
}
