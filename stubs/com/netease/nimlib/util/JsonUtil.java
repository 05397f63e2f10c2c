// Stand-in for the NetEase IM SDK (NIM): JSON helper (internal com.netease.nimlib.util.JsonUtil)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import com.netease.nimlib.local.JsonMaps;

import java.util.Map;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static Map<String, Object> toMap(String json) {
        return JsonMaps.toMap(json);
    }
}
