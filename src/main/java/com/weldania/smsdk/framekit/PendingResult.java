/*
 * Holds one queued result for a FrameRecord: the sender's token, who, request and result codes,
 * and the result args; only token can change after construction.
 */
package com.weldania.smsdk.framekit;

class PendingResult {

    public final String who;
    public final int requestCode;
    public final int resultCode;
    public final FrameArgs resultArgs;
    public String token;

    public PendingResult(String token, String who, int requestCode, int resultCode, FrameArgs resultArgs) {
        this.token = token;
        this.who = who;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultArgs = resultArgs;
    }
}
