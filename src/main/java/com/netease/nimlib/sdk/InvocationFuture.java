package com.netease.nimlib.sdk;

/**
 * 服务器调用的Future，设置监听或执行一些操作
 * <p/>
 */
public interface InvocationFuture<T> {
    /**
     * 设置回调
     *
     * @param callback 回调接口{@link RequestCallback}
     */
    void setCallback(RequestCallback<T> callback);
}
