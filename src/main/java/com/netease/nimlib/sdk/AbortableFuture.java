package com.netease.nimlib.sdk;

/**
 * 可以被终止的Future.
 * <p/>
 */
public interface AbortableFuture<T> extends InvocationFuture {
    /**
     * 中止Future
     *
     * @return true 中止成功
     */
    boolean abort();
}
