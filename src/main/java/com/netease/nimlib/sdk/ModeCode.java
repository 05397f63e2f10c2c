/*
 * Enumerates three modes, each carrying a fixed integer code, 0 to 2, returned by getValue.
 */
package com.netease.nimlib.sdk;

/**
 * 模式设置
 */
public enum ModeCode {
    // 初始化
    INIT(0),
    // IM模式
    IM(1),
    // 独立的聊天室模式
    CHAT_ROOM_INDEPENDENT(2)
    ;

    private int value;

    ModeCode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
