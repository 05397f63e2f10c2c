// Stand-in for the NetEase IM SDK (NIM): how a friend was added (FriendSource)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendSource {
    DEFAULT(0);

    private final int value;

    FriendSource(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static FriendSource friendSourceOfValue(byte value) {
        return typeOfValue(value);
    }

    public static FriendSource typeOfValue(int value) {
        for (FriendSource e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
