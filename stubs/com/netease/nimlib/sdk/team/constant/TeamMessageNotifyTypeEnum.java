// Stand-in for the NetEase IM SDK (NIM): team message notify modes (TeamMessageNotifyTypeEnum)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All(0), Manager(1), Mute(2);

    private final int value;

    TeamMessageNotifyTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static TeamMessageNotifyTypeEnum typeOfValue(int value) {
        for (TeamMessageNotifyTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
