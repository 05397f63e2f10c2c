// Stand-in for the NetEase IM SDK (NIM): the SDK's file transfer (internal com.netease.nimlib.transfer.file.manager.DownloadManager): files stay on this machine; a file's URL is its file: URL
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.transfer.file.manager;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import java.io.File;

public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Puts the attachment's file on the server: here, it is served from where it is. */
    public <T> void download(FileAttachment attachment, T tag, DownloadCallback<T> callback) {
        String path = attachment.getPath();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callback.onError(404);
            return;
        }
        callback.onProgress(file.length(), file.length());
        callback.onSuccess("file://" + file.getAbsolutePath());
    }
}
