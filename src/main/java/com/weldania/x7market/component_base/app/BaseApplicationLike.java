/*
 * Tinker application delegate that, on create, sets up a shared image loader with a disk cache
 * folder and two display option sets. It exposes those options and app-wide flags through static
 * accessors. ImageLoader1InitFinish links the lifecycle hooks. While it is true, terminate,
 * low-memory and trim-memory copy the cache folder into directory, clear the memory cache and
 * destroy the loader, and the two memory hooks then build it again, while a configuration change
 * only copies. Each hook catches and reports its own errors and then calls the matching super
 * method.
 */
package com.weldania.x7market.component_base.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.FileIo.FileIoHelper;
import com.weldania.base.x7loadimage.utils.SafeImageLoader;
import com.weldania.x7market.component_base.bean.SeleteGameBean;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.io.File;
import java.util.Map;

public class BaseApplicationLike extends DefaultApplicationLike {
    /**
     * Static and returned as-is by its getter, so every caller sees this same map object.
     */
    protected static Map<String, SeleteGameBean> mSeleteGameBeanMap;

    /**
     * 下载进度条片段
     */
    public static boolean isDowningFragloadOne = false;
    /**
     * 安装进度条片段
     */
    public static boolean isInstallFragloadOne = false;
    /**
     * Default display options, static, built by initImageLoader and replaced on each re-init; null
     * until an init reaches the assignment.
     */
    protected static DisplayImageOptions oppos;
    /**
     * Same settings as oppos except that decoding is not downsampled; returned by
     * getHdDisplayOptions.
     */
    protected static DisplayImageOptions gaoQingOppos;

    /**
     * True only after init returns without throwing; the teardown hooks do nothing while it is
     * false, so a loader that failed to set up is never copied from or destroyed.
     */
    boolean ImageLoader1InitFinish = false;

    /**
     * doOnCreate skips the image loader setup when this is true.
     */
    protected boolean isPerformed = false;

    /**
     * Target folder that the hooks copy cacheDir into; static, so it is shared by every instance.
     */
    protected static File directory;

    /**
     * Disk cache folder of the loader, resolved again on every init.
     */
    protected File cacheDir;
    protected static File baseDirectory;

    protected static boolean isDownloadModule;
    protected static boolean isSupportOaid = false;


    public static boolean getIsDownloadModule() {
        return isDownloadModule;
    }

    public static Map<String, SeleteGameBean> getSeleteGameBeanMap() {
        return mSeleteGameBeanMap;
    }

    public static boolean getIsDowningFragloadOne() {
        return isDowningFragloadOne;
    }

    public static boolean getIsInstallFragloadOne() {
        return isInstallFragloadOne;
    }

    public static void setIsDowningFragloadOne(boolean mIsDowningFragloadOne) {
        isDowningFragloadOne = mIsDowningFragloadOne;
    }

    public static void setIsInstallFragloadOne(boolean mIsInstallFragloadOne) {
        isInstallFragloadOne = mIsInstallFragloadOne;
    }

    public static DisplayImageOptions getDisplayOptions() {
        return oppos;
    }

    public static DisplayImageOptions getHdDisplayOptions() {
        return gaoQingOppos;
    }

    public static boolean getIsSupportOaid() {
        return isSupportOaid;
    }

    public static void setSupportOaid(boolean supportOaid) {
    }

    public BaseApplicationLike(Application application, int tinkerFlags,
                               boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                               long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * The delegate's own onCreate runs first, then the image loader is set up.
     */
    public void doOnCreate() {
        super.onCreate();

        if (!isPerformed) {
            initImageLoader();
        }
    }

    /**
     * Builds the loader config and both option sets, then inits the singleton loader; any
     * exception is reported and leaves the init flag false.
     */
    private void initImageLoader() {

        try {

            cacheDir = StorageUtils.getOwnCacheDirectory(AppContextHolder.getContext(), "/x7image/Cache");

            // Three worker threads at priority 3, LIFO so the newest requests load first, a
            // weak-reference memory cache that keeps one size per image, an MD5-named unlimited
            // disk cache in cacheDir, and 5 s connect and 30 s read timeouts for downloads.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContextHolder.getContext())
                    .memoryCacheExtraOptions(135, 240)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new WeakMemoryCache())
                    .memoryCacheSize(1024 * 1024 * 10)
                    .diskCacheSize(50 * 1024 * 1024 * 10)
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCacheFileCount(500)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .imageDownloader(new BaseImageDownloader(AppContextHolder.getContext(), 5 * 1000,
                            30 * 1000))
                    .writeDebugLogs()
                    .build();
            // Decodes in RGB_565, subsampling by a whole-number factor to fit the target; cached
            // in memory only, the view is not reset before loading, and EXIF orientation is
            // honoured.
            oppos = new DisplayImageOptions.Builder()
                    .cloneFrom(DisplayImageOptions.createSimple())
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new SimpleBitmapDisplayer())
                    .considerExifParams(true).build();
            // Identical to oppos except ImageScaleType.NONE, so images decode at full size.
            gaoQingOppos = new DisplayImageOptions.Builder()
                    .cloneFrom(DisplayImageOptions.createSimple())
                    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .imageScaleType(ImageScaleType.NONE)
                    .displayer(new SimpleBitmapDisplayer())
                    .considerExifParams(true).build();
            SafeImageLoader.getInstance().init(config);
            // Set after init, so an exception above leaves it false.
            ImageLoader1InitFinish = true;

        } catch (Exception e) {
            // Not rethrown, so app start continues without a working loader.
            LogUtils.report(LogUtils.format(e));
            e.printStackTrace();
        }

    }

    /**
     * Copies the cache folder, then clears and destroys the loader; the flag stays true, and the
     * super call runs even if a step throws.
     */
    public void doOnTerminate() {

        try {
            if (ImageLoader1InitFinish) {
                FileIoHelper.copyDirectory(cacheDir, directory);
                SafeImageLoader.getInstance().clearMemoryCache();
                SafeImageLoader.getInstance().destroy();
            }
        } catch (Exception e) {
            LogUtils.report(LogUtils.format(e));
        }

        super.onTerminate();
    }

    public void doOnLowMemory() {
        try {
            // Same copy, clear and close as on terminate, then the loader is set up again.
            // Errors are only logged, so the super call is always reached.
            if (ImageLoader1InitFinish) {
                FileIoHelper.copyDirectory(cacheDir, directory);
                SafeImageLoader.getInstance().clearMemoryCache();
                SafeImageLoader.getInstance().destroy();
                // Cleared before re-init, so if initImageLoader fails, later hooks see false and
                // skip the teardown.
                ImageLoader1InitFinish = false;
                initImageLoader();
            }
        } catch (Exception e) {
            LogUtils.report(LogUtils.format(e));
        }

        super.onLowMemory();
    }

    /**
     * Does the same rebuild as doOnLowMemory for every level; level is only passed on to super.
     */
    @SuppressLint("NewApi")
    public void doOnTrimMemory(int level) {
        try {
            if (ImageLoader1InitFinish) {
                FileIoHelper.copyDirectory(cacheDir, directory);
                SafeImageLoader.getInstance().clearMemoryCache();
                SafeImageLoader.getInstance().destroy();
                ImageLoader1InitFinish = false;
                initImageLoader();
            }
        } catch (Exception e) {
            LogUtils.report(LogUtils.format(e));
        }

        super.onTrimMemory(level);
    }

    /**
     * Only copies the cache folder; the loader is left running.
     */
    public void doOnConfigurationChanged(Configuration newConfig) {

        try {
            if (ImageLoader1InitFinish) {
                FileIoHelper.copyDirectory(cacheDir, directory);
            }
        } catch (Exception e) {
            LogUtils.report(LogUtils.format(e));
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Instance setter for a static flag, so the value is shared across instances and read by
     * getIsDownloadModule.
     */
    public void setIsDownloadModule(boolean mIsDownloadModule) {
        isDownloadModule = mIsDownloadModule;
    }
}
