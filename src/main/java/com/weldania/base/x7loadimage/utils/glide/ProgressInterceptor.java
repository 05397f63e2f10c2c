/*
 * OkHttp interceptor that wraps each response body in ProgressResponseBody, together with the
 * request's URL. It also keeps a static map of ProgressListener objects, keyed by URL string, that
 * callers register and remove.
 */
package com.weldania.base.x7loadimage.utils.glide;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *@ClassName ProgressInterceptor
 */
public class ProgressInterceptor implements Interceptor {
    public static final Map<String, ProgressListener> listeners = new HashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        // Adding a second listener for the same URL replaces the first.
        listeners.put(url, listener);
    }

    public static void removeListener(String url) {
        listeners.remove(url);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The request proceeds first; only the body is swapped, while status and headers come
        // through unchanged.
        Response orginReponse = chain.proceed(request);
        String url = request.url().toString();
        ResponseBody body = orginReponse.body();
        return orginReponse.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }
}
