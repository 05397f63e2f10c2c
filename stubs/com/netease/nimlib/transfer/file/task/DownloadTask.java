// Stand-in for the NetEase IM SDK (NIM): a file transfer task (internal com.netease.nimlib.transfer.file.task.DownloadTask)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.transfer.file.task;

public class DownloadTask {
    private final String url;

    public DownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
