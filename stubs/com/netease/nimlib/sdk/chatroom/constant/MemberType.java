// Stand-in for the NetEase IM SDK (NIM): chat-room member roles (MemberType)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    UNKNOWN(-3), ANONYMOUS(-2), LIMITED(-1), NORMAL(0), CREATOR(1), ADMIN(2), GUEST(4);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static MemberType typeOfValue(int value) {
        for (MemberType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
