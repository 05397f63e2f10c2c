/*
 * Callback pair that delivers a Bitmap result, or an Exception on failure.
 */
package com.weldania.x7market.component_base.myinterface;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);

    void onError(Exception e);
}
