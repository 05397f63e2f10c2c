/*
 * Callback with separate hooks for a plain click and for a string of input content.
 */
package com.weldania.x7market.component_base.myinterface;

/**
 * Click input接口回调
 */

public interface ClickInputCallback {

    void onClick();

    void onInput(String content);
}
