// Stand-in for the NetEase IM SDK (NIM): friend-add modes (VerifyType)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    DIRECT_ADD(1), VERIFY_REQUEST(2), AGREE_ADD(3), REJECT_ADD(4);

    private final int value;

    VerifyType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static VerifyType typeOfValue(int value) {
        for (VerifyType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
