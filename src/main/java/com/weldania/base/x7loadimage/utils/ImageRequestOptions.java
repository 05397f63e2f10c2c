/*
 * Builds Glide RequestOptions through static factories so that a caller can get a configured
 * instance in one call and keep chaining calls on the subclass type. Most factories create a new
 * ImageRequestOptions and apply one setting through the matching override, which delegates to
 * RequestOptions and casts the result back. The fitCenter, centerInside, centerCrop, circleCrop,
 * dontTransform and dontAnimate presets are built once into static fields and shared by later
 * callers. Each preset is auto-cloned, so a caller that changes it gets a copy and the shared
 * instance keeps its setting.
 */
package com.weldania.base.x7loadimage.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 *<b>功能描述:</b><br>
 *  利用简单工厂创建RequestOptions，可以直接使用，
 */

public final class ImageRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Stays null until fitCenterTransform() first runs, then holds the locked, auto-cloning
     * fit-center preset that every later call of that method returns.
     */
    private static ImageRequestOptions fitCenterOption;

    /**
     * Lazily filled by centerInsideTransform(). It is shared the same way as fitCenterOption.
     */
    private static ImageRequestOptions centerInsideOption;

    /**
     * Lazily filled by centerCropTransform(), with the same sharing rule as the other preset
     * fields.
     */
    private static ImageRequestOptions centerCropOption;

    /**
     * Lazily filled by circleCropTransform(), with the same sharing rule as the other preset
     * fields.
     */
    private static ImageRequestOptions circleCropOption;

    /**
     * Lazily filled by noTransformation(). It holds options that turn off every transformation.
     */
    private static ImageRequestOptions noTransformOption;

    /**
     * Lazily filled by noAnimation(). It holds options that turn off the transition animation.
     */
    private static ImageRequestOptions noAnimationOption;

    /**
     * Scales the target size by a factor from 0 to 1; for example, 0.5 on a 200x100 target loads
     * the image at 100x50.
     */
    @CheckResult
    public static ImageRequestOptions sizeMultiplierOf(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return new ImageRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    /**
     * Unlike the transform presets, this factory and the other value-taking factories build a new
     * instance on every call, because the argument differs between callers.
     */
    @CheckResult
    public static ImageRequestOptions  diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new ImageRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    public static ImageRequestOptions  priorityOf(@NonNull Priority priority) {
        return new ImageRequestOptions().priority(priority);
    }
    /**
     * 显示在 ImageView 中加载数据的时候显示的占位图。
     */
    @CheckResult
    public static ImageRequestOptions  placeholderOf(@Nullable Drawable drawable) {
        return new ImageRequestOptions().placeholder(drawable);
    }
    /**
     * Takes a drawable resource id instead of a Drawable. The id is passed to Glide, which
     * resolves it when the placeholder is needed.
     */
    @CheckResult
    public static ImageRequestOptions  placeholderOf(@DrawableRes int resourceId) {
        return new ImageRequestOptions().placeholder(resourceId);
    }
    /**
     * 显示加载出错的占位图
     */
    @CheckResult
    public static ImageRequestOptions  errorOf(@Nullable Drawable drawable) {
        return new ImageRequestOptions().error(drawable);
    }
    /**
     * Error placeholder given as a resource id. It is shown when the load fails.
     */
    @CheckResult
    public static ImageRequestOptions  errorOf(@DrawableRes int resourceId) {
        return new ImageRequestOptions().error(resourceId);
    }
    /**
     * With true, Glide neither reads from nor writes to the memory cache for requests that use
     * these options. Disk caching is set separately through diskCacheStrategyOf.
     */
    @CheckResult
    public static ImageRequestOptions  skipMemoryCacheOf(boolean skip) {
        return new ImageRequestOptions().skipMemoryCache(skip);
    }
    /**
     * Fixes the decode size in pixels instead of taking it from the target view; for example,
     * overrideOf(300, 200) decodes to fit 300x200.
     */
    @CheckResult
    public static ImageRequestOptions  overrideOf(
            @IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new ImageRequestOptions().override(width, height);
    }

    /**
     * Square form of overrideOf. A size of 120 behaves like overrideOf(120, 120).
     */
    @CheckResult
    public static ImageRequestOptions  overrideOf(@IntRange(from = 0) int size) {
        return new ImageRequestOptions().override(size);
    }

    /**
     * The key becomes part of the cache key, so changing it forces a new load instead of a cache
     * hit for the same model.
     */
    @CheckResult
    public static ImageRequestOptions  signatureOf(@NonNull Key signature) {
        return new ImageRequestOptions().signature(signature);
    }
    /**
     * Returns the same instance on every call after the first, so identity comparisons between
     * results hold.
     */
    @CheckResult
    public static ImageRequestOptions fitCenterTransform() {
        if (fitCenterOption == null) {
            // autoClone() locks the preset and makes any later setter act on a clone, so one
            // caller's changes never reach another caller's shared options.
            fitCenterOption = new ImageRequestOptions().fitCenter().autoClone();
        }
        return fitCenterOption;
    }

    /**
     * Shared preset built like fitCenterTransform, scaling the image down only as far as needed to
     * fit inside the target.
     */
    @CheckResult
    public static ImageRequestOptions  centerInsideTransform() {
        if (centerInsideOption == null) {
            centerInsideOption = new ImageRequestOptions().centerInside().autoClone();
        }
        return centerInsideOption;
    }

    /**
     * Shared preset built like fitCenterTransform, cropping the image so it fills the target.
     */
    @CheckResult
    public static ImageRequestOptions  centerCropTransform() {
        if (centerCropOption == null) {
            centerCropOption = new ImageRequestOptions().centerCrop().autoClone();
        }
        return centerCropOption;
    }
    /**
     * Shared preset built like fitCenterTransform, cropping the image to a circle.
     */
    @CheckResult
    public static ImageRequestOptions circleCropTransform() {
        if (circleCropOption == null) {
            circleCropOption = new ImageRequestOptions().circleCrop().autoClone();
        }
        return circleCropOption;
    }

    /**
     * Not cached, since each call carries its own transformation object.
     */
    @CheckResult
    public static ImageRequestOptions  bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        return new ImageRequestOptions().transform(transformation);
    }
    /**
     * Shared preset that clears every transformation, for example to show a bitmap at its decoded
     * shape.
     */
    @CheckResult
    public static ImageRequestOptions  noTransformation() {
        if (noTransformOption == null) {
            noTransformOption = new ImageRequestOptions().dontTransform().autoClone();
        }
        return noTransformOption;
    }

    /**
     * Sets any Glide Option by key; the generic T ties the value's type to the option's type at
     * compile time.
     */
    @CheckResult
    public static <T> ImageRequestOptions option(@NonNull Option<T> option, @NonNull T value) {
        return new ImageRequestOptions().set(option, value);
    }

    /**
     * Restricts the resource class that the request decodes to, such as a bitmap or a GIF drawable
     * class.
     */
    @CheckResult
    public static ImageRequestOptions  decodeTypeOf(@NonNull Class<?> clazz) {
        return new ImageRequestOptions().decode(clazz);
    }

    @CheckResult
    public static ImageRequestOptions  formatOf(@NonNull DecodeFormat format) {
        return new ImageRequestOptions().format(format);
    }

    /**
     * Picks the video frame at the given time in microseconds; for example, 2_000_000 takes the
     * frame at two seconds.
     */
    @CheckResult
    public static ImageRequestOptions  frameOf(@IntRange(from = 0) long value) {
        return new ImageRequestOptions().frame(value);
    }

    @CheckResult
    public static ImageRequestOptions  downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new ImageRequestOptions().downsample(strategy);
    }

    /**
     * Timeout in milliseconds that Glide passes to network loading.
     */
    @CheckResult
    public static ImageRequestOptions  timeoutOf(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().timeout(value);
    }

    /**
     * Compression quality from 0 to 100, used when Glide encodes a bitmap for its disk cache
     * together with encodeFormatOf.
     */
    @CheckResult
    public static ImageRequestOptions  encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
        return new ImageRequestOptions().encodeQuality(value);
    }

    @CheckResult
    public static ImageRequestOptions  encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageRequestOptions().encodeFormat(format);
    }
    /**
     * Shared preset that stops Glide from running its transition animation when the image appears.
     */
    @CheckResult
    public static ImageRequestOptions  noAnimation() {
        if (noAnimationOption == null) {
            noAnimationOption = new ImageRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationOption;
    }
    /**
     * Every override below narrows the return type from RequestOptions to ImageRequestOptions.
     * Without them, a chain such as centerCropTransform().override(100) would give back a plain
     * RequestOptions.
     */
    @CheckResult
    @Override
    public final ImageRequestOptions sizeMultiplier(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The cast holds because the superclass returns either this instance or a clone of it, and
        // both keep the ImageRequestOptions runtime class.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions useUnlimitedSourceGeneratorsPool(
            boolean flag) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions useAnimationPool(
            boolean flag) {
        return (ImageRequestOptions) super.useAnimationPool(flag);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions onlyRetrieveFromCache(
            boolean flag) {
        // With true, the request completes from cache only and fails instead of going to the
        // source when nothing is cached.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions diskCacheStrategy(
            @NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    /**
     * Drawable shown when the model passed to Glide is null, which keeps that case apart from a
     * failed load that shows error().
     */
    @CheckResult
    @Override
    public final ImageRequestOptions fallback(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions fallback(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions error(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions error(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions skipMemoryCache(boolean skip) {
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions override(int size) {
        return (ImageRequestOptions) super.override(size);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions signature(@NonNull Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    /**
     * Covariant clone, so copies made by auto-cloning and by callers keep the subclass type.
     */
    @CheckResult
    @Override
    public final ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @Override
    public final <T> ImageRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions) super.encodeFormat(format);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (ImageRequestOptions) super.encodeQuality(quality);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (ImageRequestOptions) super.frame(frameTimeMicros);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions format(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.format(format);
    }

    /**
     * Stops Glide from decoding into hardware bitmaps, whose pixels cannot be read or drawn into
     * by software code.
     */
    @CheckResult
    @Override
    public final ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions timeout(@IntRange(from = 0) int timeout) {
        return (ImageRequestOptions) super.timeout(timeout);
    }

    /**
     * The optional variants apply the transform only to resource types that have a registered
     * transformation and skip other types. The plain variants further down require every decoded
     * type to be transformable.
     */
    @CheckResult
    @Override
    public final ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    @Override
    public final ImageRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    @Override
    public final <T> ImageRequestOptions optionalTransform(@NonNull Class<T> resourceClass,
                                                         @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @Override
    public final <T> ImageRequestOptions transform(@NonNull Class<T> resourceClass,
                                                 @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    @CheckResult
    @Override
    public final ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    @CheckResult
    @Override
    public final ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    /**
     * Merges the settings of another RequestOptions into this one. Values set in o replace the
     * values here.
     */
    @CheckResult
    @Override
    public final ImageRequestOptions apply(@NonNull RequestOptions o) {
        return (ImageRequestOptions) super.apply(o);
    }

    /**
     * Locks the options; a later setter call on a locked instance that is not auto-cloning is
     * rejected by Glide.
     */
    @Override
    public final ImageRequestOptions lock() {
        return (ImageRequestOptions) super.lock();
    }

    /**
     * Used by the preset factories. It locks this instance and makes later setters return modified
     * clones.
     */
    @Override
    public final ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    }
