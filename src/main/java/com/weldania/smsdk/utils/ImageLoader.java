/*
 * Loads images into views by two routes: a lazily created xUtils BitmapUtils for displayImage, and
 * HTTPS download tasks that the singleton's methods submit to the shared main thread pool. Each
 * task decodes the response stream into a Bitmap off the UI thread, then posts the view update
 * through the main handler. Failures of the rounded loader set an instance flag that
 * checkAndClearFailure reports once and then resets.
 */
package com.weldania.smsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 图片加载
 * 图片加载器
 */
public class ImageLoader {
    /**
     * Created on the first displayImage call with the app context, then reused for every later
     * call.
     */
    private static BitmapUtils bitmapUtils;

    public static void displayImage(View imageView, String imageUrl) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(AppUtils2.getContext());
        }
        bitmapUtils.display(imageView, imageUrl);
    }

    private static ImageLoader instance;

    private boolean loadFailed = false;

    /**
     * Lazy singleton; the instance also carries the loadFailed flag shared by all rounded loads.
     */
    public static ImageLoader getInstance() {

        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    public void loadImage(final ImageView imageView, final String url) {

        // A null view returns before any download is started.
        if (imageView == null) return;
        class LoadImageTask implements Runnable {

            private InputStream inputStream;

            @Override
            public void run() {
                try {
                    // The cast only succeeds for https URLs; for an http URL it throws, and the
                    // catch below just logs.
                    HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                    urlConnection.setConnectTimeout(6 * 1000);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);


                    inputStream = urlConnection.getInputStream();
                    // decodeStream returns null for data it cannot decode, and that null is then
                    // set on the view, which clears its image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);


                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });

                    // Closing after the post is fine because the bitmap is already fully decoded.
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.error(LogUtils.getStackTrace(e));
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                ThreadManager.getMainPool().remove(this);
            }


        }


        ThreadManager.getMainPool().submit(new LoadImageTask());


    }

    // 加载注销页面的图片
    public void loadLogoutImage(ImageView imageView, String url) {
        // Delegates to LogoutImageLoader, passing this instance along with the url and view.
        ThreadManager.getMainPool().submit(new LogoutImageLoader(this, url, imageView));
    }


    public void loadRoundedImage(final ImageView imageView, final String url) {
        class LoadRoundedImageTask implements Runnable {

            private InputStream inputStream;

            @Override
            public void run() {

                try {
                    HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                    urlConnection.setConnectTimeout(6 * 1000);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);


                    inputStream = urlConnection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);


                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(AppUtils2.getResources(), bitmap);
                    roundedBitmapDrawable.getPaint().setAntiAlias(true);
                    // The radius is the longer side, so a 200 by 200 bitmap gets radius 200, more
                    // than half its side, and is drawn as a circle; a null bitmap throws here and
                    // counts as a failure.
                    roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()));


                    AppUtils2.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageDrawable(roundedBitmapDrawable);
                        }
                    });

                    inputStream.close();
                } catch (Exception e) {
                    // Set from the pool thread; one flag serves every rounded load of the
                    // singleton, so it does not tell which image failed.
                    loadFailed = true;
                    LogUtils.error(LogUtils.getStackTrace(e));
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                ThreadManager.getMainPool().remove(this);
            }


        }

        ThreadManager.getMainPool().submit(new LoadRoundedImageTask());


    }


    /**
     * Returns true once per failure since the last call; a second call returns false until another
     * rounded load fails.
     */
    public boolean checkAndClearFailure() {
        if (loadFailed) {
            loadFailed = false;

            return true;
        }
        return false;
    }
}
