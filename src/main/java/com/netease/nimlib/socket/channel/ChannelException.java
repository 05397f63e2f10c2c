/*
 * Unchecked exception for channel errors, such as a connect attempt made while another is still
 * pending.
 */
package com.netease.nimlib.socket.channel;

/**
 * ChannelException
 */

public final class ChannelException extends RuntimeException {

    public ChannelException() {
        super();
    }

    public ChannelException(String reason, Throwable cause) {
        super(reason, cause);
    }

    public ChannelException(String reason) {
        super(reason);
    }
}
