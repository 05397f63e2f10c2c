/*
 * Downloads an image over HTTP on a pooled thread, decodes it, stretches it to 80 by 80 pixels and
 * reports the result or the failure through a BitmapCallback. loadBitmapAsync wraps the URL and
 * callback in a BitmapDownloadTask and submits it to ThreadManager's main pool. The task's run
 * method opens the connection, decodes the stream and calls scaleBitmap without recycling.
 * Whatever the outcome, it then removes itself from that pool.
 */
package com.weldania.smsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.weldania.base.x7http.ThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapScaler {
    /**
     * 缩放bitmap
     *
     * @param bitmap    要缩放的bitmap
     * @param isRecycle 原来的bitmap是否需要回收
     * @return 返回缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, boolean isRecycle) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        final float newSize = 80;  //要缩放到的大小

        // Width and height get separate factors, so the aspect ratio is not kept: a 160 by 40
        // source gives scaleW 0.5 and scaleH 2.0, and both sides end up 80 pixels.
        float scaleW = newSize / w;
        float scaleH = newSize / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        // The final true asks for filtering while scaling. The source is released only when
        // isRecycle is set, so callers that still draw it must pass false.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (isRecycle) {
            bitmap.recycle();
        }
        return resultBitmap;
    }

    /**
     * 加载网络图片并缩放图片(缓冲池线程中执行)
     *
     * @param url      图片地址
     * @param listener 图片加载完成回调接口
     */
    public static void loadBitmapAsync(String url, BitmapCallback listener) {
        ThreadManager.getMainPool().submit(new BitmapDownloadTask(url, listener));
    }

    /**
     * 网络下载图片任务类
     */
    static class BitmapDownloadTask implements Runnable {
        private BitmapCallback listener;    //图片加载完成回调接口
        private String url;                //图片地址

        public BitmapDownloadTask(String url, BitmapCallback listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection httpURLConnection = null;
            URL newURL = null;
            try {
                // A malformed URL goes to onError, and the task removes itself from the pool
                // before returning, since no connection exists yet to close.
                newURL = new URL(url);
            } catch (MalformedURLException e) {
                if (listener != null) {
                    listener.onError(e);
                }
                e.printStackTrace();
                ThreadManager.getMainPool().remove(this);
                return;
            }
            InputStream inputStream = null;
            try {
                httpURLConnection = (HttpURLConnection) newURL.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                inputStream = httpURLConnection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // decodeStream returns null for data it cannot decode; throwing here sends that
                // case through the same onError path as network failures.
                if (bitmap == null) {
                    throw new IOException("图片解码失败");
                }
                //对图片进行缩放
                bitmap = BitmapScaler.scaleBitmap(bitmap, false);
                if (listener != null) {
                    // The callback runs on whichever thread executes this task, so listeners that
                    // touch views must switch threads themselves.
                    listener.onBitmapLoaded(bitmap);
                }
                inputStream.close();
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(e);
                }
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            ThreadManager.getMainPool().remove(this);  //将已经加载完毕的任务对象从任务队列中remove掉
        }
    }

}
