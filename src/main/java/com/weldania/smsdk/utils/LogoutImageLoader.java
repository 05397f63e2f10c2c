/*
 * Loads one image for an ImageView on a background pool and keeps a single copy on disk. run
 * decodes the cache file when the URL matches the one last saved in preferences under logout_image
 * and the file exists; otherwise it downloads the URL over HTTPS. It then posts a
 * LogoutImageSetter to the main handler. A fresh download is written to disk by a separate pool
 * task, which records the URL only after the write succeeds.
 */
package com.weldania.smsdk.utils;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.smsdk.SdkConfig;
import com.weldania.smsdk.app.SdkSession;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class LogoutImageLoader implements Runnable {
    private final ImageLoader outer;
    final String url;
    final ImageView imageView;
    SharedPreferences prefs;
    String cachedUrl;
    File cacheFile;
    private InputStream inputStream;
    Bitmap bitmap;

    LogoutImageLoader(ImageLoader imageLoader, String url, ImageView imageView) {
        this.outer = imageLoader;
        this.url = url;
        this.imageView = imageView;

        // The cached URL is read once here, so the comparison in run uses the value from
        // construction time; an unset key reads as an empty string.
        this.prefs = SdkSession.getInstance().getPrefs();
        this.cachedUrl = prefs.getString("logout_image", "");

        // The path is fixed, so every instance shares and overwrites the same cached file.
        this.cacheFile = new File(SdkConfig.BroadcastAction.SDK_DIR + "/logoutImage", "logout_image.png");


    }


    private void saveBitmapToCache() {


        class SaveBitmapTask implements Runnable {

            @Override
            public void run() {


                try {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // 保存图片
                        File dir = new File(SdkConfig.BroadcastAction.SDK_DIR + "/logoutImage");

                        File cacheFile = new File(SdkConfig.BroadcastAction.SDK_DIR + "/logoutImage", "logout_image.png");
                        boolean saved = false;
                        try {
                            dir.mkdirs();
                            cacheFile.createNewFile();
                            FileOutputStream out = new FileOutputStream(cacheFile);
                            boolean compressed;
                            try {
                                // The bitmap is written as JPEG at quality 100; decodeFile detects
                                // the format from the content, so the png file name does not stop
                                // it being read back. A null bitmap from a failed decode throws
                                // here, is caught, and leaves saved false.
                                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            saved = compressed;
                        } catch (Exception e) {
                            LogUtils.error(LogUtils.getStackTrace(e));
                        }


                        // 保存url地址



                        if (saved) {
                            // The URL is recorded only after a successful write, so run never
                            // matches a file that failed; a failed write deletes the file instead.
                            prefs.edit().putString("logout_image", url).commit();
                        } else {
                            cacheFile.delete();
                        }


                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }

                ThreadManager.getMainPool().remove(this);
            }
        }

        // Saving runs as its own task, so run posts the image without waiting for the disk write;
        // the task reads the shared bitmap field.
        ThreadManager.getMainPool().submit(new SaveBitmapTask());
    }

    @Override
    public void run() {

        try {

            // url 和缓存 url 一样且缓存文件存在时读取缓存，否则重新下载

            if (ArrayUtils.isEmpty(cachedUrl, url)) return;


            if (!url.equals(cachedUrl) || !cacheFile.exists()) {

                HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                urlConnection.setConnectTimeout(6 * 1000);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);


                inputStream = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();


                saveBitmapToCache();
            } else {
                // 缓存存在

                try {
                    bitmap = BitmapFactory.decodeFile(SdkConfig.BroadcastAction.SDK_DIR + "/logoutImage/logout_image.png");
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }


            // Views must be touched on the main thread, so the result is posted there; this
            // happens even when decoding produced null.
            AppUtils2.getMainHandler().post(new LogoutImageSetter(this));


        } catch (Exception e) {
            LogUtils.error(LogUtils.getStackTrace(e));
            try {
                // After an error the setter is not posted, and the stream is closed here only if
                // it was opened.
                if (inputStream != null) inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        ThreadManager.getMainPool().remove(this);
    }

}
