package com.weldania.base.x7http.listener;

/**
 * Callback with a single completion hook and no result or error.
 */
public abstract class BaseCallback {
    public abstract void onComplete();
}
