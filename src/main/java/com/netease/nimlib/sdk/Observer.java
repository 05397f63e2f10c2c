package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * 用于获取事件的通知
 * <p/>
 */
public interface Observer<T> extends Serializable {
    /**
     * 回调
     *
     * @param arg 回调参数
     */
    void onEvent(T arg);
}
