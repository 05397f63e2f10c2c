/*
 * Static pass-throughs to Glide: cache-directory lookup, access to the Glide singleton, its init
 * and teardown hooks for tests, and request-manager lookups for each host type (Context, Activity,
 * fragments, View). The with* methods cast Glide's request manager to ImageRequestManager. They
 * work only when Glide is set up to return that type; otherwise the cast throws
 * ClassCastException.
 */
package com.weldania.base.x7loadimage.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * 用于加载图片
 */
public final class GlideUtils {

    private GlideUtils() {
        // Utility class.
    }


    @Nullable
    public static File getPhotoCacheDir(Context context) {
        // Returns null when no cache directory is available, matching the @Nullable mark.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getNamedPhotoCacheDir(Context context, String name) {
        return Glide.getPhotoCacheDir(context, name);
    }

    public static Glide getGlide(Context context){
        return Glide.get(context);
    }

    @Deprecated
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlide(Glide glide) {
        // Installs an already built Glide as the singleton; the builder variant below is the
        // non-deprecated way.
        Glide.init(glide);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlideWithBuilder(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDownGlide() {
        // Clears the singleton, so a later get or with call builds a fresh one.
        Glide.tearDown();
    }

    /**
     * Equivalent to Glide.with(Context).
     */
    public static ImageRequestManager withContext(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    /**
     * Equivalent to Glide.with(Activity).
     */
    public static ImageRequestManager withActivity(Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    /**
     * Equivalent to Glide.with(FragmentActivity).
     */
    public static ImageRequestManager withFragmentActivity(FragmentActivity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    /**
     * Equivalent to Glide.with(android.app.Fragment).
     *
     * @param fragment A fragment that can be used to start this load.
     */
    public static ImageRequestManager withFragment(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    /**
     * Equivalent to Glide.with(android.support.v4.app.Fragment).
     *
     * @param fragment A fragment that can be used to start this load.
     */
    public static ImageRequestManager withSupportFragment(android.support.v4.app.Fragment fragment) {
        // Fragment-based variants tie requests to that fragment's lifecycle, so loads pause or
        // stop with it.
        return (ImageRequestManager) Glide.with(fragment);
    }

    /**
     * Equivalent to Glide.with(View).
     */
    public static ImageRequestManager withView(View view) {
        // Glide finds the Fragment or Activity that holds the view and binds the requests to its
        // lifecycle.
        return (ImageRequestManager) Glide.with(view);
    }
}
