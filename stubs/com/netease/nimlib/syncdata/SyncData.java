// Stand-in for the NetEase IM SDK (NIM): a synced data item (internal com.netease.nimlib.syncdata.SyncData)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.syncdata;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

/** fields: 1 key, 2 value, 3 update time */
public class SyncData {
    private String key;
    private String value;
    private long updateTime;

    public static SyncData fromFieldSet(ProtoFieldSet fs) {
        SyncData d = new SyncData();
        d.key = fs.getString(1);
        d.value = fs.getString(2);
        d.updateTime = fs.getLong(3);
        return d;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
