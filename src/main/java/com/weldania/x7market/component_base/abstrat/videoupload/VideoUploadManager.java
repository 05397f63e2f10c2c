/*
 * Lazily created singleton that forwards video-selection, upload-status and progress notifications
 * to at most one registered VideoUploadListener. register replaces any previous listener,
 * unregister clears it only when given that same instance, and each notify method does nothing
 * while no listener is set. The STATE constants at the end are the int codes defined alongside
 * notifyStatusChanged.
 */
package com.weldania.x7market.component_base.abstrat.videoupload;

import com.weldania.x7market.component_base.bean.im.LocalVideoBean;

public class VideoUploadManager extends VideoUploadBase {

    private static VideoUploadManager videoUploadManager = null;
    private VideoUploadListener listener;

    public static VideoUploadManager getInstance() {
        if (videoUploadManager == null) {
            videoUploadManager = new VideoUploadManager();
        }
        return videoUploadManager;
    }

    @Override
    public void register(VideoUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregister(VideoUploadListener listener) {
        // Identity comparison: if listener A was replaced by B, unregister(A) leaves B registered.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    // 通知视频已选择
    public void notifyVideoSelected(LocalVideoBean bean) {
        if (listener != null) {
            listener.onVideoSelected(bean);
        }
    }

    // 通知上传状态改变
    public void notifyStatusChanged(int status) {
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    // 通知上传进度更新
    public void notifyProgressChanged(float progress) {
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }


    // 上传状态常量
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_ERROR = -1;
}
