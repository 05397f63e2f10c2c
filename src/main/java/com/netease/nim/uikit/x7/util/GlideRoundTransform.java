/*
 * Glide bitmap transformation that center-crops an image to the requested size and then redraws it
 * with rounded corners. The corner radius is fixed at construction from a dp value scaled by
 * screen density, and getId combines the class name with that radius.
 */
package com.netease.nim.uikit.x7.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 可以对头像图片做圆角处理
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels for this instance.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    /**
     * Radius is dp times the system display density, e.g. 4 dp at density 3.0 gives 12 px; the
     * single-argument constructor passes 4 dp.
     */
    public GlideRoundTransform(Context context, int dp) {
        super();
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled ARGB_8888 bitmap of the same size when one is available, otherwise
        // allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Filling the round rect with a clamped bitmap shader copies the source only inside the
        // rounded outline.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public String getId() {
        // For example, a 12.0 px radius yields the class name followed by 12.
        return GlideRoundTransform.class.getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
