package com.netease.nim.uikit.api.model;

/**
 * Result of an asynchronous UI-kit request.
 *
 * @param <T> the result type
 */
public interface SimpleCallback<T> {

    /**
     * @param success whether the request succeeded
     * @param result  the result, or null on failure
     * @param code    the response code
     */
    void onResult(boolean success, T result, int code);
}
