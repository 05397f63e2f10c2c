// Stand-in for the NetEase IM SDK (NIM): a file transfer task (internal com.netease.nimlib.transfer.file.task.DownloadTask)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.transfer.file.task;

public class DownloadTask {
    /** told of the transfer as it goes */
    public interface Listener {
        void onStart();

        void onProgress(long transferred);

        void onRemaining(long remaining);

        void onFinish();

        void onError();

        void onCancel();
    }

    private final String url;
    private final String tempPath;
    private final Listener listener;
    private volatile boolean finished;

    public DownloadTask(String url) {
        this(url, null, null);
    }

    public DownloadTask(String url, String tempPath, Listener listener) {
        this.url = url;
        this.tempPath = tempPath;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    /** where the file goes when it is complete */
    public String getTempPath() {
        return tempPath;
    }

    public Listener getListener() {
        return listener;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
