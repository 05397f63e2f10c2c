/*
 * Runs Runnables on a named ThreadPoolExecutor whose queue orders tasks by priority, highest first
 * and FIFO among equals. execute and submit wrap each task in PrioritizedTask, which stamps a
 * global sequence number, and enqueue hands it to the current pool under the instance lock. start
 * creates the pool, either from the constructor or later. shutdown detaches it so a later start
 * can build a fresh one, and tasks that arrive while no pool is running are dropped without
 * notice.
 */
package com.netease.nimlib.thread;

import android.os.Build;

import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.netease.nimlib.log.core.impl.Logger;

public final class TaskExecutor implements Executor {

    /**
     * Runs each command synchronously on the calling thread, with no queue or pool.
     */
    public static final Executor directExecutor = new Executor() {
        @Override
        public final void execute(Runnable command) {
            command.run();
        }
    };

    private ExecutorService executorService;

    private final PoolConfig config;

    private final String name;

    public static final class PoolConfig {

        public int coreSize;

        public int maxSize;

        /**
         * Set to 30000 ms by the constructor; idle threads above core, and core threads too when
         * allowCoreTimeout holds, exit after this long.
         */
        public int keepAliveMillis;

        public boolean allowCoreTimeout;

        public PoolConfig(int coreSize, int maxSize, boolean allowCoreTimeout) {
            this.coreSize = coreSize;
            this.maxSize = maxSize;
            this.keepAliveMillis = 30 * 1000;
            this.allowCoreTimeout = allowCoreTimeout;
        }
    }

    public static PoolConfig cpuConfig = new PoolConfig(3, 5, true);

    public static PoolConfig ioConfig = new PoolConfig(1, 1, false);

    public TaskExecutor(String name, PoolConfig config) {
        this(name, config, true);
    }

    public TaskExecutor(String name, PoolConfig config, boolean start) {
        this.name = name;
        this.config = config;
        if (start) {
            start();
        }
    }

    @Override
    public final void execute(Runnable task) {
        // Plain execute uses priority 0, so a submit with a positive priority runs ahead of these
        // tasks and a negative one waits behind them.
        enqueue(new PrioritizedTask(task, 0));
    }

    public final void submit(Runnable task, int priority) {
        enqueue(new PrioritizedTask(task, priority));
    }

    private void enqueue(Runnable task) {
        synchronized (this) {
            if (executorService == null || executorService.isShutdown()) {

                return;
            }
            executorService.execute(task);
        }
    }

    public final void start() {
        synchronized (this) {
            if (executorService != null && !executorService.isShutdown()) {
                return;
            }

            // 构造新线程池
            ThreadPoolExecutor newExecutor = new ThreadPoolExecutor(
                    config.coreSize, config.maxSize, config.keepAliveMillis, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<Runnable>(11, comparator),
                    new NamedThreadFactory(name), new ThreadPoolExecutor.DiscardPolicy()
            );

            // allowCoreThreadTimeOut exists only from API 9, so on older systems core threads
            // never time out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                newExecutor.allowCoreThreadTimeOut(config.allowCoreTimeout);
            }

            executorService = newExecutor;
        }
    }

    public final void shutdown() {
        ExecutorService toShutDown = null;
        synchronized (this) {
            if (executorService != null) {
                toShutDown = executorService;
                // The field is cleared under the lock, but the pool is shut down outside it, so
                // start can build a new pool at once. The old pool still runs the tasks already
                // queued, as ExecutorService.shutdown does.
                executorService = null;
            }
        }
        if (toShutDown != null && !toShutDown.isShutdown()) {
            toShutDown.shutdown();
        }
    }

    public final int getQueueSize() {
        int size = 0;
        // The field is read once without the lock, so a concurrent shutdown cannot null it between
        // the check and the cast.
        ExecutorService copy = executorService;
        if (copy != null && copy instanceof ThreadPoolExecutor) {
            Queue<Runnable> queue = ((ThreadPoolExecutor)copy).getQueue();
            size = (queue == null ? 0 : queue.size());
            Logger.logResponse("response queue size = " + size);
        }
        return size;
    }

    final static class NamedThreadFactory implements ThreadFactory {

        private final ThreadGroup group;

        private final AtomicInteger threadCounter;

        private final String namePrefix;

        NamedThreadFactory(String name) {
            threadCounter = new AtomicInteger(1);
            SecurityManager threadSecurityManager = System.getSecurityManager();
            group = (threadSecurityManager != null) ? threadSecurityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = name + "#";
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            // Threads are named from the executor name plus a counter starting at 1, such as
            // name#1 and name#2. Each is made non-daemon at normal priority, whatever the creating
            // thread's settings.
            Thread thread = new Thread(group, runnable, namePrefix + threadCounter.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    Comparator<Runnable> comparator = new Comparator<Runnable>() {
        @Override
        public final int compare(Runnable left, Runnable right) {
            // The cast holds because enqueue only receives PrioritizedTask instances from execute
            // and submit.
            return PrioritizedTask.compare2((PrioritizedTask)left, (PrioritizedTask)right);
        }
    };

    private static final class PrioritizedTask implements Runnable {

        private int priority;

        private int sequence;

        private Runnable task;

        private static int taskCounter = 0;

        public PrioritizedTask(Runnable task, int priority) {
            synchronized (PrioritizedTask.class) {
                this.sequence = taskCounter++; // 访问次序
            }
            this.task = task;
            this.priority = priority;
        }

        public static final int compare2(PrioritizedTask left, PrioritizedTask right) {
            // Example: for priorities 5 and 0 the result is 0 - 5 = -5, so the priority-5 task
            // runs first. With equal priorities the lower sequence, the task created earlier,
            // comes first.
            return left.priority != right.priority ? right.priority - left.priority : left.sequence - right.sequence;
        }

        @Override
        public final void run() {
            if (task != null) {
                task.run();
            }
        }
    }
}
