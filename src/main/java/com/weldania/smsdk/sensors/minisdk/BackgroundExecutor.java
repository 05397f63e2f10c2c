/*
 * Runs submitted tasks on one shared background thread, created lazily with the singleton, so
 * tasks run one at a time in the order they were submitted.
 */
package com.weldania.smsdk.sensors.minisdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class BackgroundExecutor {

    private static Executor executor;
    private static volatile BackgroundExecutor instance;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    // The executor is assigned inside the same locked block and before the
                    // volatile instance is published, so any caller that gets the instance also
                    // sees the executor.
                    executor = Executors.newFixedThreadPool(1);
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // Null tasks are ignored and a rejected task is only printed, so callers never get an
        // exception from execute.
        if (runnable != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
