/*
 * Tracks the outcome of one channel operation, such as connect, write or activate, and notifies
 * listeners on the connection's event loop. A future starts undone. setSuccess, setFailure or
 * cancel mark it done, and each then dispatches the registered listeners: directly when already on
 * the loop thread, otherwise by posting them to the loop. A listener added after completion is
 * called at once under the same loop rule. Done means result or cause is set; success means no
 * cause and not canceled.
 */
package com.netease.nimlib.socket.channel;

import com.netease.nimlib.net.socket.core.EventLoop;
import com.netease.nimlib.net.socket.util.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ChannelFuture
 */

public final class ChannelFuture {

    private Connection channel;
    private List<ChannelFutureListener> listeners;

    /**
     * Holds one of the two marker objects, which isSuccess compares by identity.
     */
    private Object result;
    private Throwable cause;
    private EventLoop eventLoop;

    private static final FutureResult successResult = new FutureResult("SUCCESS");
    private static final FutureResult canceledResult = new FutureResult("CANCELED");

    public ChannelFuture(Connection channel) {
        this.channel = channel;
        // Captured at construction so that notifications run on the connection's loop.
        this.eventLoop = channel.getPipeline().getEventLoop();
    }

    private void dispatchListeners() {
        if (this.eventLoop.inEventLoop()) {
            notifyListeners();
        } else {
            ChannelUtils.runOnEventLoop(eventLoop, new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    private void notifyListeners() {
        List<ChannelFutureListener> snapshot;
        synchronized (this) {
            if (listeners == null) {
                return;
            }
            // Copying under the lock lets a listener add or remove listeners while the loop
            // iterates over the snapshot.
            snapshot = new ArrayList<>(listeners);
        }

        for (ChannelFutureListener listener : snapshot) {
            listener.operationComplete(this);
        }
    }

    public final Connection getChannel() {
        return channel;
    }

    public final void addListener(final ChannelFutureListener listener) {
        synchronized (this) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }

            // A listener already registered is neither added again nor called from here.
            if (listeners.contains(listener)) {
                return;
            }

            // An undone future queues the listener; otherwise the lock is released first, so the
            // listener is called outside this monitor.
            if (!isDone()) {
                listeners.add(listener);
                return;
            }
        }

        if (isDone()) {
            if (eventLoop.inEventLoop()) {
                listener.operationComplete(this);
            } else {
                ChannelUtils.runOnEventLoop(eventLoop, new Runnable() {
                    @Override
                    public void run() {
                        listener.operationComplete(ChannelFuture.this);
                    }
                });
            }
        }
    }

    public final void removeListener(ChannelFutureListener listener) {
        if (listeners == null) {
            return;
        }

        synchronized (this) {
            listeners.remove(listener);
        }
    }

    public final void setSuccess() {
        // Clears any earlier cause, so a future marked failed and then successful reports success.
        this.result = successResult;
        this.cause = null;
        dispatchListeners();
    }

    public final void setFailure(Throwable cause) {
        // Leaves result as it is, so after a cancel isSuccess stays false whether or not a cause
        // is set.
        this.cause = cause;
        dispatchListeners();
    }

    public final boolean isDone() {
        // Example: after cancel, result is the canceled marker and cause is null, so isDone is
        // true while isSuccess is false.
        return !(result == null && cause == null);
    }

    public final boolean isSuccess() {
        return cause == null && result != canceledResult;
    }

    /**
     * The first check is a fast path without the lock. The second, under the lock, ensures that
     * only one of two concurrent cancels returns true and dispatches listeners.
     */
    public final boolean cancel() {
        if (isDone()) {
            return false;
        }

        synchronized (this) {
            if (isDone()) {
                return false;
            }
            result = canceledResult;
        }

        dispatchListeners();

        return true;
    }

    private static final class FutureResult {
        String name;

        FutureResult(String name) {
            this.name = name;
        }

        @Override
        public final String toString() {
            return "ChannelFutureResult " + name;
        }
    }
}
