// Stand-in for the NetEase IM SDK (NIM): friend relation (FriendRelationship)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendRelationship {
    NOT_FRIEND(0), NORMAL_FRIEND(1);

    private final int value;

    FriendRelationship(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static FriendRelationship RelationshipOfValue(Integer value) {
        return value == null ? NOT_FRIEND : typeOfValue(value);
    }

    public static FriendRelationship typeOfValue(int value) {
        for (FriendRelationship e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
