/*
 * Glide request listener, shared through one instance and attached to URL loads. On success it
 * sets the drawable directly on an ImageView target whose view adjusts its bounds, and reports the
 * event as handled. In every other case, and on failure, it returns false so that Glide's own
 * target handling runs.
 */
package com.weldania.base.x7loadimage.utils.glide;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.weldania.base.utils.LogUtils;

/**
 * @ClassName DrawableReadyListener
 * @Description adjustView能够优化固定width的图片
 */
public class DrawableReadyListener implements RequestListener<Drawable> {
    private static volatile DrawableReadyListener instance;

    public static DrawableReadyListener getInstance() {
        // Takes the lock on every call, not only on first creation.
        synchronized (DrawableReadyListener.class) {
            if (instance == null) {
                instance = new DrawableReadyListener();
            }
        }
        return instance;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        LogUtils.logInfo("GlideRequestListener onLoadFailed");
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false;
    }
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {

            if (target instanceof DrawableImageViewTarget) {

                DrawableImageViewTarget drawableTarget = (DrawableImageViewTarget) target;

                // getAdjustViewBounds exists only from API 16, so older devices fall back to
                // Glide's own handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    ImageView view = drawableTarget.getView();
                    if (view.getAdjustViewBounds() && resource != null) {

                        //自适应高度
                        drawableTarget.setDrawable(resource);

                        // Returning true tells Glide the resource was handled, so the target's own
                        // onResourceReady, including any transition, is skipped.
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }
        return false;
    }

}
