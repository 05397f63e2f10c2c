/*
 * Fetches images or raw bytes over HTTP on a shared executor and reports them through callbacks.
 * It also offers in-memory bitmap helpers: a fixed 80x80 thumbnail and a rotation about the Y
 * axis. downloadBitmap and downloadBytes only submit a BitmapDownloadTask or ByteDownloadTask to
 * ExecutorHolder's executor and return at once. Each task calls its listener from the executor's
 * thread, then removes itself with removeTask. The byte task reads its body through readStream,
 * and the bitmap task shrinks its result through thumbnail.
 */
package com.weldania.x7market.component_base.utils.messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Matrix;

import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.manager.ExecutorHolder;
import com.weldania.x7market.component_base.myinterface.im.ImBitmapCallback;
import com.weldania.x7market.component_base.myinterface.BytesCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil2 {

    /**
     * The two-argument form always asks for a thumbnail.
     */
    public static void downloadBitmap(String path, ImBitmapCallback listener) {
        ExecutorHolder.getExecutor().submit(new BitmapDownloadTask(path, listener, true));
    }

    public static void downloadBitmap(String path, ImBitmapCallback listener, boolean needToThumbnail) {
        ExecutorHolder.getExecutor().submit(new BitmapDownloadTask(path, listener, needToThumbnail));
    }

    public static void downloadBytes(String path, BytesCallback listener) {
        ExecutorHolder.getExecutor().submit(new ByteDownloadTask(path, listener));
    }

    /**
     * 从流获取字节数组
     *
     * @throws IOException
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Copies in 1 KB chunks until read returns -1. The stream is closed in finally even when a
        // read throws, so the caller hands ownership of inStream to this method.
        byte[] buffer = new byte[1024];
        int len = 0;

        try {
            while ((len = inStream.read(buffer)) != -1)
                outStream.write(buffer, 0, len);
        } finally {
            inStream.close();
        }
        return outStream.toByteArray();
    }

    /**
     * 获取缩略图
     *
     * @param bmp     bitmap
     * @param isMyBmp isRecycle
     */
    public static Bitmap thumbnail(Bitmap bmp, boolean isMyBmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Width and height are scaled independently to 80 pixels, so the aspect ratio is not kept.
        // A 160x40 bitmap scales by 0.5 horizontally and 2.0 vertically.
        int toWidth = 80;
        int toHeight = 80;
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) toWidth / width);
        float scaleHeight = ((float) toHeight / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        // The source is recycled only when isMyBmp is true. Callers that still need bmp pass
        // false, as the download task does.
        if (isMyBmp) {
            bmp.recycle();
        }
        return newBmp;
    }

    /**
     * 获取内存卡文件byte[]
     */
    public static byte[] readFileBytes(String filePath) {
        // Returns null if opening or reading the file throws; the exception is only printed.
        byte[] buffer = null;
        try {
            FileInputStream inputStream = new FileInputStream(new File(filePath));
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    static class BitmapDownloadTask implements Runnable {

        private String url;
        private ImBitmapCallback listener;
        private boolean needToThumbnail;

        /**
         * This constructor leaves needToThumbnail false, so the bitmap is delivered at its decoded
         * size.
         */
        public BitmapDownloadTask(String url, ImBitmapCallback listener) {
            this.url = url;
            this.listener = listener;
        }

        public BitmapDownloadTask(String url, ImBitmapCallback listener, boolean needToThumbnail) {
            this.url = url;
            this.listener = listener;
            this.needToThumbnail = needToThumbnail;
        }

        @Override
        public void run() {
            URL getUrl = null;
            try {
                getUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A malformed url ends the task here: the error is reported and the task removed,
                // since no connection can be opened.
                if (listener != null) listener.onError(e);
                ExecutorHolder.getExecutor().removeTask(this);
                return;
            }
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                conn = (HttpURLConnection) getUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                in = conn.getInputStream();
                // decodeStream returns null for data it cannot decode. With thumbnailing on, that
                // null becomes an IOException. With it off, onBitmap receives the null.
                Bitmap myBitmap = BitmapFactory.decodeStream(in);
                if (needToThumbnail) {
                    if (myBitmap == null) throw new IOException("decode bitmap failed: " + url);
                    myBitmap = ImageUtil2.thumbnail(myBitmap, false);
                    if (listener != null) listener.onBitmap(myBitmap);
                } else {
                    if (listener != null) listener.onBitmap(myBitmap);
                }
                in.close();
            } catch (IOException e) {
                if (listener != null) listener.onError(e);
                e.printStackTrace();
            } finally {
                if (in != null) try { in.close(); } catch (IOException ignored) { }
                if (conn != null) conn.disconnect();
            }
            ExecutorHolder.getExecutor().removeTask(this);
        }
    }


    /**
     * 下载byte[]
     */
    static class ByteDownloadTask implements Runnable {
        private String url;
        private BytesCallback listener;

        public ByteDownloadTask(String url, BytesCallback listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL getUrl = new URL(url);
                conn = (HttpURLConnection) getUrl.openConnection();
                // Both timeouts are 5000 ms. Any status other than 200 is reported through onError
                // with a null exception, so listeners must accept null there.
                conn.setReadTimeout(5 * 1000);
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == 200) {
                    byte[] bytes = readStream(conn.getInputStream());
                    listener.onFinish(bytes);
                }else{
                    listener.onError(null);
                }
            } catch (Exception e) {
                System.out.println("获取网络图片出现异常，图片路径为：" + url);
                e.printStackTrace();
                listener.onError(e);
            } finally {
                if (conn != null) conn.disconnect();
            }

            // Reached after success or failure alike, because the catch absorbs every Exception.
            ExecutorHolder.getExecutor().removeTask(this);
        }
    }


    /**
     * alpha is an angle in degrees about the Y axis, as passed on to Camera.rotateY. Any exception
     * is logged, and the method returns null instead of a bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        try {
            Matrix result = createRotateMatrix(alpha);
            // The camera matrix rotates about the origin, so it is shifted to put the bitmap
            // centre there and shifted back afterwards. For 200x100, the pivot is (100, 50);
            // integer division drops the half pixel for odd sizes.
            result.preTranslate(-origin.getWidth() / 2, -origin.getHeight() / 2);
            result.postTranslate(origin.getWidth() / 2, origin.getHeight() / 2);
            Bitmap rotatedBitmap = applyMatrix(origin, result);
            return rotatedBitmap;
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            return null;
        }

    }


    /**
     * save and restore bracket rotateY, so the Camera's own state is reset once its matrix has
     * been copied out.
     */
    private static Matrix createRotateMatrix(int degree) {
        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();
        camera.rotateY(degree);
        camera.getMatrix(matrix);
        camera.restore();
        return matrix;
    }

    private static Bitmap applyMatrix(Bitmap origin, Matrix matrix) {
        // The filter flag true smooths the transformed pixels. origin is not recycled here, so the
        // caller still owns it.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(),
                matrix, true);
    }


}
