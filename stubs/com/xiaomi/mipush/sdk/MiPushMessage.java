// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): no push arrives here.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private final Map<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
