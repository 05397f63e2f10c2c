/*
 * Configures Glide app-wide. Every request decodes to RGB_565 without hardware bitmaps, and the
 * memory cache is sized from the app's heap class. Network loads for GlideUrl go through an OkHttp
 * client carrying ProgressInterceptor. Disabling manifest parsing keeps modules declared in
 * AndroidManifest from being merged in.
 */
package com.weldania.base.x7loadimage.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.utils.glide.OkHttpUrlLoader;
import com.weldania.base.x7loadimage.utils.glide.ProgressInterceptor;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 图片请求加载初始化
 */
public class MyGlideModule extends AppGlideModule {
    /**
     * Serves as the fallback memory cache size in bytes: 30 MB, raised to 60 MB on Android 7.0 and
     * later by getDefaultMaxMemorySize.
     */
    public int DISK_CACHE_SIZE = 30 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int maxMemory = getDynamicMaxMemorySize(context);
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .disallowHardwareConfig()
        ).setMemoryCache(new LruResourceCache(maxMemory));
    }

    //判断 是否加载  清单里面 的module解析
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //glide 里面请求  还是使用  OkHttp
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().addInterceptor(new ProgressInterceptor()).build();

        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(okHttpClient);
        // replace drops Glide's default loaders for this GlideUrl-to-InputStream pair, so only the
        // OkHttp one is used.
        registry.replace(GlideUrl.class, InputStream.class, factory);
    }

    private int getDynamicMaxMemorySize(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null != am) {
                int memoryClass = am.getMemoryClass();
                // The int cast comes before the multiply: memoryClass 256 gives 25.6, cut to 25,
                // then 26214400 bytes (25 MB); any class under 10 gives 0.
                return (int) (0.1 * memoryClass) * 1024 * 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getExceptionInfo(e));
        }
        // Reached when the service is null or the lookup throws.
        return getDefaultMaxMemorySize();
    }

    private int getDefaultMaxMemorySize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DISK_CACHE_SIZE = 60 * 1024 * 1024;
        }
        return DISK_CACHE_SIZE;
    }
}
