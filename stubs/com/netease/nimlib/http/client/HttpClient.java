// Stand-in for the NetEase IM SDK (NIM): the SDK's small HTTP client (internal com.netease.nimlib.http.client.HttpClient)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class HttpClient {
    private HttpClient() {
    }

    static final class HttpResult {
        final int code;
        final String body;
        final Throwable exception;

        HttpResult(int code, String body, Throwable exception) {
            this.code = code;
            this.body = body;
            this.exception = exception;
        }
    }

    static HttpResult get(String url, Map<String, String> headers) {
        return request(url, headers, null);
    }

    static HttpResult post(String url, Map<String, String> headers, String body) {
        return request(url, headers, body == null ? "" : body);
    }

    private static HttpResult request(String url, Map<String, String> headers, String body) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    c.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            StringBuilder sb = new StringBuilder();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    sb.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                }
                in.close();
            }
            return new HttpResult(code, sb.toString(), null);
        } catch (IOException e) {
            return new HttpResult(-1, null, e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
