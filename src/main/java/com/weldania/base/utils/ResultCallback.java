/*
 * Generic one-method callback that passes a single result of type T to onResult.
 */
package com.weldania.base.utils;

/***********************************
 * Package  com.weldania.base.utils
 * 结果回调
 ***********************************/

public interface ResultCallback <T> {
    void onResult(T result);
}
