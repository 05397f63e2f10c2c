/*
 * Delivers each message handled on this Handler's Looper to a MessageHandler held only by a weak
 * reference, so pending messages do not keep that receiver reachable.
 */
package com.weldania.base.myview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CommonHandler extends Handler {
    private WeakReference<MessageHandler> mMessageHandler;

    public CommonHandler(MessageHandler messageHandler) {
        this.mMessageHandler = new WeakReference<>(messageHandler);
    }

    public CommonHandler(Looper looper, MessageHandler messageHandler) {
        super(looper);
        this.mMessageHandler = new WeakReference<>(messageHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the receiver has been garbage-collected; the message is then dropped without
        // error.
        MessageHandler messageHandler = this.mMessageHandler.get();
        if (messageHandler != null) {
            messageHandler.handleMessage(msg);
        }

    }

    public interface MessageHandler {
        void handleMessage(Message message);
    }
}
