/*
 * Callback whose one execute method carries neither arguments nor a result.
 */
package com.weldania.x7market.component_base.myinterface;

/**
 * 无数据返回值回调
 */

public interface VoidCallback {
    void execute();
}
