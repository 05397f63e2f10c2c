/*
 * Callback in the IM package that delivers either a Bitmap or an Exception, in the same shape as
 * BitmapCallback.
 */
package com.weldania.x7market.component_base.myinterface.im;

import android.graphics.Bitmap;

public interface ImBitmapCallback {
    void onBitmap(Bitmap bitmap);

    void onError(Exception e);
}
