/*
 * Single-method callback that hands back one String of text through onText.
 */
package com.weldania.x7market.component_base.myinterface;

public interface StringTextCallback {
    void onText(String text);
}
