/*
 * Wraps a lazily created SafeThreadPoolExecutor that has a bounded queue of 10 and a discard
 * policy. submit recreates the pool whenever it is missing or shut down. Each returned Future is
 * recorded in a weak map against its original runnable, so remove can find the queued wrapper from
 * the caller's runnable. remove and clearQueue use the executor directly, so submit must have run
 * at least once before them.
 */
package com.weldania.base.x7http;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 工作线程池，对{@link ThreadPoolExecutor}的封装类
 */
public class TaskExecutor {

    private ThreadPoolExecutor executor;
    private int corePoolSize = 0;
    private int maxPoolSize = 0;
    private long keepAliveSeconds = 0;
    // The queue holds the Future that submit wraps each runnable in; this maps it back.
    private final Map<Runnable, Runnable> submitted = Collections.synchronizedMap(new WeakHashMap<Runnable, Runnable>());

    /**
     * keepAliveSeconds must be greater than zero, because submit enables core-thread timeout,
     * which ThreadPoolExecutor rejects with a zero keep-alive.
     */
    public TaskExecutor(int _corePoolSize, int _maxPoolSize,
                        long _keepAliveSeconds) {
        this.corePoolSize = _corePoolSize;
        this.maxPoolSize = _maxPoolSize;
        this.keepAliveSeconds = _keepAliveSeconds;
    }

    /**
     * 提交线程池任务
     * @param runnable
     * @return
     */
    public Future<?> submit(Runnable runnable) {
        if (runnable == null) {
            return null;
        }

        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            ThreadFactory factory = Executors.defaultThreadFactory();
            // Extra threads beyond the core size start only once the 10-slot queue is full. For
            // example, with 10 core and 20 max, the 21st to 30th concurrent tasks get new threads.
            // A task that arrives with every thread busy and the queue full is dropped silently,
            // and its Future never completes.
            executor = new SafeThreadPoolExecutor(corePoolSize,maxPoolSize,
                                                  keepAliveSeconds,
                                                  TimeUnit.SECONDS,
                                                  new LinkedBlockingQueue<Runnable>(10),
                                                  factory,
                                                  new ThreadPoolExecutor.DiscardPolicy());
            executor.allowCoreThreadTimeOut(true);//空闲时退出线程
        }

        Future<?> future = executor.submit(runnable);
        // The cast relies on the returned Future being the same Runnable object that the queue
        // holds. The weak key lets the entry disappear once nothing else refers to the future.
        submitted.put((Runnable) future, runnable);
        return future;
    }

    /**
     * 执行完毕或正在执行便返回false，否则从队列移除返回true
     * @param runnable
     * @return
     */
    public boolean remove(Runnable runnable) {
        // Matching is by identity against the caller's runnable. A task already taken by a worker
        // is no longer in the queue, so the result is false.
        for (Runnable queued : executor.getQueue()) {
            if (submitted.get(queued) == runnable) {
                return executor.getQueue().remove(queued);
            }
        }
        return false;
    }
    
    public void clearQueue(){
        executor.getQueue().clear();
    }

}
