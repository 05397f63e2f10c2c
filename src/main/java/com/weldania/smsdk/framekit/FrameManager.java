/*
 * Process-wide singleton that owns at most one FrameActivityRecord at a time, along with one
 * listener dispatcher shared by every record. startFrame creates the record and a
 * DialogFramesWindow on the first call for an activity that is not finishing, then passes the args
 * to that record's frame stack. releaseActivityRecord drops the record once it holds no frames, so
 * the next startFrame builds a fresh one. Reads and writes of the record happen under a private
 * lock. The static flags are read directly by FrameLog and FrameContentLayout.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;

public class FrameManager {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile FrameManager instance = null;
    private FrameLifecycleDispatcher frameListeners;

    private final Object lock = new Object();
    private FrameActivityRecord currentRecord;

    /**
     * Static so FrameLog and FrameContentLayout can read them without an instance; the setters
     * below write them through the singleton.
     */
    static boolean logEnabled = false;
    static boolean debugLayoutEnabled = false;

    private static final String TAG = "FrameManagerService";

    /**
     * One-shot flag: setPendingBack raises it and consumePendingBack reads and clears it.
     */
    private boolean pendingBack = false;

    private FrameManager() {
        frameListeners = new FrameLifecycleDispatcher();
    }

    public static FrameManager getInstance() {
        if (instance == null) {
            synchronized (FrameManager.class) {
                if (instance == null) {
                    instance = new FrameManager();
                }
            }
        }
        return instance;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setDebugLayoutEnabled(boolean enabled) {
        debugLayoutEnabled = enabled;
    }

    public void startFrame(@NonNull Activity activity, @NonNull Class<? extends Frame> frameClass) {
        FrameArgs frameArgs = new FrameArgs();
        frameArgs.setFrameClass(frameClass);
        startFrame(activity, frameArgs);
    }

    public void startFrame(@NonNull Activity activity, FrameArgs frameArgs) {
        if (!activity.isFinishing()) {
            synchronized (lock) {
                // The record is bound to the activity of the first call; a later call from another
                // activity still goes to this record until releaseActivityRecord clears it.
                if (currentRecord == null) {
                    final DialogFramesWindow window = new DialogFramesWindow(activity);
                    currentRecord = new FrameActivityRecord(activity, window, frameListeners);
                }
                currentRecord.frameStack.dispatchIntent(frameArgs);
            }
        }
    }

    public void ignore(int mainFrameId, int frameId) {

    }

    public void finishAllFrames() {
        synchronized (lock) {
            if (currentRecord != null) {
                currentRecord.finishAllFrames();
                // Uses Log.d directly, so this line prints even when logEnabled is false.
                // getFrameCount takes the same lock again, which is allowed because Java monitors
                // are reentrant.
                Log.d(TAG, "finishAllFrames: getNotFinishingFrameCount = " + getFrameCount());
            }
        }
    }

    public boolean isActivityFrameShowing(Activity activity) {
        // Reads the field into a local without the lock, so the null check and the field reads
        // below see the same record.
        final FrameActivityRecord record = currentRecord;
        if (record != null && activity == record.activity) {
            return record.finishing;
        }
        return false;
    }

    public void addActivityListener(@NonNull Activity activity, FrameListener frameListener) {
        // Only the activity's finishing state is checked; the listener joins the shared dispatcher
        // whichever activity is passed.
        if (!activity.isFinishing()) {
            frameListeners.addListener(frameListener);
        }
    }

    public void removeFrameListener(FrameListener frameListener) {
        frameListeners.removeListener(frameListener);
    }

    public int getFrameCount() {
        synchronized (lock) {
            if (currentRecord != null) {
                // Counts the record's own frame list, whereas getStackSize counts the list held by
                // its frame stack.
                return currentRecord.frameRecords.size();
            }
            return 0;
        }
    }

    public int getStackSize() {
        synchronized (lock) {
            if (currentRecord != null) {
                return currentRecord.frameStack.frameRecords.size();
            }
            return 0;
        }
    }

    FrameActivityRecord getCurrentRecord(String tag) {
        synchronized (lock) {
            return currentRecord;
        }
    }

    void releaseActivityRecord(Activity activity) {
        FrameLog.logDebug(TAG, "releaseActivityRecordLocked: ");
        synchronized (lock) {
            final FrameActivityRecord record = currentRecord;
            if (record != null) {
                // A record that still holds frames is left in place; the activity argument is not
                // compared.
                if (record.frameRecords.size() == 0) {
                    FrameLog.logDebug(TAG, "releaseActivityRecordLocked: queueIdle: "
                            + "mRecord.frames.size() == " + record.frameRecords.size());
                    currentRecord = null;
                }
            }
        }
    }

    public void setPendingBack(boolean pendingBack) {
        this.pendingBack = pendingBack;
    }

    public boolean consumePendingBack() {
        // Returns true at most once per setPendingBack(true); a second call returns false.
        boolean ret = pendingBack;
        pendingBack = false;
        return ret;
    }
}
