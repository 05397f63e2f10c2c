// Stand-in for CC (com.billy.android:cc 2.1.x, not served): the result of a component call, with
// the library's codes (0 success, 1 business error, negative codes from CC itself).
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Only success, business error and the negative codes this stub's CC and
 * errorUnsupportedActionName produce are declared. The library defines further negative codes,
 * such as one for a cancelled call, which nothing here can give.
 */
public class CCResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_BUSINESS = 1;
    public static final int CODE_ERROR_DEFAULT = -1;
    public static final int CODE_ERROR_EXCEPTION_RESULT = -4;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_ERROR_TIMEOUT = -9;
    public static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;
    public static final int CODE_ERROR_UNSUPPORTED_ACTION_NAME = -12;

    private static final String KEY_NO_KEY = "default_key";

    private final int code;
    private final boolean success;
    private final String errorMessage;
    private final Map<String, Object> data = new HashMap<>();

    CCResult(int code, String errorMessage) {
        this.code = code;
        this.success = code == CODE_SUCCESS;
        this.errorMessage = errorMessage;
    }

    public static CCResult success() {
        return new CCResult(CODE_SUCCESS, null);
    }

    public static CCResult successWithNoKey(Object value) {
        return success().addData(KEY_NO_KEY, value);
    }

    public static CCResult error(String message) {
        return new CCResult(CODE_ERROR_BUSINESS, message);
    }

    public static CCResult errorUnsupportedActionName() {
        return new CCResult(CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name");
    }

    static CCResult error(int code, String message) {
        return new CCResult(code, message);
    }

    public CCResult addData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key, T defaultValue) {
        Object value = data.get(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    public <T> T getDataItemWithNoKey() {
        return getDataItem(KEY_NO_KEY, null);
    }

    public <T> T getDataItemWithNoKey(T defaultValue) {
        return getDataItem(KEY_NO_KEY, defaultValue);
    }

    @Override
    public String toString() {
        return "CCResult{code=" + code + ", errorMessage=" + errorMessage + ", data=" + data + "}";
    }
}
