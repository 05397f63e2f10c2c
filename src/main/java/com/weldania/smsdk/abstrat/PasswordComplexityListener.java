/*
 * One callback, onEnsureClick, with no arguments and no result.
 */
package com.weldania.smsdk.abstrat;

public interface PasswordComplexityListener {
    void onEnsureClick();
}
