/*
 * Receives the result of a bitmap load: either the bitmap or the failure.
 */
package com.weldania.smsdk.utils;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
    void onError(Exception e);
}
