/*
 * Converts a bitmap to grayscale pixel by pixel into a new ARGB_8888 bitmap. Each pixel keeps its
 * alpha, and the same gray value goes to red, green and blue. toGrayscale reads all pixels into
 * one array and gets each gray value from toGray, which uses the weighted formula. It passes that
 * value through the optional converter before writing the pixels back in one setPixels call.
 */
package com.weldania.base.x7loadimage.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * @ClassName BitmapGrayscale
 */
public class BitmapGrayscale {
    /**
     * Maps one gray value (0 to 255, as toGray gives it) to another; the result goes straight into
     * Color.argb as red, green and blue.
     */
    private interface PixelConverter {
        int convert(int px);
    }

    /**
     * 逐像素转为灰度图，保留原透明度；converter不为空时对灰度值再做转换
     *
     * @param bmpOriginal
     * @return
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, PixelConverter converter) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] orginalPixels = new int[width * height];
        int[] grayscalePixels = new int[width * height];
        bmpOriginal.getPixels(orginalPixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < orginalPixels.length; i++) {
            int px = orginalPixels[i];
            int alpha = Color.alpha(px);
            int gray = toGray(px);
            if (converter != null) {
                gray = converter.convert(gray);
            }
            grayscalePixels[i] = Color.argb(alpha, gray, gray, gray);
        }
        bmpGrayscale.setPixels(grayscalePixels, 0, width, 0, 0, width, height);

        return bmpGrayscale;
    }

    /**
     * 灰度加权平均法
     */
    public static int weightedGray(float r, float g, float b) {
        // Weights green highest; pure red 255 gives 76.5, which is truncated to 76.
        return (int) (r * 0.30f + g * 0.59f + b * 0.11f);
    }

    /**
     * 灰度均值法
     */
    public static int averageGray(float r, float g, float b) {
        // The sum is cast to int before the integer division, so 10.5, 20 and 30 give 60 / 3 = 20.
        return (int) (r + g + b) / 3;
    }

    /**
     * 像素转灰度值
     */
    public static int toGray(int px) {
        return weightedGray(Color.red(px), Color.green(px), Color.blue(px));
    }
}
