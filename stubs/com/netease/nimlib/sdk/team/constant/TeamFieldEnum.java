// Stand-in for the NetEase IM SDK (NIM): updatable team fields (TeamFieldEnum)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    undefined(-1), Name(3), Introduce(14), Announcement(15), VerifyType(16), Extension(18), Ext_Server(19), ICON(20), AllMute(101);

    private final int value;

    TeamFieldEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static TeamFieldEnum typeOfValue(int value) {
        for (TeamFieldEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
