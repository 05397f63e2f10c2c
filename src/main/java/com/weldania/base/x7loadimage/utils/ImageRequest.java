/*
 * Extends Glide's request builder so that every option setter returns the same typed builder and
 * writes its setting into an ImageRequestOptions object. Each setter follows one pattern. If the
 * builder's mutable options are already ImageRequestOptions, it sets the value on them and stores
 * the result. Otherwise it copies the current options into a new ImageRequestOptions, sets the
 * value there, and stores that object as the builder's options. The inherited apply, transition,
 * listener, error, thumbnail, load and clone methods only call the base version and cast the
 * result back to this type. ImageRequestManager creates these builders.
 */
package com.weldania.base.x7loadimage.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the resource class a finished load produces, such as Bitmap, Drawable or File,
 * and it fixes which listeners and thumbnails the builder accepts.
 */
public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{
    /**
     * Copies the state of another builder of any transcode type and retargets it to
     * transcodeClass; getDownloadOnlyRequest relies on this to turn the current builder into a
     * File request.
     */
    ImageRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts a fresh builder bound to one Glide instance, request manager and context;
     * ImageRequestManager.as calls this for every new request.
     */
    ImageRequest(@NonNull Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                 Context context) {
        super(glide,requestManager,transcodeClass,context);
    }

    @CheckResult
    @Override
    protected ImageRequest<File> getDownloadOnlyRequest() {
        // Building the File request as an ImageRequest keeps a download chain on this class, so
        // the setters below stay available after the switch; the apply call resolves to the
        // override further down, so no cast is needed.
        return new ImageRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @CheckResult
    public ImageRequest<TranscodeType> sizeMultiplier2(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The first branch edits the existing ImageRequestOptions and keeps whatever object it
        // returns. The else branch copies every current setting into a fresh object before adding
        // the new one, so nothing set earlier is lost. Values range from 0.0 to 1.0; for example,
        // 0.5 requests half the target width and half the target height.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            // super.requestOptions is the copy source here, and apply merges its settings into the
            // new instance rather than reusing that object.
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> useUnlimitedSourceGeneratorsPool2(boolean flag) {
        // The flag is forwarded unchanged through the same two-branch pattern; false is a valid
        // value and is stored like any other.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).useUnlimitedSourceGeneratorsPool(flag);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).useUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> useAnimationPool2(boolean flag) {
        // Both branches return this builder, so the flag can be set in the middle of a chain such
        // as load(...).useAnimationPool2(true).
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).useAnimationPool(flag);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).useAnimationPool(flag);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> onlyRetrieveFromCache2(boolean flag) {
        // With true, a load that finds no cached copy fails instead of fetching the source, so an
        // error or fallback image is what appears.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).onlyRetrieveFromCache(flag);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).onlyRetrieveFromCache(flag);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> diskCacheStrategy2(@NonNull DiskCacheStrategy strategy) {
        // The strategy must be non-null; it decides which forms of the image, if any, are written
        // to and read from disk.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> priority2(@NonNull Priority priority) {
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).priority(priority);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).priority(priority);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> placeholderDrawable(@Nullable Drawable drawable) {
        // The drawable is shown while the load is running; null is accepted.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).placeholder(drawable);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).placeholder(drawable);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> placeholderRes(@DrawableRes int resId) {
        // Takes a drawable resource id instead of a Drawable object and is resolved when the
        // placeholder is needed.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).placeholder(resId);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).placeholder(resId);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> fallbackDrawable(@Nullable Drawable drawable) {
        // A fallback is shown when the model passed to load is null, which is different from the
        // error image used when a load fails.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).fallback(drawable);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).fallback(drawable);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> fallbackRes(@DrawableRes int resId) {
        // Resource-id form of the fallback image; the value must be a drawable resource.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).fallback(resId);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).fallback(resId);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> errorDrawable(@Nullable Drawable drawable) {
        // Sets only a static error image; to run a whole second request on failure, use
        // error(RequestBuilder) further down.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).error(drawable);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).error(drawable);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> errorRes(@DrawableRes int resId) {
        // Resource-id form of the error image, stored in the same options object as the other
        // settings.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).error(resId);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).error(resId);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> theme2(@Nullable Resources.Theme theme) {
        // Stores the theme in the options; null is accepted.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).theme(theme);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).theme(theme);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> skipMemoryCache2(boolean skip) {
        // With true, the in-memory cache is bypassed for this request while the disk cache setting
        // still applies.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).skipMemoryCache(skip);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> overrideSize(int width, int height) {
        // Width and height are target sizes in pixels; for example, 300 and 200 decode for a 300
        // by 200 target instead of the view's measured size.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).override(width, height);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).override(width, height);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> overrideSquare(int size) {
        // Uses one value for both dimensions, so 200 is the same as overrideSize(200, 200).
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).override(size);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).override(size);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> signature2(@NonNull Key signature) {
        // The key becomes part of the cache key, so changing it makes entries cached under the old
        // key miss and forces a new load.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).signature(signature);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).signature(signature);
        }
        return this;
    }

    @CheckResult
    public <T> ImageRequest<TranscodeType> setOption(@NonNull Option<T> option, @NonNull T value) {
        // T ties the option to its value type, so an Option<Boolean> accepts only a Boolean, and
        // neither argument may be null.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).set(option, value);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).set(option, value);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> decodeAs(@NonNull Class<?> clazz) {
        // The class given is the resource type the decoder must produce, which can differ from
        // TranscodeType when a transcoder converts it afterwards.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).decode(clazz);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).decode(clazz);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> encodeFormat2(@NonNull Bitmap.CompressFormat format) {
        // Sets the format used when a transformed bitmap is encoded for caching.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).encodeFormat(format);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).encodeFormat(format);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> encodeQuality2(@IntRange(from = 0, to = 100) int quality) {
        // Quality runs from 0 to 100 and applies to lossy formats; for example, 90 keeps more
        // detail than 50 at a larger size.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).encodeQuality(quality);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).encodeQuality(quality);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> frameTime(@IntRange(from = 0) long frameTime) {
        // Selects which frame of a video is decoded; the time is in microseconds, so 2000000 asks
        // for the frame at two seconds.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).frame(frameTime);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).frame(frameTime);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        // Sets the preferred bitmap configuration; Glide treats it as a preference for the
        // decoder, not a strict rule.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).format(format);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).format(format);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> disallowHardwareConfig2() {
        // Takes no argument and always turns the restriction on; none of these setters turns it
        // back off.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).disallowHardwareConfig();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> downsample2(@NonNull DownsampleStrategy strategy) {
        // The strategy decides how the source is scaled down toward the target size before any
        // transformation runs.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).downsample(strategy);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).downsample(strategy);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> timeout2(@IntRange(from = 0) int timeout) {
        // Timeout in milliseconds; zero and larger values pass the range check.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).timeout(timeout);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).timeout(timeout);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> optionalCenterCrop2() {
        // An optional transformation is skipped for resource types it cannot handle, whereas the
        // required form used by centerCrop2 makes such a load fail.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).optionalCenterCrop();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).optionalCenterCrop();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> centerCrop2() {
        // Scales the image to fill the target completely and crops whatever overflows.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).centerCrop();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).centerCrop();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> optionalFitCenter2() {
        // Optional variant of fitCenter2, with the same skip behaviour for types it cannot handle.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).optionalFitCenter();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).optionalFitCenter();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> fitCenter2() {
        // Scales the image so it fits entirely inside the target while keeping its aspect ratio.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).fitCenter();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).fitCenter();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> optionalCenterInside2() {
        // Optional variant of centerInside2, subject to the same skip rule as the other optional
        // calls.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).optionalCenterInside();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).optionalCenterInside();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> centerInside2() {
        // Scales down only: an image already smaller than the target keeps its size and is
        // centred.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).centerInside();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).centerInside();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> optionalCircleCrop2() {
        // Optional circle crop; resource types with no circle transformation pass through
        // unchanged.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).optionalCircleCrop();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).optionalCircleCrop();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> circleCrop2() {
        // Crops the image to a circle and applies it as a required transformation.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).circleCrop();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).circleCrop();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> transform2(@NonNull Transformation<Bitmap> transformation) {
        // Applies a single bitmap transformation as required.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).transform(transformation);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).transform(transformation);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> transforms2(@NonNull Transformation<Bitmap>... transformations) {
        // Several transformations are combined and applied in the order given; the array must not
        // be null.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).transforms(transformations);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).transforms(transformations);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> optionalTransform2(@NonNull Transformation<Bitmap> transformation) {
        // Optional form of transform2 for a single bitmap transformation.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).optionalTransform(transformation);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    @CheckResult
    public <T> ImageRequest<TranscodeType> optionalTransformFor(@NonNull Class<T> clazz, @NonNull Transformation<T> transformation) {
        // Registers the transformation only for resources of clazz, and it is skipped when the
        // loaded resource is another type.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).optionalTransform(clazz, transformation);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).optionalTransform(clazz, transformation);
        }
        return this;
    }

    @CheckResult
    public <T> ImageRequest<TranscodeType> transformFor(@NonNull Class<T> clazz, @NonNull Transformation<T> transformation) {
        // Registers the transformation for resources of clazz as required, so a load whose
        // resource type has no match fails.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).transform(clazz, transformation);
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).transform(clazz, transformation);
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> dontTransform2() {
        // Clears transformations already set, so call order matters: centerCrop2() followed by
        // dontTransform2() produces an uncropped image.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).dontTransform();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).dontTransform();
        }
        return this;
    }

    @CheckResult
    public ImageRequest<TranscodeType> dontAnimate2() {
        // Turns off animated display for the request.
        if (this.getMutableOptions() instanceof ImageRequestOptions) {
            super.requestOptions = ((ImageRequestOptions) this.getMutableOptions()).dontAnimate();
        } else {
            super.requestOptions = new ImageRequestOptions().apply(super.requestOptions).dontAnimate();
        }
        return this;
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // Merges the given options into this builder's own; the cast holds because the base
        // returns the same builder.
        return (ImageRequest<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The transition's type bound ensures it can animate the TranscodeType this builder
        // produces.
        return (ImageRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> targetListener) {
        // Routes the base call's result back to this type, so a listener can be added without
        // losing the extra setters.
        return (ImageRequest<TranscodeType>) super.listener(targetListener);
    }

    @Override
    public ImageRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        // The error builder starts a separate request only when this one fails; it must produce
        // the same TranscodeType.
        return (ImageRequest<TranscodeType>) super.error(errorBuilder);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request runs alongside the main one, and its result is shown until the
        // full image arrives.
        return (ImageRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @CheckResult
    @SafeVarargs
    @Override
    public final ImageRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        // Java allows @SafeVarargs only on methods that cannot be overridden, which is why this
        // overload is final.
        return (ImageRequest<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model at a fraction of the target size as a preview; for example, 0.25
        // loads a quarter-size thumbnail.
        return (ImageRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type Glide has a loader for; a null model leads to the fallback image.
        return (ImageRequest<TranscodeType>) super.load(model);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (ImageRequest<TranscodeType>)  super.load(bitmap);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (ImageRequest<TranscodeType>) super.load(drawable);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@Nullable String string) {
        return (ImageRequest<TranscodeType>) super.load(string);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@Nullable Uri uri) {
        return (ImageRequest<TranscodeType>) super.load(uri);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@Nullable File file) {
        return (ImageRequest<TranscodeType>) super.load(file);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // A raw or drawable resource id, boxed so that null can be passed.
        return (ImageRequest<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    @Override
    public ImageRequest<TranscodeType> load(@Nullable URL url) {
        // Kept deprecated to match the base method it overrides.
        return (ImageRequest<TranscodeType>) super.load(url);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> load(@Nullable byte[] model) {
        // Raw encoded image bytes used as the model.
        return (ImageRequest<TranscodeType>) super.load(model);
    }

    @CheckResult
    @Override
    public ImageRequest<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is an ImageRequest and the cast holds;
        // cloning lets one configured builder start several independent loads.
        return (ImageRequest<TranscodeType>) super.clone();
    }
}
