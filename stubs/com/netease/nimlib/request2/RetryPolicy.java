// Stand-in for the NetEase IM SDK (NIM): how many times a core-link request is sent again (internal com.netease.nimlib.request2.RetryPolicy)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.request2;

public final class RetryPolicy {
    /** the first send and two more */
    public static final RetryPolicy DEFAULT = new RetryPolicy(3);

    private int remaining;
    private int retryCount;

    public RetryPolicy(int attempts) {
        this.remaining = attempts;
    }

    public RetryPolicy(RetryPolicy other) {
        this.remaining = other.remaining;
    }

    public int getRemaining() {
        return remaining;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Takes one attempt: the attempts left after it, or -1 when none was left. */
    public int consume() {
        if (remaining <= 0) {
            return -1;
        }
        remaining--;
        retryCount++;
        return remaining;
    }
}
