/*
 * Integer error codes shared as constants; ERROR_CLASS_LOAD is embedded in DependencyChecker's
 * message.
 */
package com.weldania.smsdk.utils.erro;

public interface ErrorCodes {
    int ERROR_CLASS_LOAD = 70;
    int ERROR_MISSING_LIBRARY = 71;
}
