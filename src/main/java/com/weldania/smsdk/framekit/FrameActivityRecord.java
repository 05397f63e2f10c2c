/*
 * Per-activity bookkeeping. It holds the activity, its frame window, its own frame stack and the
 * ordered frame records, and installs an ActivityHooker on creation. release undoes this: it
 * detaches the window, uninstalls the hooker and unregisters the record from FrameManager.
 * finishAllFrames asks each recorded frame to finish, from the top of the stack down.
 */
package com.weldania.smsdk.framekit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

class FrameActivityRecord {
    private final static String TAG = "FrameActivityRecord";

    final String instanceName;
    final Activity activity;

    final FrameThread frameStack;
    final LinkedList<FrameRecord> frameRecords = new LinkedList<>();
    private final ActivityHooker backStackWatcher;
    final FrameLifecycleDispatcher lifecycleDispatcher;

    FrameWindow frameWindow;
    boolean finishing = false;

    FrameActivityRecord(Activity activity, FrameWindow frameWindow, FrameLifecycleDispatcher lifecycleDispatcher) {
        this.activity = activity;
        // Taken from Activity.toString, which by default combines the class name with an identity
        // hash.
        this.instanceName = activity.toString();

        this.frameStack = new FrameThread();

        this.frameWindow = frameWindow;
        this.lifecycleDispatcher = lifecycleDispatcher;

        this.backStackWatcher = new ActivityHooker(this);
        this.backStackWatcher.install();
    }

    void release() {
        frameWindow.detach();
        backStackWatcher.uninstall();
        finishing = false;
        FrameManager.getInstance().releaseActivityRecord(activity);
    }

    void finishAllFrames() {
        if (frameStack.frameStack == null) {
            // Without a stack there is nothing to finish, and finishing stays false.
            return;
        }

        final int recordCount = frameRecords.size();
        finishing = true;

        // Finishes are posted to the main looper and run after the current call returns, in
        // posting order. Example: three records post index 2, then 1, then 0.
        Handler handler = new Handler(Looper.getMainLooper());

        // finish from the top of the stack downwards, each on the main thread
        for (int i = recordCount - 1; i >= 0; i--) {
            final FrameRecord frameRecord = frameRecords.get(i);
            FrameLog.logDebug(TAG, "finishAllFrames: frameRecord = " + frameRecord.token);
            handler.post(() -> frameRecord.frame.finishFrame());
        }
    }

    FrameRecord getTopRecord(){
        // LinkedList.getLast throws NoSuchElementException when no record exists.
        return frameRecords.getLast();
    }
}
