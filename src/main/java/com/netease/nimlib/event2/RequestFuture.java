/*
 * Abstract AbortableFuture that keeps a value given at construction for subclasses. Its
 * setCallback accepts the callback and ignores it.
 */
package com.netease.nimlib.event2;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * 请求结果
 */

public abstract class RequestFuture<T> implements AbortableFuture {
    protected T value;

    public RequestFuture(T value) {
        this.value = value;
    }

    @Override
    public void setCallback(RequestCallback callback) {
    }

}
