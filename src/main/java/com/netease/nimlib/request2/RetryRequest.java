/*
 * Sends a Request's packet through PushProcessClient under a RetryPolicy: start sends the first
 * attempt, retry sends later ones, and failWith posts a failure response for the packet instead.
 * start and retry both spend the policy through consume() and choose their path from its return
 * value.
 */
package com.netease.nimlib.request2;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.ipc.PushProcessClient;

public abstract class RetryRequest {

    private final RetryPolicy retryCounter;

    /**
     * Set by start when the policy's remaining count is -1 right after the first consume; once
     * set, every retry posts a 408 failure instead of resending.
     */
    private boolean unlimited = false;

    public RetryRequest(RetryPolicy retryCounter) {
        this.retryCounter = retryCounter == null ? null : new RetryPolicy(retryCounter);
    }

    public abstract Request getSession();

    public final boolean hasRetriesLeft() {
        return retryCounter != null && retryCounter.getRemaining() > 0;
    }

    public final int getRetryCount() {
        return retryCounter != null ? retryCounter.getRetryCount() : 0;
    }

    public abstract void handleResponse(Response response);

    public final boolean retry() {
        if (retryCounter == null) {
            return false;
        }

        int policy = retryCounter.consume();

        if (policy == -1 || unlimited) {
            // 408: request timed out
            failWith((short) 408);
            return false;
        }

        if (policy < -1) {
            return false;
        }

        return dispatch();
    }

    public final boolean start() {
        if (retryCounter == null || retryCounter.consume() < -1) {
            return false;
        }

        unlimited = retryCounter != null && retryCounter.getRemaining() == -1;

        return dispatch();
    }

    protected boolean dispatch() {
        // The packet is refreshed before every send, first attempt and retries alike.
        getSession().getPacket().refresh();
        PushProcessClient.getInstance().sendRequest(this);
        return true;
    }

    public void failWith(short code) {
        final Response.Failure failure = Response.Failure.create(getSession().getPacket(), code);
        PushProcessClient.getInstance().postResponse(failure);
    }
}
