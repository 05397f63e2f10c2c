/*
 * Glide request manager whose builders are ImageRequest objects. New builders come from as(); the
 * other overrides call the base method and cast the result to this module's types.
 * setRequestOptions wraps any plain options in ImageRequestOptions, so the defaults that requests
 * start from normally already have the type that ImageRequest's setters check for.
 */
package com.weldania.base.x7loadimage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends RequestManager{
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @Override
    public <ResourceType> ImageRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes this manager and the inherited glide and context fields; the casts in the methods
        // below depend on the base creating its typed requests through this override.
        return new ImageRequest<>(super.glide, this, resourceClass, super.context);
    }

    @Override
    public ImageRequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        // Merges the given options into the manager's defaults, and the cast keeps chained calls
        // typed as this class.
        return (ImageRequestManager)super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public ImageRequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        // Replaces rather than merges the defaults used by later requests from this manager.
        return (ImageRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @CheckResult
    @Override
    public ImageRequest<Bitmap> asBitmap() {
        // This cast, like the asGif and asDrawable casts, holds only when the base builds the
        // request through the overridden as().
        return (ImageRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @Override
    public ImageRequest<GifDrawable> asGif() {
        return (ImageRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload returns a Drawable request with its model already set, ready for the
        // ImageRequest setters.
        return (ImageRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable Drawable drawable) {
        return (ImageRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable String string) {
        return (ImageRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable Uri uri) {
        return (ImageRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable File file) {
        return (ImageRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable Integer integer) {
        return (ImageRequest<Drawable>) super.load(integer);
    }

    @CheckResult
    @Deprecated
    @Override
    public ImageRequest<Drawable> load(@Nullable URL url) {
        return (ImageRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable byte[] bytes) {
        return (ImageRequest<Drawable>) super.load(bytes);
    }

    @CheckResult
    @Override
    public ImageRequest<Drawable> load(@Nullable Object model) {
        return (ImageRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @Override
    public ImageRequest<File> downloadOnly() {
        // downloadOnly, download and asFile return File requests; the result gives the location of
        // the cached data rather than a decoded image.
        return (ImageRequest<File>) super.downloadOnly();
    }

    @CheckResult
    @Override
    public ImageRequest<File> download(@Nullable Object model) {
        return (ImageRequest<File>) super.download(model);
    }

    @CheckResult
    @Override
    public ImageRequest<File> asFile() {
        return (ImageRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Plain options are wrapped so that requests always carry ImageRequestOptions.
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // apply copies toSet's settings into the new object, so the caller's instance is not
            // the one the manager stores.
            super.setRequestOptions(new ImageRequestOptions().apply(toSet));
        }
    }
}
