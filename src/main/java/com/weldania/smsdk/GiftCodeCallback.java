package com.weldania.smsdk;

/**
 * The outcome of one mall reward claim. Each step is optional: a caller overrides the ones it
 * shows.
 */
public interface GiftCodeCallback {
    /** The claim went out and its result is awaited. */
    default void onSending() {
    }

    default void onSuccess() {
    }

    default void onFail() {
    }

    /** No result came within the tracker's time. */
    default void onTimeout() {
    }
}
