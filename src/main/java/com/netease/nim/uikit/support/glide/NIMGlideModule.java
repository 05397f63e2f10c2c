/*
 * Sets Glide defaults for the app: RGB_565 decoding with hardware bitmaps disallowed, a disk cache
 * in a "glide" folder of the external cache directory, and an LRU memory cache sized by Glide's
 * MemorySizeCalculator. Manifest module parsing is turned off.
 */
package com.netease.nim.uikit.support.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class NIMGlideModule extends AppGlideModule {
    private String TAG = "NIMGlideModule";
    public int DISK_CACHE_SIZE = 1024 * 1024 * 500;
    private int MAX_DISK_CACHE_SIZE = DISK_CACHE_SIZE * 256;

    static void clearMemoryCache(Context context) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // From Android 7.0 (API 24) on, the disk cache limit becomes 1000 MiB in place of the
        // value set in the field initializer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MAX_DISK_CACHE_SIZE = 1024 * 1024 * 1000;
        }
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig());
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "glide", MAX_DISK_CACHE_SIZE));
        builder.setMemoryCache(new LruResourceCache(new MemorySizeCalculator.Builder(context).build().getMemoryCacheSize()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
