// Stand-in for the NetEase IM SDK (NIM): a running download's state (internal com.netease.nimlib.download.listener.DownloadTaskInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.download.listener;

public final class DownloadTaskInfo {
    public final String url;
    public volatile long progress;

    public DownloadTaskInfo(String url) {
        this.url = url;
    }
}
