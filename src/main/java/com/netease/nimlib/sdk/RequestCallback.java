package com.netease.nimlib.sdk;

/**
 * 请求回调接口
 * <p/>
 */
public interface RequestCallback<T> {
    /**
     * 请求成功调用
     *
     * @param param 范型参数
     */
    void onSuccess(T param);

    /**
     * 请求失败调用
     *
     * @param code 错误码
     */
    void onFailed(int code);

    /**
     * 请求过程中抛出异常
     *
     * @param exception 异常信息
     */
    void onException(Throwable exception);
}
