// Stand-in for the NetEase IM SDK (NIM): JSON <-> Map helper for extension fields
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonMaps {
    private JsonMaps() {
    }

    public static Map<String, Object> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, o.get(k));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJson(Map<String, Object> map) {
        return map == null ? null : new JSONObject(map).toString();
    }
}
