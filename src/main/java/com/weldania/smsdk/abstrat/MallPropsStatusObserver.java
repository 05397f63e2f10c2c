/*
 * Three outcome callbacks for a mall props status: success, failure or timeout.
 */
package com.weldania.smsdk.abstrat;

public interface MallPropsStatusObserver {
    void statusSuccess();
    void statusFail();
    void statusOutTime();
}
