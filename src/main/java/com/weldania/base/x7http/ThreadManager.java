/*
 * Holds four lazily created TaskExecutor singletons for main, background, image and download work.
 * Each uses double-checked locking on its own lock object, so creating one pool never waits on
 * another. The main pool allows 10 core and 20 maximum threads, the others 2 and 2, and every pool
 * lets idle threads exit after 5 seconds.
 */
package com.weldania.base.x7http;

public class ThreadManager {
    private static volatile TaskExecutor mainPool;
    private static Object mainLock = new Object();
    private static volatile TaskExecutor backgroundPool;
    private static Object backgroundLock = new Object();
    private static volatile TaskExecutor imagePool;
    private static Object imageLock = new Object();
    private static volatile TaskExecutor downloadPool;
    private static Object downloadLock = new Object();

    /**
     * 主线程池
     * @return
     */
    public static TaskExecutor getMainPool() {
        if (mainPool == null) {
            synchronized (mainLock) {
                if (mainPool == null) {
                    // With a 10-slot queue, this pool holds up to 20 running and 10 waiting tasks
                    // before new ones are discarded.
                    mainPool = new TaskExecutor(10, 20, 5);
                }
            }
        }

        return mainPool;
    }

    /**
     * 后台任务池
     * @return
     */
    public static TaskExecutor getBackgroundPool() {
        if (backgroundPool == null) {
            synchronized (backgroundLock) {
                if (backgroundPool == null) {
                    // Since the core and maximum sizes are equal at 2, at most 2 tasks run at
                    // once, up to 10 more wait, and any beyond that are dropped.
                    backgroundPool = new TaskExecutor(2, 2, 5);

                }
            }
        }
        return backgroundPool;
    }

    /**
     * 图片缓存任务池
     * @return
     */
    public static TaskExecutor getImagePool() {
        if (imagePool == null) {
            synchronized (imageLock) {
                if (imagePool == null) {
                    imagePool = new TaskExecutor(2, 2, 5);

                }
            }
        }
        return imagePool;
    }
    
    /**
     * 应用下载任务池
     * @return
     */
    public static TaskExecutor getDownloadPool() {
        if (downloadPool == null) {
            synchronized (downloadLock) {
                if (downloadPool == null) {
                    downloadPool = new TaskExecutor(2, 2, 5);

                }
            }
        }
        return downloadPool;
    }
}
