/*
 * Logout outcome callbacks: success, failure with a toast message, or cancellation.
 */
package com.weldania.smsdk.abstrat;

public interface SMLoginOutListener {
    void loginOutSuccess();
    void loginOutFail(String toastMsg);
    void loginOutCancel();
}
