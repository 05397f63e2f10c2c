// Stand-in for the NetEase IM SDK (NIM): audio record formats (RecordType)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR(0), AAC(1);

    private final int value;

    RecordType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static RecordType typeOfValue(int value) {
        for (RecordType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
