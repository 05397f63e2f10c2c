/*
 * Shows the startup image and a tip line. It first looks in the app's external cache folder
 * "startImage" for startUpIv in png, then jpg, then gif, and falls back to the bundled splash
 * drawable when none exists or storage is unusable. The tip comes from the private "startImage"
 * preferences. Any exception during setup is printed and reported, not rethrown.
 */
package com.weldania.smsdk.myview;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.CharacterInfoActivity;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;

public class StartupImageView extends RelativeLayout {
    public StartupImageView(Context context) {
        // The shorter constructors chain into the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public StartupImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartupImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        try {
            Log.e("StartupImage", "init start image");
            View.inflate(context, R.layout.layout_start_up_image, this);
            TextView startUpTv = findViewById(R.id.start_up_tv);
            ImageView startUpIv = findViewById(R.id.start_up_iv);
            // The tip is read before the image is chosen and is "" when missing or on failure.
            String startUpTip = getTextTip(context);
            // This flag is set before any storage check, so it is set even when the bundled image
            // is used.
            CharacterInfoActivity.canReplaceSplashImage = true;
            // All three checks must pass: storage mounted, write permission granted and a non-null
            // cache dir. If any one fails, the bundled image path below is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    context.getExternalCacheDir() != null) {
                Log.e("StartupImage", "init start image success");

                // All three candidates share the directory "startImage" and the base name
                // startUpIv and differ only by extension.
                String pngPath = context.getExternalCacheDir().getAbsolutePath() + "/startImage/startUpIv.png";
                File pngFile = new File(pngPath);
                String jpgPath = context.getExternalCacheDir().getAbsolutePath() + "/startImage/startUpIv.jpg";
                File jpgFile = new File(jpgPath);
                String gifPath = context.getExternalCacheDir().getAbsolutePath() + "/startImage/startUpIv.gif";
                File gifFile = new File(gifPath);
                // The first existing file wins in png, jpg, gif order. If both a png and a gif are
                // present, the png is shown.
                if (pngFile.exists()) {
                    RequestOptions options = getRequestOptions().clone();
                    Glide.with(context).load(pngFile).apply(options).into(startUpIv);
                    startUpTip = ArrayUtils.isEmpty(startUpTip) ? "" : startUpTip;
                } else if (jpgFile.exists()) {
                    RequestOptions options = getRequestOptions().clone();
                    Glide.with(context).load(jpgFile).apply(options).into(startUpIv);
                    startUpTip = ArrayUtils.isEmpty(startUpTip) ? "" : startUpTip;
                } else if (gifFile.exists()) {
                    RequestOptions options = getGifOptions().clone();
                    // asGif plays the file as an animation and uses the ARGB_8888 options.
                    Glide.with(context).asGif().load(gifFile).apply(options).into(startUpIv);
                    startUpTip = ArrayUtils.isEmpty(startUpTip) ? "" : startUpTip;
                } else {
                    startUpIv.setImageDrawable(getResources().getDrawable(R.drawable.x7_splash_bg));
                    startUpTip = ArrayUtils.isEmpty(startUpTip) ? "" : startUpTip;
                }
                startUpTv.setText(startUpTip);
                // Returning here skips the fallback image and the failure log below.
                return;
            }
            // Reached only when a storage condition above failed.
            startUpIv.setImageDrawable(getResources().getDrawable(R.drawable.x7_splash_bg));
            startUpTip = ArrayUtils.isEmpty(startUpTip) ? "" : startUpTip;
            startUpTv.setText(startUpTip);
            Log.e("StartupImage", "init start image fail");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Memory and disk caches are skipped, so a file replaced at the same path is decoded again on
     * each load. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private RequestOptions getRequestOptions() {
        return new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).disallowHardwareConfig().format(DecodeFormat.PREFER_RGB_565);
    }

    /**
     * Keeps the cache-skipping settings and swaps the format to ARGB_8888.
     */
    private RequestOptions getGifOptions() {
        return getRequestOptions().clone().format(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Reads "startTip" from the private "startImage" preferences and returns "" when it is absent
     * or when reading throws.
     */
    private String getTextTip(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("startImage", Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                return "";
            }
            return sharedPreferences.getString("startTip", "");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.getStackTrace(e));
        }
        return "";
    }
}
