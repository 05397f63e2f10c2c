/*
 * Static entry points that start Glide loads of resource ids, Drawables and URLs into an ImageView
 * for an Activity. Each public overload funnels into loadResourceWithSize, loadDrawableWithSize,
 * loadUrlWithOptions or loadUrlTransformed. These stop when the activity is destroyed, build
 * RequestOptions from defaultOptions or gifOptions, add a size override only when width is not -1,
 * and then call into. Failures are caught: IllegalArgumentException is dropped silently and other
 * exceptions are logged. Only loadUrlWithOptions attaches DrawableReadyListener and applies a
 * corner radius.
 */
package com.weldania.base.x7loadimage.utils.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.base.R;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

/**
 * @ClassName GlideImageLoader
 * @Description 加载图片
 */
public class GlideImageLoader {
    /**
     * loadUrlWithOptions switches to GIF options for URLs that end with this suffix; the match is
     * case-sensitive.
     */
    private static String gifSuffix = ".gif";
    /**
     * buildOptions compares the radius to this value, so any caller passing 180 gets a circle crop
     * instead of 180-pixel rounded corners; changing this field changes that meaning for every
     * caller.
     */
    public static int circleCropRadius = 180; //传入该半径时裁剪为圆形

    /**
     * activity销毁时,不加载图片
     */
    private static boolean isActivityDestroyed(Activity activity) {

        // Below API 17 isDestroyed is unavailable, so the method returns false there, even for a
        // null activity, and the load goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity == null || activity.isDestroyed()) {
                LogUtils.logInfo((activity != null ?
                        activity.getClass() : "activity none,")
                        + " You cannot start a load for a destroyed activity");
                return true;
            }
        }

        return false;
    }

    public static void loadResourceWithSize(Activity activity, @DrawableRes int resourceId, ImageView imageView, int width, int height, boolean isGif) {
        try {
            if (isActivityDestroyed(activity)) {
                return;
            }
            assert imageView != null;
            if (isActivityDestroyed(activity)) {
                return;
            }

            RequestOptions options;
            // GIFs get gifOptions, which prefer ARGB_8888; other images get defaultOptions, which
            // prefer RGB_565.
            if (isGif) {
                options = gifOptions().clone();
            }  else {
                options = defaultOptions().clone();
            }

            if (isGif) {
                // asGif makes Glide decode the resource as an animated GifDrawable.
                RequestBuilder<GifDrawable> gifRequest = Glide
                        .with(activity)
                        .asGif()
                        .load(resourceId);

                // A width of -1 means no override, and height is then ignored; any other width,
                // e.g. 200 with height 100, makes Glide decode at that size.
                if (width != -1) {
                    RequestOptions overrideOptions = options.override(width, height);
                    gifRequest
                            .apply(overrideOptions)
                            .into(imageView);
                } else {
                    gifRequest
                            .apply(options)
                            .into(imageView);
                }
            } else {
                RequestBuilder<Drawable> drawableRequest = Glide
                        .with(activity)
                        .load(resourceId);
                if (width != -1) {
                    RequestOptions overrideOptions = options.override(width, height);
                    drawableRequest
                            .apply(overrideOptions)
                            .into(imageView);
                } else {
                    drawableRequest
                            .apply(options)
                            .into(imageView);
                }
            }
        } catch (Exception e){

            if (!(e instanceof IllegalArgumentException)) {
                LogUtils.logError(LogUtils.getExceptionInfo(e));
            }
        }

    }

    /**
     * Passing -1 for width and height keeps the image's own decoded size.
     */
    public static void loadResource(Activity activity, @DrawableRes int resourceId, ImageView imageView, boolean isGif) {
        loadResourceWithSize(activity, resourceId, imageView, -1, -1, isGif);
    }

    public static void loadResource(Activity activity, @DrawableRes int resourceId, ImageView imageView) {
        loadResourceWithSize(activity, resourceId, imageView, -1, -1, false);
    }

    public static void loadDrawable(Activity activity, Drawable drawable, ImageView imageView) {
        loadDrawableWithSize(activity, drawable, imageView, -1, -1, false);
    }

    public static void loadDrawable(Activity activity, Drawable drawable, ImageView imageView, boolean isGif) {
        loadDrawableWithSize(activity, drawable, imageView, -1, -1, isGif);
    }

    public static void loadDrawableWithSize(Activity activity, Drawable drawable, ImageView imageView, int width, int height, boolean isGif) {
        try {

            // The assert is checked only when assertions are enabled; otherwise a null view goes
            // on to Glide.
            assert imageView != null;

            if (isActivityDestroyed(activity)) {
                return;
            }

            RequestOptions options;
            if (isGif) {
                options = gifOptions().clone();
            }  else {
                options = defaultOptions().clone();
            }

            if (isGif) {
                RequestBuilder<GifDrawable> gifRequest = Glide
                        .with(activity)
                        .asGif()
                        .load(drawable);

                if (width != -1) {
                    RequestOptions overrideOptions = options.override(width, height);
                    gifRequest
                            .apply(overrideOptions)
                            .into(imageView);
                } else {
                    gifRequest
                            .apply(options)
                            .into(imageView);
                }
            } else {
                RequestBuilder<Drawable> drawableRequest = Glide
                        .with(activity)
                        .load(drawable);
                if (width != -1) {
                    RequestOptions overrideOptions = options.override(width, height);
                    drawableRequest
                            .apply(overrideOptions)
                            .into(imageView);
                } else {
                    drawableRequest
                            .apply(options)
                            .into(imageView);
                }
            }
        } catch (Exception e){

            if (!(e instanceof IllegalArgumentException)) {
                LogUtils.logError(LogUtils.getExceptionInfo(e));
            }
        }

    }

    /**
     * The loadUrl overloads are told apart by their int arguments: one int after the view is a
     * radius, two are width and height, and three are radius, width and height; the boolean
     * selects GIF options.
     */
    public static void loadUrl(Activity activity, String url, ImageView imageView) {
        loadUrl(activity, url, imageView, -1, -1, false);
    }

    public static void loadUrl(Activity activity, String url, ImageView imageView, int width, int height) {
        loadUrl(activity, url, imageView, width, height, false);
    }

    public static void loadUrl(Activity activity, String url, ImageView imageView, int width, int height, boolean isGif) {
        loadUrlWithOptions(activity, url, imageView, width, height, isGif, -1);
    }

    /**
     * Builds a fresh options object on each call, so callers may change it without affecting other
     * loads.
     */
    private static RequestOptions defaultOptions() {
        return new RequestOptions()
                //不跳过内存缓存
                .skipMemoryCache(false)
                //只在图片下载完成后缓存一份最终的图片。不缓存中间过程产生的缓存图片。
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                //禁用Glide对Bitmap.Config内存分配的优化。
                .disallowHardwareConfig()
                .placeholder(R.drawable.base_glide_img_bg)
                //如果是不带透明度的图片，改为Bitmap.Config.RGB_565,内存占用可以减少一半
                .format(DecodeFormat.PREFER_RGB_565);
    }

    private static RequestOptions gifOptions() {
        // Starts from defaultOptions, so GIFs keep the same placeholder and disk cache strategy;
        // only the decode format changes.
        return defaultOptions()
                .clone()
                //使用带透明度的ARGB_8888格式
                .format(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * GIFs ignore radius; for other images, radius 180 gives CircleCrop and any other value gives
     * RoundedCorners with that radius, e.g. 12 rounds each corner by 12 pixels.
     */
    private static RequestOptions buildOptions(boolean isGif, int radius) {
        RequestOptions options;
        if (isGif) {
            options = gifOptions();
        } else {
            options = defaultOptions()
                    .transform(radius == circleCropRadius ?
                            new CircleCrop() : new RoundedCorners(radius))
                    .clone();
        }
        return options;
    }

    public static void loadUrl(Activity activity, String url, ImageView imageView, int radius) {
        loadUrl(activity, url, imageView, radius, -1, -1);
    }

    public static void loadUrl(Activity activity, String url, ImageView imageView, int radius, int width,
                               int height) {
        loadUrl(activity, url, imageView, radius, width, height, false);
    }

    public static void loadUrl(Activity activity, String url, ImageView imageView, int radius,
                               int width, int height, boolean isGif) {
        loadUrlWithOptions(activity, url, imageView, width, height, isGif,radius);
    }

    public static void loadUrlWithOptions(Activity activity, String url, ImageView imageView,
                                          int width, int height, boolean isGif, int radius) {
        try {
            if (isActivityDestroyed(activity)) {
                return;
            }
            // An empty URL returns before any request is made, leaving the view's current image in
            // place.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            assert imageView != null;

            //以.gif结尾的地址按gif加载
            if (url.endsWith(gifSuffix)) {
                // For example, "a/b.gif" switches to GIF options even when isGif was false; the
                // request itself stays a Drawable request, so isGif here only picks the options.
                isGif = true;
            }

            RequestOptions options;
            // A radius of -1 skips buildOptions, so no corner or circle transform is added.
            if (radius != -1) {
                options = buildOptions(isGif, radius);
            } else if (isGif) {
                options = gifOptions();
            } else {
                options = defaultOptions();
            }

            // The tag stored under the view's own id is cast to String; a tag of another type
            // throws ClassCastException, which the catch logs.
            String objectKey = (String) imageView.getTag(imageView.getId());
            // Clears only the tag set with setTag(Object); tags stored under ids, including the
            // one read above, stay in place.
            imageView.setTag(null);  //每次修改前回重置
            RequestBuilder<Drawable> drawableRequestBuilder = Glide
                    .with(activity)
                    .load(url)
                    .listener(DrawableReadyListener.getInstance());

            if (width != -1) {
                // The clone leaves the options built above unchanged when the size override is
                // added.
                options = options.clone().override(width, height);
            }

            drawableRequestBuilder
                    .apply(options)
                    .into(imageView);
        } catch (Exception e){
            if (!(e instanceof IllegalArgumentException)) {
                LogUtils.logError(LogUtils.getExceptionInfo(e));
            }
        }

    }

    /**
     * @param activity
     * @param url
     * @param imageView
     * @param transformation 可自定义圆角或者其他效果
     */
    public static void loadUrl(Activity activity, String url, ImageView imageView, Transformation<Bitmap> transformation) {
        loadUrlTransformed(activity, url, imageView, -1, -1, transformation);
    }

    /**
     * Applies the caller's transformation on top of defaultOptions in place of the radius logic;
     * neither GIF options nor DrawableReadyListener are used here.
     */
    public static void loadUrlTransformed(Activity activity, String url, ImageView imageView, int width,
                                          int height, Transformation<Bitmap> transformation) {
        try {
            if (isActivityDestroyed(activity)) {
                return;
            }
            if (StringUtils.isEmpty(url)) {
                return;
            }
            assert imageView != null;
            RequestOptions options;
            if (width != -1) {
                // A width of -1 keeps the decoded size; any other value overrides both width and
                // height.
                options = defaultOptions().override(width, height);
            } else {
                options = defaultOptions();
            }
            Glide.with(activity)
                    .load(url)
                    .apply(options.transform(transformation))
                    .into(imageView);
        } catch (Exception e){

            if (!(e instanceof IllegalArgumentException)) {
                LogUtils.logError(LogUtils.getExceptionInfo(e));
            }
        }
    }
}
