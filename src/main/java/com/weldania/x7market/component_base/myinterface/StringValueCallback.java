/*
 * Single-method callback that passes one String content value through onValue.
 */
package com.weldania.x7market.component_base.myinterface;

/**
 * 返回数据监听
 */

public interface StringValueCallback {
    void onValue(String content);
}
