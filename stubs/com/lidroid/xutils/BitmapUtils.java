// Stand-in for xUtils 2 (com.lidroid.xutils, not served): BitmapUtils.display loads the image at
// uri (http(s) through the served okhttp, else a local file path) off the main thread and shows
// it: as the bitmap of an ImageView, as the background of any other view. Loaded images are kept
// in a small memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BitmapUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The last uri asked for each view (used on the main thread only). */
    private static final Map<View, String> latest = new WeakHashMap<>();
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public <T extends View> void display(T container, String uri) {
        if (container == null || uri == null || uri.isEmpty()) {
            return;
        }
        latest.put(container, uri);
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = load(uri);
            if (bitmap == null) {
                return;
            }
            cache.put(uri, bitmap);
            main.post(() -> {
                // the view may have been given another image meanwhile
                if (uri.equals(latest.get(container))) {
                    show(container, bitmap);
                }
            });
        });
    }

    private Bitmap load(String uri) {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapFactory.decodeFile(uri);
        }
        try (Response response = client.newCall(new Request.Builder().url(uri).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            byte[] bytes = body.bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
