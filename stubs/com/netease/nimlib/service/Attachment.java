// Stand-in for the NetEase IM SDK (NIM): an item of a configuration reply (internal com.netease.nimlib.service.Attachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.service;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public final class Attachment {
    private final ProtoFieldSet fields;

    private Attachment(ProtoFieldSet fields) {
        this.fields = fields;
    }

    public static Attachment parse(ProtoFieldSet fields) {
        return new Attachment(fields);
    }

    public String get(int tag) {
        return fields.getString(tag);
    }
}
