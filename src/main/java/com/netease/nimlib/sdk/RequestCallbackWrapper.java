/*
 * Funnels the three RequestCallback outcomes into one onResult call. Success passes 200 with the
 * result. Failure passes its own code with a null result. An exception passes 1000 with that
 * exception.
 */
package com.netease.nimlib.sdk;

/**
 * 服务器响应结果监听<br>
 * onSuccess后param参数参照{@link com.netease.nimlib.sdk.RequestCallback}
 * <p/>
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}
