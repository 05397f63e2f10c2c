/*
 * Checked exception for push errors; the two-argument constructor keeps the wrapped exception in
 * its own private field.
 */
package com.netease.nimlib.mixpush;

/**
 * 推送异常
 */

public final class MixPushException extends Exception {

    private Exception cause;

    public MixPushException(String msg) {
        super(msg);
    }

    public MixPushException(String msg, Exception e) {
        super(msg);
        this.cause = e;
    }
}
