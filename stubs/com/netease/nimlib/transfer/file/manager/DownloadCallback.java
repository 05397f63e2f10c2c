// Stand-in for the NetEase IM SDK (NIM): a file transfer's callback (internal com.netease.nimlib.transfer.file.manager.DownloadCallback)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.transfer.file.manager;

public interface DownloadCallback<T> {
    void onFailure();

    void onError(int errorCode);

    void onSuccess(String url);

    void onProgress(long transferred, long total);
}
