// Stand-in for xUtils 2 (com.lidroid.xutils, not served): HttpUtils.download over the served
// okhttp. The file is written to target; with autoResume an existing file is continued with a
// Range request. autoRename (name the file from Content-Disposition) is not carried out: the file
// keeps the target name. Callbacks come on the main thread, onLoading at most once a second.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Returns the handle at once, posts onStart to the main looper and runs the transfer on a shared
 * pool of three threads; each later callback passes through deliver, which drops it once the
 * handle is cancelled. A 416 reply to a resumed request counts as success, and a 200 reply to one
 * rewrites the file from its start.
 */
public class HttpUtils {
    private static final long LOADING_RATE_MS = 1000;
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>();
        main.post(() -> {
            if (!handler.isCancelled()) {
                callback.onStart();
            }
        });
        executor.execute(() -> run(url, new File(target), autoResume, handler, callback));
        return handler;
    }

    private void run(String url, File file, boolean autoResume, HttpHandler<File> handler, RequestCallBack<File> callback) {
        long existing = autoResume && file.exists() ? file.length() : 0;
        try {
            // a URL that can't be requested (e.g. empty) fails the download, as any other failure
            Request.Builder request = new Request.Builder().url(url);
            if (existing > 0) {
                request.header("Range", "bytes=" + existing + "-");
            }
            Call call = client.newCall(request.build());
            handler.setCall(call);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (response.code() == 416 && existing > 0) {
                    // the file is complete already
                    deliver(handler, () -> callback.onSuccess(new ResponseInfo<>(file, response.code())));
                    return;
                }
                if (!response.isSuccessful() || body == null) {
                    fail(handler, callback, new HttpException(response.code(), response.message(), null));
                    return;
                }
                boolean append = existing > 0 && response.code() == 206;
                long done = append ? existing : 0;
                long length = body.contentLength();
                // With 1000 bytes on disk and a 206 reply of length 500, total is 1500; an unknown
                // length gives -1, and the last onLoading then reports current as total.
                long total = length < 0 ? -1 : done + length;
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long lastReport = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (handler.isCancelled()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= LOADING_RATE_MS) {
                            lastReport = now;
                            long current = done;
                            deliver(handler, () -> callback.onLoading(total, current, false));
                        }
                    }
                }
                long current = done;
                deliver(handler, () -> callback.onLoading(total < 0 ? current : total, current, false));
                deliver(handler, () -> callback.onSuccess(new ResponseInfo<>(file, response.code())));
            }
        } catch (IOException | RuntimeException e) {
            fail(handler, callback, new HttpException(0, e.getMessage(), e));
        }
    }

    private void fail(HttpHandler<File> handler, RequestCallBack<File> callback, HttpException e) {
        deliver(handler, () -> callback.onFailure(e, e.getMessage()));
    }

    private void deliver(HttpHandler<File> handler, Runnable r) {
        main.post(() -> {
            if (!handler.isCancelled()) {
                r.run();
            }
        });
    }
}
