/*
 * Callback set registered through FrameManager, one method per frame lifecycle step.
 */
package com.weldania.smsdk.framekit;

public interface FrameListener {
    void onFrameCreated(Frame frame);

    void onFrameStarted(Frame frame);

    void onFrameResumed(Frame frame);

    void onFramePaused(Frame frame);

    void onFrameStopped(Frame frame);

    void onFrameDestroyed(Frame frame);
}
