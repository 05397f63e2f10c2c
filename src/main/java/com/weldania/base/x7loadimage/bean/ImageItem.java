/*
 * One picked image: its file path and a GIF flag, with a bitmap decoded lazily on the first
 * getBitmap call.
 */
package com.weldania.base.x7loadimage.bean;

import android.graphics.Bitmap;

import com.weldania.base.x7loadimage.utils.SelectedImageHolder;

/**
 * 选中的一张图片：本地路径、是否 GIF；位图按需从路径采样解码一次
 */
public class ImageItem {
    public String imagePath;
    public boolean isGif;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getBitmap() {
        // A null decode result is not kept, so the next call tries to decode again.
        if (bitmap == null) {
            bitmap = SelectedImageHolder.decodeSampledBitmap(imagePath);
        }
        return bitmap;
    }
}
