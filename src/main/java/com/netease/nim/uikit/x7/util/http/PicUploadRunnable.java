/*
 * Main-thread task that commits the loaded picture bytes as a single message through the
 * callback's util, with the source tag "network".
 */
package com.netease.nim.uikit.x7.util.http;

class PicUploadRunnable implements Runnable {
    final PicUploadCallback callback;
    final byte[] urlPicByte;

    PicUploadRunnable(PicUploadCallback callback, byte[] urlPicByte) {
        this.callback = callback;
        this.urlPicByte = urlPicByte;
    }

    @Override
    public void run() {
        PicUploadCallback picUploadCallback = this.callback;
        picUploadCallback.util.toCommitYunXinOnePic(picUploadCallback.message, picUploadCallback.activity, picUploadCallback.from, "network", this.urlPicByte);
    }
}
