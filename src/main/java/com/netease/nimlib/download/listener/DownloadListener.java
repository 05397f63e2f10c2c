/*
 * Callbacks a downloader fires for each URL: start, finish, error, progress, bytes remaining and
 * cancellation.
 */
package com.netease.nimlib.download.listener;

/**
 * 下载任务进度回调
 */
public interface DownloadListener {

    void notifyStart(String url);

    void notifyFinish(String url);

    void notifyError(String url, String errorMsg);

    void notifyProgress(String url, long len);

    void notifyRemaining(String url, long remaining);

    void notifyCancel(String url, String errorMsg);
}
