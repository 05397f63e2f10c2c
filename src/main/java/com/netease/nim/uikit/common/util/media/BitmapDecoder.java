package com.netease.nim.uikit.common.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Reading pictures: the whole bitmap, or only its size.
 */
public class BitmapDecoder {

    /** The bitmap in the stream, or null when it holds no picture. */
    public static Bitmap decode(InputStream in) {
        return in == null ? null : BitmapFactory.decodeStream(in);
    }

    /** Width and height of the picture file; {-1, -1} when it is no picture. */
    public static int[] decodeBound(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
