/*
 * Single-method callback that hands back one String value through onResult.
 */
package com.weldania.x7market.component_base.myinterface;

public interface StringResultCallback {
    void onResult(String value);
}
