package com.weldania.smsdk.utils;

import android.view.View;

import com.lidroid.xutils.BitmapUtils;

/**
 * 图片加载
 */
public class ImageLoader {
    private static BitmapUtils bitmapUtils;

    public static void displayImage(View imageView, String imageUrl) {
        // Created on first call with the application context and reused by every later call.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(AppUtils2.getContext());
        }
        bitmapUtils.display(imageView, imageUrl);
    }
}
