// Stand-in for the NetEase IM SDK (NIM): a link's event loop thread (internal com.netease.nimlib.net.socket.core.EventLoop)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.socket.core;

import android.os.SystemClock;

import com.netease.nimlib.socket.channel.TimeoutTask;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** One thread that runs the link's tasks in order, and timeouts at their deadlines. */
public class EventLoop {
    private volatile Thread thread;
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "nim-event-loop");
            t.setDaemon(true);
            thread = t;
            return t;
        }
    });

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void schedule(TimeoutTask task) {
        long delay = Math.max(0, task.getDeadline() - SystemClock.elapsedRealtime());
        executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    public boolean inEventLoop() {
        return Thread.currentThread() == thread;
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
