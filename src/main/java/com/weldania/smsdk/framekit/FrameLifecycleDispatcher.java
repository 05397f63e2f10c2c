/*
 * Fans frame lifecycle events out to registered FrameListener objects; Frame's base on* hooks call
 * the matching dispatch method. Each dispatch copies the listener list under its lock and calls
 * listeners outside it. Listeners can therefore add or remove listeners during a callback without
 * a ConcurrentModificationException, and those changes take effect from the next event. Events for
 * SilentFrame instances are never reported.
 */
package com.weldania.smsdk.framekit;

import java.util.ArrayList;

class FrameLifecycleDispatcher {
    private final ArrayList<FrameListener> listeners = new ArrayList<>();

    /**
     * Returns null rather than an empty array when there are no listeners, so each caller checks
     * for null.
     */
    private Object[] copyListeners() {
        synchronized (listeners) {
            Object[] result = null;
            if (listeners.size() > 0) {
                result = listeners.toArray();
            }
            return result;
        }
    }

    void addListener(FrameListener listener) {
        synchronized (listeners) {
            // Duplicates are allowed: a listener added twice is called twice per event, and each
            // remove drops only its first occurrence.
            listeners.add(listener);
        }
    }

    void removeListener(FrameListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    void dispatchFrameCreated(Frame frame) {
        // SilentFrame events return before the list is even copied.
        if (frame instanceof SilentFrame) {
            return;
        }
        Object[] copiedListeners = copyListeners();
        if (copiedListeners != null) {
            // Listeners are called in registration order.
            for (int i = 0; i < copiedListeners.length; ++i) {
                ((FrameListener) copiedListeners[i]).onFrameCreated(frame);
            }
        }
    }

    void dispatchFrameStarted(Frame frame) {
        if (frame instanceof SilentFrame) {
            return;
        }
        Object[] copiedListeners = copyListeners();
        if (copiedListeners != null) {
            for (int i = 0; i < copiedListeners.length; ++i) {
                ((FrameListener) copiedListeners[i]).onFrameStarted(frame);
            }
        }
    }

    void dispatchFrameResumed(Frame frame) {
        if (frame instanceof SilentFrame) {
            return;
        }
        Object[] copiedListeners = copyListeners();
        if (copiedListeners != null) {
            for (int i = 0; i < copiedListeners.length; ++i) {
                ((FrameListener) copiedListeners[i]).onFrameResumed(frame);
            }
        }
    }

    void dispatchFramePaused(Frame frame) {
        if (frame instanceof SilentFrame) {
            return;
        }
        Object[] copiedListeners = copyListeners();
        if (copiedListeners != null) {
            for (int i = 0; i < copiedListeners.length; ++i) {
                ((FrameListener) copiedListeners[i]).onFramePaused(frame);
            }
        }
    }

    void dispatchFrameStopped(Frame frame) {
        if (frame instanceof SilentFrame) {
            return;
        }
        Object[] copiedListeners = copyListeners();
        if (copiedListeners != null) {
            for (int i = 0; i < copiedListeners.length; ++i) {
                ((FrameListener) copiedListeners[i]).onFrameStopped(frame);
            }
        }
    }

    void dispatchFrameDestroyed(Frame frame) {
        if (frame instanceof SilentFrame) {
            return;
        }
        Object[] copiedListeners = copyListeners();
        if (copiedListeners != null) {
            for (int i = 0; i < copiedListeners.length; ++i) {
                ((FrameListener) copiedListeners[i]).onFrameDestroyed(frame);
            }
        }
    }
}
