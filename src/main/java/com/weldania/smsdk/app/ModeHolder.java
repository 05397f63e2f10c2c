/*
 * Holds an immutable int mode, which the @ModeDef annotation limits at compile time to MODE_OFF
 * (0) or MODE_ON (1).
 */
package com.weldania.smsdk.app;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class ModeHolder {
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;

    @IntDef({MODE_OFF, MODE_ON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeDef {
    }

    @ModeDef
    public final int mode;

    ModeHolder(@ModeDef int mode) {
        this.mode = mode;
    }
}
