/*
 * Callback pair that announces a start and a stop, with no arguments on either.
 */
package com.weldania.x7market.component_base.myinterface;

public interface StartStopCallback {
    void onStart();

    void onStop();
}
