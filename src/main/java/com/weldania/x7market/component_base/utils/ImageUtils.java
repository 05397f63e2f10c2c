/*
 * Loads, converts and shrinks images. Two Runnable tasks fetch a URL on the shared executor from
 * ExecutorHolder. BitmapStreamTask decodes the response, scales it to 80x80 and hands the Bitmap
 * to a BitmapCallback. BitmapDownloadTask hands the raw response bytes to a ResultCallback. Each
 * task removes itself from that executor after reporting its result. The static helpers convert
 * between streams, files, byte arrays and Bitmaps, and scaleBitmap and readStreamBytes are also
 * used by the tasks.
 */
package com.weldania.x7market.component_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.weldania.x7market.component_base.manager.ExecutorHolder;
import com.weldania.x7market.component_base.myinterface.BitmapCallback;
import com.weldania.x7market.component_base.myinterface.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {

  /**
   * 将原图缩放为80x80
   *
   * @param origin 原图
   * @param isRecycled 是否回收原图
   * @return 返回缩放后的图片
   */
  public static Bitmap scaleBitmap(Bitmap origin, boolean isRecycled) {
    // Width and height are scaled separately, so the aspect ratio is not kept: a 160x40 source
    // gets factors 0.5 and 2.0 and still comes out 80x80. Passing true recycles origin, after
    // which the caller must not use it.
    int height = origin.getHeight();
    int width = origin.getWidth();
    int targetHeight = 80;
    int targetWidth = 80;
    Matrix matrix = new Matrix();
    matrix.postScale(targetWidth / (float) width, targetHeight / (float) height);// 缩放比
    // The filter flag set to true smooths the resampled pixels.
    Bitmap newBmp = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    if (isRecycled) {
      origin.recycle();
    }
    return newBmp;
  }

  /**
   * 从网络上获取图片，通过回调返回给调用者
   */
  public static void loadBitmapAsync(String url, BitmapCallback bitmapListener) {
    // Returns at once; the callback runs later on an executor thread, not on the caller's thread.
    BitmapStreamTask bitmapStreamTask = new BitmapStreamTask(url, bitmapListener);
    ExecutorHolder.getExecutor().submit(bitmapStreamTask);
  }

  /**
   * 从网络上获取图片字节数据，通过回调返回给调用者
   */
  public static void loadBytesAsync(String path, ResultCallback resultCallback) {
    BitmapDownloadTask bitmapDownloadTask = new BitmapDownloadTask(path, resultCallback);
    ExecutorHolder.getExecutor().submit(bitmapDownloadTask);
  }

  /**
   * 从输入流中读取字节数组
   */
  public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
    // Copies in 1 KB chunks until end of stream; the stream is closed even when a read throws, and
    // that exception still reaches the caller.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] bytes = new byte[1024];
    int len;
    try {
      while ((len = inputStream.read(bytes)) != -1) {
        bos.write(bytes, 0, len);
      }
    } finally {
      inputStream.close(); // 关闭流
    }
    return bos.toByteArray();
  }

  /**
   * 从文件中读取字节
   */
  public static byte[] readFileBytes(String filePath) {
    byte[] bytes = null;
    try {
      // The buffer is sized from available(); if the file cannot be opened, the stack trace is
      // printed and null is returned.
      FileInputStream fin = new FileInputStream(new File(filePath));
      // 获取文件的字节数
      int length = fin.available();
      // 创建文件长度的缓冲区
      bytes = new byte[length];
      // 读取文件
      fin.read(bytes);
      // 关闭输入流
      fin.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bytes;
  }

  /**
   * 将Bitmap转成byte数组
   */
  public static byte[] compressToBytes(Bitmap bitmap) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // The output is always JPEG at quality 100, so any alpha channel in the bitmap is not kept.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
    return bos.toByteArray();
  }

  /**
   * 将byte数组转成Bitmap
   */
  public static Bitmap decodeBitmap(byte[] bytes) {
    // bytes must be non-null; data BitmapFactory cannot decode gives a null Bitmap.
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  /**
   * Fetches one image URL and reports to onBitmap or onError of the listener, which may be null.
   */
  static class BitmapStreamTask implements Runnable {

    private String url;
    private BitmapCallback listener;

    public BitmapStreamTask(String url, BitmapCallback listener) {
      this.url = url;
      this.listener = listener;
    }

    @Override
    public void run() {
      URL imageUrl = null;
      try {
        imageUrl = new URL(url);
      } catch (MalformedURLException e) {
        e.printStackTrace();
        if (listener != null) {
          // A malformed URL is reported and the task removes itself here, because the cleanup at
          // the end of run is never reached on this path.
          listener.onError(e);
        }
        ExecutorHolder.getExecutor().removeTask(this);
        return;
      }
      HttpURLConnection conn = null;
      InputStream is = null;
      try {
        conn = (HttpURLConnection) imageUrl.openConnection();
        conn.setDoInput(true);
        conn.connect();
        is = conn.getInputStream();
        Bitmap origin = BitmapFactory.decodeStream(is);
        if (origin == null) {
          // A response BitmapFactory cannot decode becomes an IOException, so it takes the same
          // onError path as network failures; the full-size bitmap is then scaled without being
          // recycled.
          throw new IOException("decode bitmap failed: " + url);
        }
        //缩放为80x80
        origin = scaleBitmap(origin, false);
        // 通过回调传递解码的图片对象
        if (listener != null) {
          listener.onBitmap(origin);
        }
        is.close();// 关闭流
      } catch (IOException e) {
        if (listener != null) {
          listener.onError(e);
        }
        e.printStackTrace();
      } finally {
        // The stream is closed and the connection dropped whether or not decoding succeeded.
        if (is != null) {
          try {
            is.close();
          } catch (IOException ignored) {
          }
        }
        if (conn != null) {
          conn.disconnect();
        }
      }
      ExecutorHolder.getExecutor().removeTask(this);
    }
  }

  /**
   * Downloads one URL with a GET and passes the body bytes to resultCallback, which is called
   * without a null check.
   */
  static class BitmapDownloadTask implements Runnable {

    private String url;
    private ResultCallback resultCallback;

    public BitmapDownloadTask(String url, ResultCallback resultCallback) {
      this.url = url;
      this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
      HttpURLConnection conn = null;
      try {
        URL imageUrl = new URL(url);
        conn = (HttpURLConnection) imageUrl.openConnection();
        //设置5S读取超时
        conn.setReadTimeout(5000);
        //设置5S连接超时
        conn.setConnectTimeout(5000);
        //设置请求方式
        conn.setRequestMethod("GET");
        //请求服务器
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
          //将输入流中的数据读取为bytes
          byte[] bytes = readStreamBytes(conn.getInputStream());
          resultCallback.onFinish(bytes);
        } else {
          // Only HTTP 200 counts as success; any other status calls onError with null, so
          // callbacks must accept a null error.
          resultCallback.onError(null);
        }
      } catch (Exception e) {
        System.out.println("获取网络图片出现异常，图片路径为：" + url);
        e.printStackTrace();
        // Connection, timeout and read failures end here after the URL is logged; finally still
        // disconnects before the task removes itself.
        resultCallback.onError(e);
      } finally {
        if (conn != null) {
          conn.disconnect();
        }
      }
      ExecutorHolder.getExecutor().removeTask(this);
    }
  }
}
