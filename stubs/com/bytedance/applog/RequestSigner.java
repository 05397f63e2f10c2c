// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one request (method 0: GET, 1: POST) with the served okhttp. The original also signs the
 * request; this stand-in has no key and sends it unsigned. Any failure gives a null body.
 */
public final class RequestSigner {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    private static final OkHttpClient client = new OkHttpClient();

    private RequestSigner() {
    }

    /** The body read in full; null on failure. */
    public static final class HttpResponse {
        public final int code;
        public final byte[] body;

        HttpResponse(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    public static String execute(int method, String url, HashMap<String, String> headers, byte[] content) {
        byte[] body = executeForResponse(method, url, headers, content, 0).body;
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** responseType is kept for the callers' form; the body is returned as bytes either way. */
    public static HttpResponse executeForResponse(int method, String url, HashMap<String, String> headers,
                                                  byte[] content, int responseType) {
        Request.Builder request = new Request.Builder().url(url);
        String contentType = null;
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.header(h.getKey(), h.getValue());
                if ("Content-Type".equalsIgnoreCase(h.getKey())) {
                    contentType = h.getValue();
                }
            }
        }
        if (method == METHOD_POST) {
            MediaType type = contentType == null ? null : MediaType.parse(contentType);
            request.post(RequestBody.create(type, content == null ? new byte[0] : content));
        }
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            return new HttpResponse(response.code(), response.isSuccessful() && body != null ? body.bytes() : null);
        } catch (IOException | RuntimeException e) {
            AppLogger.log("request failed: " + url, e);
            return new HttpResponse(-1, null);
        }
    }
}
