/*
 * Wraps the int read from tag 1 of a protocol field set and reports it enabled only when that
 * value equals 1.
 */
package com.netease.nimlib.friend2;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public final class BooleanFlag {
    private int flag;

    public BooleanFlag() {
    }

    private BooleanFlag(int flag) {
        this.flag = flag;
    }

    public static final BooleanFlag parse(ProtoFieldSet fieldSet) {
        return new BooleanFlag(fieldSet.getInt(1));
    }

    public final boolean isEnabled() {
        return flag == 1;
    }
}
