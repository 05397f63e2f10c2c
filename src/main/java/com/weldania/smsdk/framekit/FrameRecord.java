/*
 * Bookkeeping for one frame on a FrameStackManager: its args, class, instance, parent, lifecycle
 * state and flags, plus queued results and launches. Window visibility drives the stack manager.
 * The first onWindowVisible either asks it to process stopping frames or, while results are being
 * dispatched, clears the pending-start flag of every visible frame and schedules an idle pass. Key
 * dispatch resume and pause act only on a change of keyDispatchResumed, so repeated calls schedule
 * work once.
 */
package com.weldania.smsdk.framekit;

import android.text.TextUtils;

import java.util.ArrayList;

class FrameRecord {

    private static final String TAG = "FrameRecord";

    /**
     * Starts as INITIALIZING in the constructor.
     */
    FrameStackManager.FrameState state;

    String title;

    /**
     * Identifies this record in the stack's key-dispatch scheduling and in the results it queues
     * on other records.
     */
    final String token;

    String tag;

    int containerId;

    Class<? extends Frame> frameClass;

    Frame frame;

    FrameArgs frameArgs;
    FrameRecord parent;
    FrameRecord prevRecord;
    FrameActivityRecord frameHolder;
    private FrameStackManager manager;

    /**
     * Created eagerly; the null checks in addPendingResult and removePendingResult also cope if it
     * is later set to null.
     */
    ArrayList<PendingResult> pendingResults = new ArrayList<>();
    ArrayList<FrameArgs> pendingLaunches = new ArrayList<>();

    boolean active;
    boolean stopped;
    boolean hidden;
    boolean destroyed;
    final boolean valid = true;

    /**
     * Set once by markFinishing and never cleared in this class.
     */
    boolean done;

    /**
     * Selects which branch onWindowVisible takes.
     */
    boolean dispatchingResults;

    boolean paused;
    boolean keyDispatchResumed;
    boolean pendingStart;
    boolean windowVisible;

    int resultCode = 0;
    long startTime = 0;

    public FrameRecord(String token, FrameArgs frameArgs, Class<? extends Frame> frameClass,
                       FrameRecord parent, String tag, int containerId, FrameStackManager manager) {
        this.token = token;
        this.frameArgs = frameArgs;
        this.frameClass = frameClass;
        this.parent = parent;
        this.tag = tag;
        this.containerId = containerId;
        this.state = FrameStackManager.FrameState.INITIALIZING;
        this.manager = manager;
        this.active = true;
        this.done = false;
        this.dispatchingResults = false;
        this.keyDispatchResumed = false;
        this.windowVisible = false;
        this.pendingStart = false;
    }

    void onWindowVisible() {
        FrameLog.logDebug(TAG, "windowVisible: ");
        // Only the hidden-to-visible change does work; repeated calls while visible are ignored
        // until onWindowHidden resets the flag.
        if (!windowVisible) {
            windowVisible = true;

            if (!dispatchingResults) {
                manager.processStoppingFrames(false);
            } else {
                // clear the pending-start flag of every waiting frame, then schedule an idle pass
                int NF;
                // The size is assigned inside the condition; with no visible frames nothing is
                // cleared and no idle pass is scheduled.
                if ((NF = manager.mVisibleFrames.size()) > 0) {
                    for (int i = 0; i < NF; i++) {
                        manager.mVisibleFrames.get(i).pendingStart = false;
                    }
                    manager.mVisibleFrames.clear();
                    manager.scheduleIdle();
                }
            }
        }
    }

    void onWindowHidden() {
        windowVisible = false;
    }

    void markFinishing() {
        if (!done) {
            done = true;
        }
    }

    void addPendingResult(FrameRecord activityRecord, String resultWho,
                          int requestCode, int resultCode, FrameArgs resultArgs) {
        // Stores the sending record's token, not the record itself, so matching in
        // removePendingResult is done by token.
        PendingResult pendingResult = new PendingResult(activityRecord.token,
                resultWho, requestCode, resultCode, resultArgs);
        if (this.pendingResults == null) {
            this.pendingResults = new ArrayList<>();
        }
        this.pendingResults.add(pendingResult);
    }

    void removePendingResult(FrameRecord activityRecord, String resultWho, int requestCode) {
        if (this.pendingResults != null) {
            // Walks backwards so removing index i leaves the unvisited indices below it unchanged;
            // with three entries, removing index 2 and then 1 visits every entry.
            for (int i = this.pendingResults.size() - 1; i >= 0; i--) {
                PendingResult pendingResult = this.pendingResults.get(i);
                // An entry matches when its token is empty or equals the sender's token, its who
                // equals resultWho (both null counts as equal), and its request code is the same.
                // Every matching entry is removed, not just the first.
                if ((TextUtils.isEmpty(pendingResult.token)
                        || pendingResult.token.equals(activityRecord.token))
                        && (pendingResult.who == null
                        ? resultWho == null : pendingResult.who.equals(resultWho))
                        && pendingResult.requestCode == requestCode) {
                    this.pendingResults.remove(i);
                }
            }
        }
    }

    void resumeKeyDispatching() {
        FrameLog.logDebug(TAG, "resumeKeyDispatchingLocked: " + frameClass.getSimpleName());
        if (!keyDispatchResumed) {
            keyDispatchResumed = true;
            // The flag changes even when there is no holder or stack to schedule on.
            if (frameHolder != null && frameHolder.frameStack != null) {
                frameHolder.frameStack.scheduleResumeFrameKeyDispatching(token);
            }
        }
    }

    void pauseKeyDispatching() {
        FrameLog.logDebug(TAG, "pauseKeyDispatchingLocked: ");
        if (keyDispatchResumed) {
            keyDispatchResumed = false;
            if (this.frameHolder != null && this.frameHolder.frameStack != null) {
                this.frameHolder.frameStack.schedulePauseFrameKeyDispatching(token);
            }
        }
    }
}
