/*
 * Collects items added from any thread and hands them to onBatch in batches on a pooled handler
 * thread, flushing at most about once per interval milliseconds. Each add call posts its list to
 * that thread. There the list joins pending and is either delivered at once or left for one
 * delayed flushTask. pending, lastFlushTime and scheduled change inside posted runnables and
 * flushTask, so onBatch runs on the handler thread.
 */
package com.netease.nimlib.batch;

import android.os.Handler;

import com.netease.nimlib.thread.HandlerPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BatchCollector<T> {

    private final int interval;

    private final String threadTag;

    private List<T> pending = new CopyOnWriteArrayList<>();

    /**
     * Starts at 0, so the first add normally flushes at once.
     */
    private long lastFlushTime = 0;

    private boolean scheduled = false;

    private Handler handler;

    private Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            // Drops any other queued post of this task, so one scheduling yields one flush.
            getHandler().removeCallbacks(flushTask);
            List<T> batch = new ArrayList<>();
            batch.addAll(pending);
            pending.clear();
            if (!batch.isEmpty()) {
                BatchCollector.this.onBatch(batch);
                lastFlushTime = System.currentTimeMillis();
            }
            scheduled = false;
        }
    };

    public abstract void onBatch(List<T> message);

    public BatchCollector(int jvmTunerInterval, String jvmTunerThreadTag) {
        interval = jvmTunerInterval;
        threadTag = jvmTunerThreadTag;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = HandlerPool.getInstance().getHandler(threadTag);
        }
        return handler;
    }

    public final void reset() {
        getHandler().removeCallbacks(flushTask);
        // HandlerPool builds a new Handler on every getHandler call, so clearing this makes the
        // next call fetch a fresh one for the same tag.
        handler = null;
        pending.clear();
        lastFlushTime = 0;
        scheduled = false;
    }

    public final void add(final List<T> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public final void run() {
                pending.addAll(messages);

                long now = System.currentTimeMillis();
                // Example with interval 500: after a flush at 1000, an add at 1200 gives 200 <
                // 500, so flushTask is posted for 1700. An add at 1300 only appends, and both
                // lists reach onBatch together at 1700.
                if (now - lastFlushTime >= interval) {
                    List<T> batch = new ArrayList<>();
                    batch.addAll(pending);
                    pending.clear();
                    if (!batch.isEmpty()) {
                        BatchCollector.this.onBatch(batch);
                        lastFlushTime = System.currentTimeMillis();
                    }
                } else if (!scheduled) {
                    getHandler().postDelayed(flushTask, interval);
                    scheduled = true;
                }
            }
        });
    }
}
