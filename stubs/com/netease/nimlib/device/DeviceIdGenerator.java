// Stand-in for the NetEase IM SDK (NIM): the SDK's device id maker (internal com.netease.nimlib.device.DeviceIdGenerator)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.device;

import java.util.UUID;

final class DeviceIdGenerator {
    private DeviceIdGenerator() {
    }

    /** A new random device id (32 hex digits). */
    static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
