/*
 * Watches the media store for newly added images and reports those whose file path contains a
 * screenshot keyword. startObserving registers one observer on the internal image URI and one on
 * the external image URI, both delivering on the main looper. Every change runs handleChange,
 * which reads only the newest image row. lastPath remembers the last reported path, so repeated
 * notifications for the same newest image report it only once. stopObserving releases both
 * observers.
 */
package com.weldania.smsdk.listener;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 监听系统相册新增图片，路径或名称含 screenshot 字样的视为截屏
 */
public class ScreenShotListener {
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * Images added more than 10 seconds (10 * 1000 ms) before the change is handled are treated as
     * older files and ignored.
     */
    private static final long MAX_AGE_MS = 10 * 1000;

    public interface ScreenshotCallback {
        void onScreenshot(String data);
    }

    private final Context context;
    private ScreenshotCallback callback;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private String lastPath;

    private ScreenShotListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListener create(Context context) {
        return new ScreenShotListener(context);
    }

    public void setCallback(ScreenshotCallback callback) {
        this.callback = callback;
    }

    public void startObserving() {
        // Unregistering first makes a second start replace the old observers instead of leaving
        // them registered alongside the new ones.
        stopObserving();
        Handler handler = new Handler(Looper.getMainLooper());
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // The true flag also delivers changes for URIs under the image collection, such as single
        // image rows.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopObserving() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
    }

    private void handleChange(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, so it is scaled to milliseconds before the comparison with
            // currentTimeMillis. For example, 1000 s becomes 1000000 ms.
            long addedMs = cursor.getLong(1) * 1000;
            if (path == null || path.equals(lastPath) || System.currentTimeMillis() - addedMs > MAX_AGE_MS) {
                return;
            }
            // Matching is done on the lowercased path, so "Screenshot" and "SCREENSHOT" both match
            // "screenshot". The last keyword has no case and is unaffected by lowercasing.
            String lower = path.toLowerCase();
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    // lastPath is set only on a match, so an ordinary photo never blocks a later
                    // screenshot from being reported.
                    lastPath = path;
                    if (callback != null) {
                        callback.onScreenshot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception from the query or the cursor is printed and that change is dropped.
            // The finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Remembers which collection it watches, so handleChange queries that URI rather than any URI
     * the change carries.
     */
    private class MediaObserver extends ContentObserver {
        private final Uri uri;

        MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleChange(uri);
        }
    }
}
