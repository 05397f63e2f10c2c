/*
 * Notified with true or false when the float window switches circular mode.
 */
package com.weldania.smsdk.abstrat;

public interface SMFloatWindowModeObserver {
    void onFloatWindowModeChanged(boolean isCircularMode);
}
