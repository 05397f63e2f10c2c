package com.weldania.smsdk.framekit;

import android.util.AndroidRuntimeException;

/**
 * Exception used to communicate a Frame error.
 */
public class FrameException extends AndroidRuntimeException {
    /**
     * Unchecked, so lifecycle code can throw it without declaring it.
     */
    public FrameException(String msg) {
        super(msg);
    }
}
