// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog, not served): the piece that the
// in-tree AppLog files or AppManager call.
package com.bytedance.applog.network;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/** The HTTP client AppLog sends through. */
public interface NetworkClient {
    String get(String url, Map<String, String> headers);

    String post(String url, byte[] content, Map<String, String> headers);

    String postWithContentType(String url, byte[] content, String contentType);

    String postJson(String url, List<Pair<String, String>> entries);

    byte[] postForBytes(String url, byte[] content, Map<String, String> headers);
}
