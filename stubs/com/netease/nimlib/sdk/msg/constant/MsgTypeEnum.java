// Stand-in for the NetEase IM SDK (NIM): message types (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef(-1), text(0), image(1), audio(2), video(3), location(4), notification(5), file(6),
    avchat(7), tip(10), robot(11), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static MsgTypeEnum typeOfValue(int value) {
        for (MsgTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return undef;
    }
}
