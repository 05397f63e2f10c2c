/*
 * Subclasses Universal Image Loader's ImageLoader as a singleton that skips a display call when
 * the view already holds the same uri. Each checked overload stores the uri on the view under
 * R.id.safe_image_loader_uri before delegating to the parent. The next call compares against that
 * stored value. displayImageIndexed bypasses the check.
 */
package com.weldania.base.x7loadimage.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldania.base.R;
import com.weldania.base.utils.StringUtils;

/**
 * @Description 同一ImageView重复设置相同uri时不再加载，避免重复加载/闪烁的情况
 */
public class SafeImageLoader extends ImageLoader {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SafeImageLoader instance;

    /**
     * Hides the parent's static getInstance; only a call made through this class name returns the
     * checking loader.
     */
    public static SafeImageLoader getInstance() {
        if (instance == null) {
            synchronized (SafeImageLoader.class) {
                if (instance == null) {
                    instance = new SafeImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void displayImage(final String uri, ImageView imageView) {
        // Returns without loading when the uri is empty or equals the uri stored on the view, so
        // binding the same uri to a view again does not restart its load.
        if (StringUtils.isAnyEmpty(uri) || uri.equals(imageView.getTag(R.id.safe_image_loader_uri)))
            return;
        // The uri is stored before the load starts, so a later call with the same uri is skipped
        // even if this load fails.
        imageView.setTag(R.id.safe_image_loader_uri, uri);
        super.displayImage(uri, imageView);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        // Same check as the two-argument overload; an empty uri also returns early and leaves the
        // current image in place.
        if (StringUtils.isAnyEmpty(uri) || uri.equals(imageView.getTag(R.id.safe_image_loader_uri)))
            return;
        imageView.setTag(R.id.safe_image_loader_uri, uri);
        super.displayImage(uri, imageView, options);
    }

    /**
     * Loads without the same-uri check and leaves the stored uri unchanged.
     */
    public void displayImageIndexed(int loadImgPosition, String uri, ImageView imageView, DisplayImageOptions options) {
        // Because the stored uri is untouched, the next checked call still compares against the
        // uri stored before this one.
        super.displayImage(uri, imageView, options);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        if (StringUtils.isAnyEmpty(uri) || uri.equals(imageView.getTag(R.id.safe_image_loader_uri)))
            return;
        imageView.setTag(R.id.safe_image_loader_uri, uri);
        super.displayImage(uri, imageView, options, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        if (StringUtils.isAnyEmpty(uri) || uri.equals(imageView.getTag(R.id.safe_image_loader_uri)))
            return;
        imageView.setTag(R.id.safe_image_loader_uri, uri);
        super.displayImage(uri, imageView, listener);
    }

}
