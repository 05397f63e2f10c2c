/*
 * Fans out one download's events to every task registered under the same URL, and delivers each
 * callback on the main thread. Each notify method fetches the task list from DownloadTaskRegistry
 * by URL and returns quietly if there is none. Otherwise it posts a runnable that skips finished
 * tasks and calls each task's own listener. On finish, the shared temp file is first copied or
 * moved to each task's temp path on the calling thread. Progress is throttled to one post per 200
 * ms, and the accepted value is also stored in the registry's task info.
 */
package com.netease.nimlib.download.listener;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.net.download.util.FileUtils;
import com.netease.nimlib.thread.HandlerPool;
import com.netease.nimlib.transfer.file.task.DownloadTask;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DownloadListenerImpl implements DownloadListener {
    /**
     * A single handler shared by all instances, created from the context AccountInfo holds when
     * this class is first initialized.
     */
    private static final Handler mainHandler = HandlerPool.createMainHandler(AccountInfo.getContext());

    private String key;

    // 临时文件路径
    private String tempPath;

    // 上次下载进度更新时间
    private long lastProgressTime = 0;

    DownloadListenerImpl(String key, String tempPath) {
        this.key = key;
        this.tempPath = tempPath;
    }

    /**
     * 下载完成后，将临时文件复制到各任务的路径，最后一个路径直接重命名
     */
    private synchronized void renameTempFiles(List<DownloadTask> tasks) {
        // Duplicate target paths collapse into one entry. A HashSet has no fixed order, so which
        // path gets the rename is not tied to task order.
        Set<String> pathSets = new HashSet<>();
        for (int i = 0; i < tasks.size(); i++) {
            pathSets.add(tasks.get(i).getTempPath());
        }
        int index = 0;
        for (String pathSet : pathSets) {
            index++;
            // The temp file has to stay on disk until every other path has its copy, so only the
            // last path in iteration moves it. For example, with three paths the first two are
            // copies and the third is a rename.
            if (index == pathSets.size()) {
                String source = tempPath;
                if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(pathSet)) {
                    File tempFile = new File(source);
                    if (tempFile.exists() && tempFile.isFile()) {
                        File targetFile = new File(pathSet);
                        // A target with no parent directory gets nothing; otherwise missing parent
                        // directories are created before the move.
                        if (targetFile.getParentFile() != null) {
                            if (!targetFile.getParentFile().exists()) {
                                targetFile.getParentFile().mkdirs();
                            }
                            tempFile.renameTo(targetFile);
                        }
                    }
                }
            } else {
                FileUtils.copyFile(tempPath, pathSet);
            }
        }
    }

    /**
     * Every callback passes through here, so a listener that throws is logged under RES and does
     * not break the posted runnable.
     */
    private void postToMainThread(Runnable runnable) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    Logger.error("RES", "download listener exception: " + t.getMessage());
                }
            }
        });
    }

    @Override
    public final void notifyStart(String url) {
        // 获取所有的下载任务
        final List<DownloadTask> tasks = DownloadTaskRegistry.getInstance().getTasks(url);
        // No registered tasks for this URL means there is no one to notify, so nothing is posted.
        if (tasks == null) {
            return;
        }
        postToMainThread(new Runnable() {

            @Override
            public void run() {
                // Iterates the list fetched before posting. A task that finished in the meantime
                // is skipped, and one without a listener is passed over.
                for (DownloadTask task : tasks) {
                    if (task.isFinished()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onStart();
                    }
                }
            }
        });
    }

    @Override
    public final void notifyFinish(String url) {
        final List<DownloadTask> tasks = DownloadTaskRegistry.getInstance().getTasks(url);
        if (tasks == null) {
            return;
        }
        // Runs on the caller's thread before the post, so the files are in place by the time
        // onFinish runs. The method is synchronized, so calls on the same instance do not
        // interleave.
        renameTempFiles(tasks);
        postToMainThread(new Runnable() {

            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isFinished()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onFinish();
                    }
                }
            }
        });
    }

    @Override
    public final void notifyError(String url, String errorMsg) {
        final List<DownloadTask> tasks = DownloadTaskRegistry.getInstance().getTasks(url);
        if (tasks == null) {
            return;
        }
        postToMainThread(new Runnable() {

            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isFinished()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onError();
                    }
                }
            }
        });
    }

    @Override
    public final void notifyProgress(final String url, final long progress) {
        long currentTime = System.currentTimeMillis();
        // Drops an event that arrives less than 200 ms after the last accepted one. For example,
        // if one was accepted at 1000, a call at 1150 is dropped and one at 1250 is posted.
        if (currentTime - lastProgressTime < 200) {
            return;
        }
        final List<DownloadTask> tasks = DownloadTaskRegistry.getInstance().getTasks(url);
        if (tasks == null) {
            return;
        }
        // Set only after tasks are found, so an event for a URL with no tasks does not open a new
        // 200 ms window.
        lastProgressTime = currentTime;
        postToMainThread(new Runnable() {

            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isFinished()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onProgress(progress);
                    }
                }
                // Stores the accepted progress in the registry's task info, on the main thread,
                // after the listeners run. Dropped events never reach this point, so the stored
                // value may trail the latest reported byte count.
                DownloadTaskInfo taskInfo = DownloadTaskRegistry.getInstance().getTaskInfo(url);
                if (taskInfo != null) {
                    taskInfo.progress = progress;
                }
            }
        });
    }

    @Override
    public final void notifyRemaining(String url, final long remaining) {
        final List<DownloadTask> tasks = DownloadTaskRegistry.getInstance().getTasks(url);
        if (tasks == null) {
            return;
        }
        postToMainThread(new Runnable() {

            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isFinished()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onRemaining(remaining);
                    }
                }
            }
        });
    }

    @Override
    public final void notifyCancel(String url, String errorMsg) {
        final List<DownloadTask> tasks = DownloadTaskRegistry.getInstance().getTasks(url);
        if (tasks == null) {
            return;
        }
        postToMainThread(new Runnable() {

            @Override
            public void run() {
                for (DownloadTask task : tasks) {
                    if (task.isFinished()) {
                        continue;
                    }
                    if (task.getListener() != null) {
                        task.getListener().onCancel();
                    }
                }
            }
        });
    }
}
