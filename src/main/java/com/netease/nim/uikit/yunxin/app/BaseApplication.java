/*
 * Sets up the process before any screen runs: MultiDex is installed as soon as the base context
 * attaches, and onCreate configures the shared image loader and builds two static display option
 * sets. Other code reads the option sets through the static getters, which return null until
 * onCreate has run initImageLoader.
 */
package com.netease.nim.uikit.yunxin.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.netease.nim.uikit.R;
import com.weldania.base.x7loadimage.utils.SafeImageLoader;

import java.io.File;

public class BaseApplication extends Application {
    /**
     * Points to the app's own cache directory at "/x7image/Cache", as resolved by StorageUtils,
     * and is handed to the disk cache.
     */
    private File cacheDir;
    private static DisplayImageOptions oppos;
    private static DisplayImageOptions gaoQingOppos;//高清配置
    boolean isPerformed = false;
    /**
     * Becomes true only after the loader's init returns, so it stays false if any earlier step
     * throws.
     */
    boolean ImageLoader1InitFinish = false;

    private void initImageLoader() {//初始化 图片加载车

        cacheDir = StorageUtils.getOwnCacheDirectory(this, "/x7image/Cache");

        // The memory cache is 10 * 1024 * 1024 = 10,485,760 bytes, with decoded sizes for the
        // memory cache limited to 135x240. LIFO order loads the most recently requested image
        // first, and downloads time out after 5 s to connect and 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(135, 240)// width, height
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()) //弱引用(WeakHashMap),可以加快GC回收
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCacheSize(500 * 1024 * 1024) // 设置最大硬盘缓存容量大小 500M
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())//用于在网络URL中生成缓存文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)//设置加载显示图片的顺序 QUEUE 为FIFO 先进先出  LIFO后进先出
                .diskCacheFileCount(500)
                .diskCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30000)) // 连接超时与读取超时 单位毫秒
                .writeDebugLogs()
                .build();

        //RGB_565表示使用16位来存储一个像素，ARGB_8888表示使用32位来存储一个像素。 等等 默认用，防止处出现OOM

        //ARGB8888是图片默认的像素，对应的一个像素点占用（ARGB8888：4个字节32位）的内存，
        //RGB565的一个像素占用2个字节。在大多数的情况下ARGB8888这种模式的图片质量更好。
        //当然如果是仅仅显示Public的图片资源，比如JPEG, 可以使用RGB565这种更低效的模式 来四点优化内存。
        oppos = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//内存或者硬盘缓存加载bitmap的解码
                .displayer(new SimpleBitmapDisplayer())//自定义图片显示
                .showImageOnLoading(R.drawable.uikit_image_loading)//在加载图片前就会显示该资源

                .considerExifParams(true)
                .build();


        // The only difference from oppos is ImageScaleType.NONE, which decodes at full size with
        // no subsampling. Both sets use RGB_565, which takes 2 bytes per pixel, so a 1080x1920
        // image uses about 4 MB, and both cache in memory only.
        gaoQingOppos = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.NONE)//内存或者硬盘缓存加载bitmap的解码
                .showImageOnLoading(R.drawable.uikit_image_loading)//在加载图片前就会显示该资源
                .displayer(new SimpleBitmapDisplayer())//自定义图片显示

                .considerExifParams(true)
                .build();

        // The static option sets are assigned before the loader is initialized, so they are
        // already in place when init returns.
        SafeImageLoader.getInstance().init(config);

        ImageLoader1InitFinish = true;


    }

    /**
     * Returns null if read before onCreate has run initImageLoader.
     */
    public static DisplayImageOptions getOppos() {
        return oppos;
    }
    public static DisplayImageOptions getGaoQingOppos() {
        return gaoQingOppos;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex at this point loads the secondary dex files before onCreate, so
        // classes used in initImageLoader can be found.
        MultiDex.install(base);
    }
}
