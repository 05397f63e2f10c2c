/*
 * Thread pool that passes construction straight to ThreadPoolExecutor and differs only in
 * submit(Runnable). There the task is wrapped so that an Exception it throws is printed and logged
 * instead of being stored in the returned Future.
 */
package com.weldania.base.x7http;

import com.weldania.base.utils.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SafeThreadPoolExecutor extends ThreadPoolExecutor {

    public SafeThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                  long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue,
                                  ThreadFactory threadFactory,
                                  RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    // 包装任务，添加 try-catch 防护
    private Runnable wrapWithCatch(final Runnable task) {
        // Because the wrapper swallows the Exception, the Future from submit completes normally
        // and get() returns null instead of throwing ExecutionException; an Error is not caught.
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }
        };
    }

    // execute 不包装任务，直接交给父类执行
    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

    // submit 提交前包装任务，捕获并记录异常
    @Override
    public Future<?> submit(Runnable task) {
        // The other submit overloads, for Callable and for Runnable with a result, are inherited
        // and reach the pool unwrapped.
        return super.submit(wrapWithCatch(task));
    }
}
