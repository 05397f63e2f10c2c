// Stand-in for the NetEase IM SDK (NIM): user gender (GenderEnum)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN(0), MALE(1), FEMALE(2);

    private final int value;

    GenderEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static GenderEnum genderOfValue(Integer value) {
        return value == null ? UNKNOWN : typeOfValue(value);
    }

    public static GenderEnum typeOfValue(int value) {
        for (GenderEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return values()[0];
    }
}
