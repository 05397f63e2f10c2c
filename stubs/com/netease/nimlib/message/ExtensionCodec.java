// Stand-in for the NetEase IM SDK (NIM): the SDK's extension map <-> JSON codec (internal com.netease.nimlib.message.ExtensionCodec)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.message;

import com.netease.nimlib.local.JsonMaps;

import java.util.Map;

public final class ExtensionCodec {
    private ExtensionCodec() {
    }

    public static String encode(Map<String, Object> map) {
        return JsonMaps.toJson(map);
    }

    public static Map<String, Object> decode(String json) {
        return JsonMaps.toMap(json);
    }
}
