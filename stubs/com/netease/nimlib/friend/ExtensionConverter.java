// Stand-in for the NetEase IM SDK (NIM): the SDK's extension JSON converter (internal com.netease.nimlib.friend.ExtensionConverter)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.friend;

import com.netease.nimlib.local.JsonMaps;

import java.util.Map;

final class ExtensionConverter {
    private ExtensionConverter() {
    }

    static Map<String, Object> toMap(String json) {
        return JsonMaps.toMap(json);
    }
}
