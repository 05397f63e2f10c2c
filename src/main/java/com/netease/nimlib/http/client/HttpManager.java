/*
 * Runs HTTP requests on a background pool and hands each result back on the main thread. A caller
 * gets the single shared instance and calls init once with a Context, which creates the executor
 * and a main-looper handler. It then calls execute with a URL and a callback. Each request becomes
 * a task that runs on the pool, calls HttpClient, and posts the result code and any exception to
 * the callback through the handler. Calls to execute made before init are dropped silently.
 */
package com.netease.nimlib.http.client;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.thread.TaskExecutor;

import java.util.Map;

/**
 * HTTP管理类
 */

public final class HttpManager {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static HttpManager instance;

    private TaskExecutor executor;

    private Handler handler;

    /**
     * Set only after both executor and handler exist, so execute never reaches a null executor.
     */
    private boolean started = false;

    private HttpManager() {

    }

    public synchronized static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public final void init(Context context) {
        if (started) { // 避免重复初始化
            return;
        }

        executor = new TaskExecutor("NIM_SDK_HTTP", new TaskExecutor.PoolConfig(1, 2, true));
        handler = new Handler(context.getMainLooper());

        started = true;
    }

    public final void execute(String url, ResultCallback callback) {
        if (!started) {
            return;
        }

        executor.execute(new HttpRequestTask(url, callback));
    }

    public interface ResultCallback{
        void onResult(int resultCode, Throwable exception);
    }

    public final class HttpRequestTask implements Runnable {

        private String url;

        private Map<String, String> headers;

        private String body;

        private ResultCallback callback;

        private boolean hasBody;

        /**
         * Leaves headers and body null and hasBody false, so run takes the GET branch for this
         * URL.
         */
        public HttpRequestTask(String url, ResultCallback callback) {
            this.url = url;
            this.headers = null;
            this.body = null;
            this.callback = callback;
            this.hasBody = false;
        }

        @Override
        public final void run() {
            final HttpClient.HttpResult result;
            if (hasBody) {
                result = HttpClient.post(url, headers, body);
            } else {
                result = HttpClient.get(url, headers);
            }

            // Delivery goes through the main-looper handler, so the callback runs on the main
            // thread, not the pool thread; a null callback is skipped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(result.code, result.exception);
                    }
                }
            });
        }
    }
}
