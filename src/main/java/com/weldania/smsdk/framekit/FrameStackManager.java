/*
 * Keeps a stack of frame records and moves each through resume, pause, stop and destroy, bound to
 * host records supplied by FrameManager. startFrame pushes a record and resumes the top, which
 * first pauses any resumed frame; framePaused, or its timeout, completes that pause, queues the
 * old frame to be stopped or finished and resumes the new top. The stopping and finishing lists
 * are drained in frameIdleLocked, driven by idle messages and idle timeouts, and a pending destroy
 * completes in frameDestroyed or its timeout. Every handler callback runs on the main looper, and
 * mResumedFrame, mPausingFrame and the lists are the state these steps share. A resume waits until
 * any pause in progress is complete.
 */
package com.weldania.smsdk.framekit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

class FrameStackManager {
    private static final String TAG = "FrameStack";

    /**
     * Delays for the handler timeouts; each timeout message carries the record token, so the
     * matching callback can cancel it when it arrives first.
     */
    private static final int IDLE_TIMEOUT_MS = 10000;

    /**
     * The pause timeout is much shorter than the others, so a frame that never reports its pause
     * holds up the next resume for at most half a second.
     */
    private static final int PAUSE_TIMEOUT_MS = 500;

    private static final int STOP_TIMEOUT_MS = 10000;

    private static final int DESTROY_TIMEOUT_MS = 10000;

    /**
     * Static, so numbering is shared by every manager in the process and tokens do not repeat
     * between them while the counter grows.
     */
    private static int tokenCounter = 0;

    /**
     * Ordered bottom to top: addLast pushes, and the last record that is not done is the top
     * frame.
     */
    final LinkedList<FrameRecord> mFrames = new LinkedList<>();

    /**
     * Paused records waiting to be stopped, or finished records still visible, drained by
     * processStoppingFrames during idle processing.
     */
    private final ArrayList<FrameRecord> mStoppingFrames = new ArrayList<>();

    /**
     * Finished records that have passed their pause and wait to be destroyed on the next idle
     * pass.
     */
    private final ArrayList<FrameRecord> mFinishingFrames = new ArrayList<>();

    /**
     * Previous frames kept on screen while the next frame's window is not yet visible; they leave
     * this list once the top settles.
     */
    final ArrayList<FrameRecord> mVisibleFrames = new ArrayList<>();

    /**
     * At most one record is resumed at a time; it is cleared when pausing starts and when the
     * record is finished or cleaned up.
     */
    private FrameRecord mResumedFrame;

    /**
     * Set from startPausingFrame until completePauseFrame; while it is set and not yet paused,
     * isPauseComplete blocks any resume.
     */
    private FrameRecord mPausingFrame;

    private final FrameHandler mHandler = new FrameHandler();

    /**
     * 构建token
     * Frame_Simple_Name-Token-tokenCounter
     */
    private String generateToken(Class<? extends Frame> clazz) {
        // Counter is bumped before use, so the first Foo record gets "Foo-Token-1" and the next
        // record of any class gets number 2.
        tokenCounter++;
        return clazz.getSimpleName() + "-Token-" + tokenCounter;
    }

    /**
     * Linear scan of mFrames; a null token finds nothing, and records already removed from the
     * stack can no longer be found by their token.
     */
    private FrameRecord findFrameByToken(String token) {
        if (token == null) {
            return null;
        }
        final int count = mFrames.size();
        for (int i = 0; i < count; i++) {
            final FrameRecord r = mFrames.get(i);
            if (token.equals(r.token)) {
                return r;
            }
        }
        return null;
    }

    /**
     * 将activity添加到栈顶
     */
    private void addFrameToTop(FrameRecord r) {
        FrameLog.logDebug(TAG, "addFrameToTop: r = " + (r.frame != null ? r.frame.getClass().getSimpleName() : r.token));
        mFrames.addLast(r);
    }

    /**
     * start is not read here; with preserveWindows false the record is only pushed and waits for a
     * later resumeTopFrame.
     */
    private void addFrameAndResume(FrameRecord r, FrameRecord start, boolean preserveWindows) {
        // Add for top
        addFrameToTop(r);
        // Choose one activity to execute onResume
        if (preserveWindows) {
            resumeTopFrame();
        }
    }

    private boolean resumeTopFrame() {
        return resumeTopFrameLocked(null);
    }

    /**
     * prev is the frame whose pause just completed, or null when called directly; the result is
     * true only when the stack is empty or a pause was just started.
     */
    private boolean resumeTopFrameLocked(FrameRecord prev) {
        FrameLog.logDebug(TAG, "resumeTopFrameLocked: ");
        final FrameRecord next = getTopFrameExcluding(null);
        if (next == null) {
            return resumeHomeFrameLocked(prev);
        }
        FrameLog.logDebug(TAG, "resumeTopFrameLocked: next = " + next + ", mResumedFrame = " +
                mResumedFrame + ", next.state = " + next.state);
        // Already resumed, nothing to do; this keeps repeated resume requests from pausing and
        // resuming the same frame.
        if (mResumedFrame == next && next.state == FrameState.RESUMED) {
            return false;
        }
        // Taking next out of these lists stops an earlier idle pass from stopping or hiding the
        // frame that is about to be resumed.
        mStoppingFrames.remove(next);
        mVisibleFrames.remove(next);
        // A pause is still in flight; completePauseFrame calls back into this method with the
        // paused frame once framePaused or the pause timeout arrives.
        if (!isPauseComplete()) {
            return false;
        }
        // Another frame is still resumed, so it is paused first and this resume continues later
        // from completePauseFrame.
        if (mResumedFrame != null) {
            startPausingFrame();
            return true;
        }
        // If the new top's window is not shown yet, the previous frame stays visible as
        // pendingStart until processStoppingFrames sees the top settled; otherwise a finished
        // previous frame is hidden right away.
        if (prev != null && prev != next) {
            final boolean nextNowVisible = next.windowVisible;
            if (!prev.pendingStart && !nextNowVisible) {
                prev.pendingStart = true;
                mVisibleFrames.add(prev);
            } else {
                if (prev.done) {
                    setFrameVisibility(prev, false);
                }
            }
        }
        // A frame already bound to a live host is resumed in place; one without a host is launched
        // through startSpecificFrameLocked instead.
        if (next.frameHolder != null
                && next.frameHolder.activity != null) {
            FrameLog.logDebug(TAG, "resumeTopFrameLocked: resume");
            setFrameVisibility(next, true);
            next.state = FrameState.RESUMED;
            mResumedFrame = next;
            // isReadyToResume returns true for every record, so the code goes on to deliver
            // results and resume.
            final boolean allPaused = isReadyToResume(next);
            if (!allPaused) {
                if (getTopFrameExcluding(null) != next) {
                    postResumeTopFrame();
                }
                return false;
            }
            // Pending results are sent before the resume is scheduled, so the frame sees them
            // first; completeResumeLocked then clears the list.
            final ArrayList a = next.pendingResults;
            if (a != null) {
                final int N = a.size();
                if (!next.done && N > 0) {
                    next.frameHolder.frameStack.scheduleSendResult(
                            next.token, a);
                }
            }
            next.frameHolder.frameStack.scheduleResumeFrame(next.token);
            next.active = true;
            completeResumeLocked(next);
            next.stopped = false;
        } else {
            startSpecificFrameLocked(next, true);
        }
        return false;
    }

    /**
     * With no frame left, pending stops and finishes are flushed by an idle pass with no token,
     * then the host record FrameManager returns for a null title is released.
     */
    private boolean resumeHomeFrameLocked(FrameRecord prev) {
        FrameLog.logDebug(TAG, "resumeHomeActivity: ");
        frameIdleLocked(null);
        final FrameActivityRecord info = findFrameInfo(null);
        if (info != null) {
            info.release();
        }
        return true;
    }

    private boolean isReadyToResume(FrameRecord r) {
        return true;
    }

    private void setFrameVisibility(FrameRecord r, boolean visible) {
        FrameLog.logDebug(TAG, "setAppVisibility: " + visible + ", r.token = " + r.token + ", r.frameClass = " + r.frameClass.getSimpleName());
        if (visible) {
            r.onWindowVisible();
        } else {
            r.onWindowHidden();
        }
    }

    /**
     * Posting defers the resume to a later main-looper turn instead of recursing into
     * resumeTopFrameLocked.
     */
    private void postResumeTopFrame() {
        mHandler.sendEmptyMessage(FrameHandler.MSG_RESUME_TOP);
    }

    private void startPausingFrame() {
        FrameLog.logDebug(TAG, "startPausingLocked: ");
        final FrameRecord prev = mResumedFrame;
        if (prev == null) {
            // There are no resumed frames at this point
            resumeTopFrame();
            return;
        }
        // Clearing mResumedFrame before setting mPausingFrame is what later lets
        // resumeTopFrameLocked resume the new top after the pause.
        mResumedFrame = null;
        mPausingFrame = prev;
        prev.state = FrameState.PAUSING;
        if (prev.frameHolder != null &&
                prev.frameHolder.frameStack != null) {
            // done is passed along so a finishing frame can tell a pause that ends in destruction
            // from an ordinary pause.
            prev.frameHolder.frameStack.schedulePauseFrame(
                    prev.token, prev.done);
        }
        if (mPausingFrame != null) {
            prev.pauseKeyDispatching();
            // Schedule a pause timeout in case the app doesn't respond.
            Message msg = mHandler.obtainMessage(FrameHandler.MSG_PAUSE_TIMEOUT);
            msg.obj = prev.token;
            mHandler.sendMessageDelayed(msg, PAUSE_TIMEOUT_MS);
        } else {
            resumeTopFrame();
        }
    }

    /**
     * Decides what happens to the frame that just paused, then always resumes the top with it as
     * prev.
     */
    private void completePauseFrame() {
        FrameLog.logDebug(TAG, "completePauseLocked: ");
        FrameRecord prev = mPausingFrame;
        if (prev != null) {
            if (prev.done) {
                // A finished frame with a visible window is parked in the stopping list; otherwise
                // it is queued for destroy or destroyed now, and prev becomes null if it left the
                // stack.
                prev = finishCurrentFrameLocked(prev, FINISH_AFTER_VISIBLE);
            } else if (prev.frameHolder != null) {
                if (prev.pendingStart) {
                    prev.pendingStart = false;
                    mVisibleFrames.remove(prev);
                }
                FrameLog.logDebug(TAG, "completePauseLocked: mStoppingFrames.addView(prev)");
                // The paused frame is stopped on the next idle pass rather than here, after the
                // new top has had its turn to resume.
                mStoppingFrames.add(prev);
                scheduleIdle();
            } else {
                prev = null;
            }
            mPausingFrame = null;
        }
        resumeTopFrameLocked(prev);
    }

    /**
     * Finish modes: IMMEDIATELY destroys at once, AFTER_PAUSE queues in mFinishingFrames unless
     * already stopped or never started, AFTER_VISIBLE also waits in the stopping list while the
     * window is visible.
     */
    static final int FINISH_IMMEDIATELY = 0;
    static final int FINISH_AFTER_PAUSE = 1;
    static final int FINISH_AFTER_VISIBLE = 2;

    private void markFrameStopped(String token) {
        FrameRecord r = findFrameByToken(token);
        if (r.state != FrameState.STOPPING) {
            return;
        }
        if (!r.stopped) {
            r.stopped = true;
            r.state = FrameState.STOPPED;
        }
    }

    /**
     * token may be null, as for MSG_IDLE, in which case only the lists are drained. Returns the
     * last record handled, or the token's record when nothing was drained.
     */
    private FrameRecord frameIdleLocked(String token) {
        FrameLog.logDebug(TAG, "frameIdleInternalLocked: ");
        FrameRecord r = findFrameByToken(token);
        if (r != null) {
            removeIdleMessage(r.token);
            r.dispatchingResults = true;
        }
        // The result of isTopFrameIdle is not used here.
        isTopFrameIdle();
        ArrayList<FrameRecord> stops = processStoppingFrames(true);

        int NS = stops != null ? stops.size() : 0;
        int NF = mFinishingFrames.size();
        ArrayList<FrameRecord> finishes = null;
        if (NF > 0) {
            // The finishing list is copied and cleared before destroying, because
            // destroyFrameLocked calls cleanUpFrame, which removes from mFinishingFrames.
            finishes = new ArrayList<FrameRecord>(mFinishingFrames);
            mFinishingFrames.clear();
        }
        // Finished records are destroyed at once; the rest get a stop request with a stop timeout.
        for (int i = 0; i < NS; i++) {
            r = stops.get(i);
            if (r.done) {
                finishCurrentFrameLocked(r, FINISH_IMMEDIATELY);
            } else {
                stopFrameLocked(r);
            }
        }
        boolean activityRemoved = false;
        for (int i = 0; i < NF; i++) {
            r = finishes.get(i);
            activityRemoved |= destroyFrameLocked(r, true);
        }
        // Only a record that left mFrames triggers a new resume, since the top may now be a
        // different frame.
        if (activityRemoved) {
            resumeTopFrame();
        }
        return r;
    }

    private boolean isResumed() {
        return this.mResumedFrame != null &&
                this.mResumedFrame.state == FrameState.RESUMED;
    }

    private boolean isTopFrameIdle() {
        FrameRecord r = this.mResumedFrame;
        if (r != null && r.dispatchingResults) {
            return true;
        }
        return false;
    }

    /**
     * False only while the resumed frame's window is hidden or it is still pendingStart; with no
     * resumed frame the top counts as settled.
     */
    private boolean isTopFrameSettled() {
        FrameRecord r = this.mResumedFrame;
        if (r != null && (!r.windowVisible || r.pendingStart)) {
            return false;
        }
        return true;
    }

    /**
     * Returns r, or null when destroyFrameLocked removed it from mFrames. Example: AFTER_PAUSE on
     * a PAUSED record queues it and resumes the top, while on a STOPPED record it is destroyed
     * here.
     */
    private FrameRecord finishCurrentFrameLocked(FrameRecord r, int mode) {
        FrameLog.logDebug(TAG, "finishCurrentFrameLocked: ");
        // A visible finished window is not destroyed yet; it waits in the stopping list and is
        // handled in a later idle pass.
        if (mode == FINISH_AFTER_VISIBLE && r.windowVisible) {
            FrameLog.logDebug(TAG, "finishCurrentFrameLocked: FINISH_AFTER_VISIBLE");
            if (!mStoppingFrames.contains(r)) {
                FrameLog.logDebug(TAG, "finishCurrentFrameLocked: mStoppingFrames.addView(r)");
                mStoppingFrames.add(r);
                scheduleIdle();
            }
            r.state = FrameState.STOPPING;
            return r;
        }
        // From here the record is leaving the screen, so it is dropped from the stopping, visible
        // and resumed slots before its state changes.
        mStoppingFrames.remove(r);
        mVisibleFrames.remove(r);
        if (mResumedFrame == r) {
            mResumedFrame = null;
        }
        final FrameState prevState = r.state;
        r.state = FrameState.FINISHING;
        if (mode != FINISH_IMMEDIATELY && prevState != FrameState.STOPPED
                && prevState != FrameState.INITIALIZING) {
            FrameLog.logDebug(TAG, "finishCurrentFrameLocked: mFinishingFrames.addView(r)");
            mFinishingFrames.add(r);
            resumeTopFrame();
            return r;
        }
        FrameLog.logDebug(TAG, "finishCurrentFrameLocked: to destroyFrameLocked, mode = " + mode + ", prevState = " + prevState);
        boolean removedFromHistory = destroyFrameLocked(r, true);
        if (removedFromHistory) {
            r = null;
        }
        return r;
    }

    /**
     * Nothing happens without a bound host stack; the record then keeps its current state.
     */
    private void stopFrameLocked(FrameRecord r) {
        FrameLog.logDebug(TAG, "stopFrameLocked: ");
        if (r.frameHolder != null && r.frameHolder.frameStack != null) {
            try {
                r.stopped = false;
                r.state = FrameState.STOPPING;
                r.active = false;
                if (!r.active) {
                    setFrameVisibility(r, false);
                }
                // The stop is confirmed only by the stop timeout, which marks the record STOPPED
                // if it is still STOPPING after ten seconds.
                r.frameHolder.frameStack.scheduleStopFrame(r.token, r.active);
                Message msg = mHandler.obtainMessage(FrameHandler.MSG_STOP_TIMEOUT, r.token);
                mHandler.sendMessageDelayed(msg, STOP_TIMEOUT_MS);
            } catch (Exception e) {
                // A failed stop request is treated as stopped, and the record is destroyed right
                // away.
                r.stopped = true;
                r.state = FrameState.STOPPED;
                destroyFrameLocked(r, true);
            }
        }
    }

    /**
     * Returns true only when a finished record with no host is removed from mFrames here; a
     * finished record with a host returns false and waits in DESTROYING for frameDestroyed.
     */
    private boolean destroyFrameLocked(FrameRecord r, boolean removeFromApp) {
        FrameLog.logDebug(TAG, "destroyFrameLocked: ");
        boolean removedFromHistory = false;
        cleanUpFrame(r, false, false);
        final boolean hadApp = r.frameHolder != null;
        if (hadApp) {
            if (removeFromApp) {
                r.frameHolder.frameRecords.remove(r);
            }
            try {
                // Exceptions from the host are ignored, so the record is still marked as
                // destroying or destroyed.
                r.frameHolder.frameStack.scheduleDestroyFrame(r.token, r.done);
            } catch (Exception e) {
            }
            r.windowVisible = false;
            if (r.done) {
                r.state = FrameState.DESTROYING;
                // Both frameDestroyed and this timeout remove the record, so the stack still
                // shrinks if the host never confirms the destroy.
                Message msg = mHandler.obtainMessage(FrameHandler.MSG_DESTROY_TIMEOUT, r.token);
                mHandler.sendMessageDelayed(msg, DESTROY_TIMEOUT_MS);
                return removedFromHistory;
            }
        } else {
            if (r.done) {
                removeFrameFromStack(r);
                removedFromHistory = true;
                return removedFromHistory;
            }
        }
        // A record that is not finished stays in mFrames but loses its host, so
        // resumeTopFrameLocked relaunches it through startSpecificFrameLocked when it is on top.
        r.state = FrameState.DESTROYED;
        r.frameHolder = null;

        return removedFromHistory;
    }

    /**
     * If frameIdle is not reported first, the idle pass runs for this token after ten seconds;
     * frameIdleLocked cancels the timeout through removeIdleMessage.
     */
    private void scheduleFrameIdleTimeout(String token) {
        Message msg = mHandler.obtainMessage(FrameHandler.MSG_IDLE_TIMEOUT, token);
        mHandler.sendMessageDelayed(msg, IDLE_TIMEOUT_MS);
    }

    private void startSpecificFrameLocked(FrameRecord r, boolean andResume) {
        FrameLog.logDebug(TAG, "startSpecificFrameLocked: ");
        // Nothing is started unless FrameManager returns a host record for the frame's title with
        // a live activity.
        FrameActivityRecord info = findFrameInfo(r.title);
        if (info != null &&
                info.activity != null) {
            realStartFrameLocked(r, info, andResume);
            return;
        }
    }

    private FrameActivityRecord findFrameInfo(String title) {
        FrameActivityRecord frameInfo = FrameManager.getInstance().getCurrentRecord(title);
        return frameInfo;
    }

    private void realStartFrameLocked(FrameRecord r, FrameActivityRecord info, boolean andResume) {
        FrameLog.logDebug(TAG, "realStartFrameLocked: ");
        setFrameVisibility(r, true);
        // The host is bound first, so the record counts as having an app even if the host has no
        // frame stack and the launch is skipped.
        r.frameHolder = info;
        r.resultCode++;
        r.startTime = SystemClock.uptimeMillis();

        // The host's list gets each record once, even when the same record is launched again after
        // being detached.
        if (info.frameRecords.indexOf(r) < 0) {
            info.frameRecords.addLast(r);
        }

        FrameThread frame = info.frameStack;
        if (frame == null) {
            return;
        }
        // The second argument is true when the frame should launch without being resumed.
        frame.scheduleLaunchFrame(r, !andResume);

        if (andResume) {
            setResumedFrame(r);
        } else {
            r.state = FrameState.STOPPED;
            r.stopped = true;
        }
    }

    private void setResumedFrame(FrameRecord r) {
        r.state = FrameState.RESUMED;
        r.stopped = false;
        this.mResumedFrame = r;
        completeResumeLocked(r);
    }

    /**
     * Clears delivered results and launches and arms the idle timeout, so a resumed frame always
     * gets an idle pass even without reporting idle.
     */
    private void completeResumeLocked(FrameRecord r) {
        r.dispatchingResults = false;
        r.pendingResults = null;
        r.pendingLaunches = null;
        scheduleFrameIdleTimeout(r.token);
        FrameLog.logDebug(TAG, "completeResumeLocked: next = " + r.frameClass.getSimpleName());
        r.resumeKeyDispatching();
    }

    void startFrame(FrameArgs args, String srcToken, int requestCode) {
        FrameRecord sourceFrame = null;
        FrameRecord source = null;

        // A source counts only when it exists, a request code of zero or more asks for a result,
        // and the source is not finishing.
        if (!TextUtils.isEmpty(srcToken)) {
            sourceFrame = findFrameByToken(srcToken);
            if (sourceFrame != null && requestCode >= 0 && !sourceFrame.done) {
                source = sourceFrame;
            }
        }
        //生成token
        final String token = generateToken(args.getFrameClass());

        FrameRecord r = new FrameRecord(token, args, args.frameClass,
                source, null, requestCode, this);

        addFrameAndResume(r, sourceFrame, true);
    }

    FrameRecord getFrameByToken(String token) {
        return findFrameByToken(token);
    }

    /**
     * Returns false when the record was already done or is still waiting on a pause, and true only
     * when the record was removed from the stack at once.
     */
    boolean finishFrame(FrameRecord r, int resultCode, FrameArgs resultArgs) {
        FrameLog.logDebug(TAG, "finishFrameLocked: ");
        if (r.done) {
            return false;
        }
        r.markFinishing();
        FrameLog.logDebug(TAG, "finishFrameLocked: pauseKeyDispatchingLocked");
        r.pauseKeyDispatching();

        // 正常情况下，会走到这，发送finishResult
        finishFrameResults(r, resultCode, resultArgs);

        if (mResumedFrame == r) {
            setFrameVisibility(r, false);
            // With a pause already in flight, the finished frame is handled when
            // completePauseFrame runs for the pausing frame.
            if (mPausingFrame == null) {
                startPausingFrame();
            }
        } else if (r.state != FrameState.PAUSING) {
            r = finishCurrentFrameLocked(r, FINISH_AFTER_PAUSE);
            return r == null;
        }
        return false;
    }

    /**
     * Returns true whenever the token is found, whatever finishFrame decided.
     */
    boolean requestFinishFrame(String token, int resultCode, FrameArgs args) {
        FrameLog.logDebug(TAG, "requestFinishActivityLocked: ");
        final FrameRecord r = findFrameByToken(token);
        if (r == null) {
            return false;
        }
        finishFrame(r, resultCode, args);
        return true;
    }

    /**
     * Also run by the pause timeout. A report for a frame other than the pausing one only cancels
     * its timeout and does nothing else.
     */
    void framePaused(String token) {
        FrameLog.logDebug(TAG, "framePaused: ");
        final FrameRecord r = findFrameByToken(token);
        if (r != null) {
            mHandler.removeMessages(FrameHandler.MSG_PAUSE_TIMEOUT, r.token);
            if (mPausingFrame == r) {
                r.state = FrameState.PAUSED;
                completePauseFrame();
            }
        }
    }

    /**
     * Scans from the top down, skipping done records and notTop; null means the stack holds no
     * live frame.
     */
    FrameRecord getTopFrameExcluding(FrameRecord notTop) {
        for (int i = mFrames.size() - 1; i >= 0; --i) {
            final FrameRecord r = mFrames.get(i);
            if (!r.done && r != notTop) {
                return r;
            }
        }
        return null;
    }

    /**
     * True when no pause is pending or the pausing frame has at least reached PAUSED, STOPPING or
     * STOPPED.
     */
    boolean isPauseComplete() {
        FrameRecord prev = mPausingFrame;
        if (prev != null &&
                prev.state != FrameState.PAUSED &&
                prev.state != FrameState.STOPPED &&
                prev.state != FrameState.STOPPING) {
            return false;
        }
        return true;
    }

    @Nullable
    ArrayList<FrameRecord> processStoppingFrames(boolean remove) {
        FrameLog.logDebug(TAG, "processStoppingFramesLocked: ");
        int N = mStoppingFrames.size();
        if (N <= 0) {
            FrameLog.logDebug(TAG, "processStoppingFramesLocked: stops.size = 0");
            return null;
        }
        ArrayList<FrameRecord> stops = null;

        final boolean nowVisible = isTopFrameSettled();
        for (int i = 0; i < N; i++) {
            FrameRecord s = mStoppingFrames.get(i);
            // Frames held visible for a new top are released once the top is settled, and a
            // finished one is hidden then.
            if (s.pendingStart && nowVisible) {
                mVisibleFrames.remove(s);
                s.pendingStart = false;
                if (s.done) {
                    setFrameVisibility(s, false);
                }
            }
            if (!s.pendingStart && remove) {
                if (stops == null) {
                    stops = new ArrayList<FrameRecord>();
                }
                stops.add(s);
                mStoppingFrames.remove(s);
                // Removing while indexing forward needs both counters stepped back: with [A, B],
                // removing A at 0 makes N one and i minus one, so B is read next at 0.
                N--;
                i--;
            }
        }
        FrameLog.logDebug(TAG, "processStoppingFramesLocked: stops.size = " + (stops == null ? 0 : stops.size()));
        return stops;
    }

    /**
     * Sends results, takes the record out of mFrames, cancels its pending messages and detaches
     * its host, so later token lookups no longer find it.
     */
    final void removeFrameFromStack(FrameRecord r) {
        FrameLog.logDebug(TAG, "removeFrameFromStackLocked: r = " +
                (r.frame != null ? r.frame.getClass().getSimpleName() : r.token));
        // FINISH_IMMEDIATELY, which is 0, is passed here as the result code.
        finishFrameResults(r, FINISH_IMMEDIATELY, null);
        r.markFinishing();
        mFrames.remove(r);
        removeFrameMessages(r);
        r.state = FrameState.DESTROYED;
        r.frameHolder = null;
    }

    final void finishFrameResults(FrameRecord r, int resultCode, FrameArgs resultArgs) {
        FrameLog.logDebug(TAG, "finishFrameResultsLocked: ");
        // parent is cleared after delivery, so a later call for the same record sends no second
        // result.
        if (r.parent != null) {
            r.parent.addPendingResult(r, r.tag, r.containerId,
                    resultCode, resultArgs);
            r.parent = null;
        }
        r.pendingResults = null;
        r.pendingLaunches = null;
    }

    /**
     * setState is not read; clearApp also marks the record destroyed and detaches its host.
     */
    final void cleanUpFrame(FrameRecord r, boolean setState, boolean clearApp) {
        FrameLog.logDebug(TAG, "cleanUpFrameLocked: ");
        if (mResumedFrame == r) {
            mResumedFrame = null;
        }
        if (clearApp) {
            r.state = FrameState.DESTROYED;
            r.frameHolder = null;
        }
        mFinishingFrames.remove(r);
        mVisibleFrames.remove(r);
        removeFrameMessages(r);
    }

    /**
     * Posting runs destroyNonVisibleFrames on the main looper in a later turn instead of inside
     * the caller.
     */
    final void scheduleDestroyFrames(FrameActivityRecord frameRecord) {
        Message msg = mHandler.obtainMessage(FrameHandler.MSG_DESTROY_FRAMES);
        msg.obj = frameRecord;
        mHandler.sendMessage(msg);
    }

    /**
     * A null host means frames of every host are checked; only stopped, inactive frames that are
     * neither resumed nor pausing and not already being destroyed qualify.
     */
    final void destroyNonVisibleFrames(FrameActivityRecord frameRecord) {
        boolean hasFrames = false;

        for (int i = mFrames.size() - 1; i >= 0; --i) {
            final FrameRecord r = mFrames.get(i);
            if( r.done
                    || frameRecord != null && r.frameHolder != frameRecord ){
                continue;
            }
            if (r.frameHolder != null && r != mResumedFrame && r != mPausingFrame
                    && !r.active && r.stopped && r.state != FrameState.DESTROYING
                    && r.state != FrameState.DESTROYED) {
                if (destroyFrameLocked(r, true)) {
                    hasFrames = true;
                }
            }
        }
        // Resume only when some frame actually left mFrames, which destroyFrameLocked reports for
        // finished records without a host.
        if (hasFrames) {
            resumeTopFrame();
        }
    }

    /**
     * The message carries no token, so the handler runs an idle pass with a null token that only
     * drains the stopping and finishing lists.
     */
    void scheduleIdle() {
        final Message msg = android.os.Message.obtain();
        msg.what = FrameHandler.MSG_IDLE;
        mHandler.sendMessage(msg);
    }

    void removeFrameMessages(final FrameRecord r) {
        // Make sure waiting for the activity to become idle is cancelled
        removeIdleMessage(r.token);
        // Make sure we don't timeout waiting for the activity/window to destroy.
        mHandler.removeMessages(FrameHandler.MSG_DESTROY_TIMEOUT, r.token);
        // Make sure waiting for stop/pause is cancelled
        mHandler.removeMessages(FrameHandler.MSG_STOP_TIMEOUT, r.token);
        // Make sure we don't timeout waiting for a pause
        mHandler.removeMessages(FrameHandler.MSG_PAUSE_TIMEOUT, r.token);
    }

    void removeIdleMessage(String token) {
        mHandler.removeMessages(FrameHandler.MSG_IDLE_TIMEOUT, token);
    }

    /**
     * Called when a frame reports idle; this runs the same pass as the idle timeout and cancels
     * that timeout.
     */
    void frameIdle(String token) {
        FrameLog.logDebug(TAG, "frameIdle: ");
        frameIdleLocked(token);
    }

    void frameDismissed(String token) {

    }

    /**
     * Marks the record stopped only if it is still STOPPING; a record that has moved on, for
     * example to FINISHING, is left alone.
     */
    void frameStopTimeout(String token) {
        mHandler.removeMessages(FrameHandler.MSG_STOP_TIMEOUT, token);
        FrameRecord r = findFrameByToken(token);
        if (r.state != FrameState.STOPPING) {
            return;
        }
        if (!r.stopped) {
            r.stopped = true;
            r.state = FrameState.STOPPED;
        }
    }

    /**
     * Reached from the host's report or the destroy timeout; only a DESTROYING record is removed,
     * but the top is resumed in every case.
     */
    void frameDestroyed(String token) {
        FrameLog.logDebug(TAG, "frameDestroyed: ");
        mHandler.removeMessages(FrameHandler.MSG_DESTROY_TIMEOUT, token);
        final FrameRecord r = findFrameByToken(token);
        if (r != null && r.state == FrameState.DESTROYING) {
            cleanUpFrame(r, true, false);
            removeFrameFromStack(r);
        }
        resumeTopFrame();
    }

    /**
     * Roughly in lifecycle order; FINISHING, DESTROYING and DESTROYED are reached only on the
     * finish and destroy paths.
     */
    enum FrameState {
        INITIALIZING,
        RESUMED,
        PAUSING,
        PAUSED,
        STOPPING,
        STOPPED,
        FINISHING,
        DESTROYING,
        DESTROYED;
    }

    /**
     * Bound to the main looper, so every timeout and deferred step runs on the main thread, one
     * after another.
     */
    class FrameHandler extends Handler {
        /**
         * Message codes run from 2 for MSG_PAUSE_TIMEOUT up to 8 for MSG_DESTROY_FRAMES; 1 is not
         * handled.
         */
        private static final int MSG_UNUSED_1 = 1;
        private static final int MSG_PAUSE_TIMEOUT = MSG_UNUSED_1 + 1;
        private static final int MSG_STOP_TIMEOUT = MSG_PAUSE_TIMEOUT + 1;
        private static final int MSG_DESTROY_TIMEOUT = MSG_STOP_TIMEOUT + 1;
        private static final int MSG_IDLE = MSG_DESTROY_TIMEOUT + 1;
        private static final int MSG_IDLE_TIMEOUT = MSG_IDLE + 1;
        private static final int MSG_RESUME_TOP = MSG_IDLE_TIMEOUT + 1;
        private static final int MSG_DESTROY_FRAMES = MSG_RESUME_TOP + 1;

        public FrameHandler() {
            super(Looper.getMainLooper());
        }

        private void handleFrameIdle(String token) {
            FrameLog.logDebug(TAG, "frameIdleInternal: ");
            frameIdleLocked(token);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each timeout reuses the normal callback path, so a timeout and the real report
                // have the same effect.
                case MSG_PAUSE_TIMEOUT: {
                    framePaused((String) msg.obj);
                    break;
                }
                case MSG_STOP_TIMEOUT: {
                    frameStopTimeout((String) msg.obj);
                    break;
                }
                case MSG_DESTROY_TIMEOUT: {
                    frameDestroyed((String) msg.obj);
                    break;
                }
                case MSG_IDLE: {
                    handleFrameIdle((String) msg.obj);
                    break;
                }
                case MSG_IDLE_TIMEOUT: {
                    handleFrameIdle((String) msg.obj);
                    break;
                }
                case MSG_RESUME_TOP: {
                    resumeTopFrame();
                    break;
                }
                case MSG_DESTROY_FRAMES:
                    destroyNonVisibleFrames((FrameActivityRecord) msg.obj);
                    break;
            }
        }
    }
}
