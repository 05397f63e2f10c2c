/*
 * Thread pool wrapper that builds its ThreadPoolExecutor lazily on submit and rebuilds it after
 * shutdown. It can also pull a still-queued task back out using the Runnable the caller submitted.
 */
package com.weldania.x7market.component_base.manager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private ThreadPoolExecutor pool;
	private int corePoolSize = 0;
	private int maximumPoolSize = 0;
	//一个线程处于空闲状态的最长保持时间，超过这个时间如果没多余有充足的任务要执行，则该线程将被终止。
	//如果corePoolSize与maximumPoolSize的值相等，则该参数无意义。
	//如果设置为Long.MAX_VALUE，则空闲线程将一直存活。
	private long keepAliveTime = 0;
	// The queue holds the Future that submit wraps each task in; this maps it back.
	private final Map<Runnable, Runnable> submitted = Collections.synchronizedMap(new WeakHashMap<Runnable, Runnable>());

	/**
	 * keepAliveTime is in seconds, the unit that submit passes to the executor.
	 */
	public ThreadPoolManager(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;
		this.keepAliveTime = keepAliveTime;
	}

	public Future<?> submit(Runnable task) {
		
		// A null task is ignored, and null is returned instead of a Future.
		if (task == null)
			return null;
		
		if (pool == null || pool.isShutdown() || pool.isTerminated()) {
			TimeUnit unit = TimeUnit.SECONDS;
			BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
			ThreadFactory threadFactory = Executors.defaultThreadFactory();
			// DiscardPolicy drops a rejected task without throwing.
			RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
			pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
					unit, workQueue, threadFactory, handler);
		}
		Future<?> future = pool.submit(task);
		// The cast holds because the executor's submit returns a FutureTask. Keys are weak, so an
		// entry disappears once its Future is no longer referenced.
		submitted.put((Runnable) future, task);
		return future;
	}
	
	public boolean removeTask(Runnable task){
		for (Runnable queued : pool.getQueue()) {
			// Compares by identity. A task submitted twice loses only its first queued copy, and a
			// task that is already running is not in the queue, so the method returns false for
			// it.
			if (submitted.get(queued) == task) {
				return pool.getQueue().remove(queued);
			}
		}
		return false;
	}
	public void clearQueue(){
		pool.getQueue().clear();
	}
}
