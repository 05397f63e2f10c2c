/*
 * Concrete RetryRequest that wraps a Request session, uses RetryPolicy.DEFAULT unless a policy is
 * given, and drops every response because handleResponse is empty.
 */
package com.netease.nimlib.request2;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.protocol.response.Response;

public class DefaultRequest extends RetryRequest {

    protected final Request session;

    public DefaultRequest(Request session) {
        this(session, RetryPolicy.DEFAULT);
    }

    public DefaultRequest(Request session, RetryPolicy retryCounter) {
        super(retryCounter);
        this.session = session;
    }

    @Override
    public final Request getSession() {
        return session;
    }

    @Override
    public void handleResponse(Response response) {
    }
}
