/*
 * Mall status outcomes: success, a parameter error or a failure, each error with a message.
 */
package com.weldania.smsdk.abstrat;

public interface SMMallStatusObserver {
    void succeeded();
    void parameterError(String toastMsg);
    void fail(String toastMsg);
}
