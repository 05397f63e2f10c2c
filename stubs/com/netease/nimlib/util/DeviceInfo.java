// Stand-in for the NetEase IM SDK (NIM): this client's device fields for published events (internal com.netease.nimlib.util.DeviceInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public final class DeviceInfo {
    /** the client type of an Android client */
    private static final int CLIENT_ANDROID = 1;

    private DeviceInfo() {
    }

    /** fields: 12 client type, 103 publisher account */
    public static ProtoFieldSet get() {
        ProtoFieldSet fields = new ProtoFieldSet();
        fields.put(12, CLIENT_ANDROID);
        if (AccountInfo.getCurrentAccount() != null) {
            fields.put(103, AccountInfo.getCurrentAccount());
        }
        return fields;
    }
}
