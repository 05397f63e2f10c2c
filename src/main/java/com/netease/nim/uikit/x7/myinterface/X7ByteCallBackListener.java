/*
 * Callback that receives either an untyped result object or the exception that ended the work.
 */
package com.netease.nim.uikit.x7.myinterface;

public interface X7ByteCallBackListener {
    void onFinish(Object result);

    void onError(Exception e);
}
