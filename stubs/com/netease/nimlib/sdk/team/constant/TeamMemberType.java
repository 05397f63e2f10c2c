// Stand-in for the NetEase IM SDK (NIM): team member roles (TeamMemberType)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal(0), Owner(1), Manager(2), Apply(3);

    private final int value;

    TeamMemberType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static TeamMemberType typeOfValue(int value) {
        for (TeamMemberType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
