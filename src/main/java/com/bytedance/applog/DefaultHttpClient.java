/*
 * NetworkClient that sends every request through RequestSigner, with 0 for GET and 1 for POST; the
 * convenience methods build headers or a JSON body and then call post.
 */
package com.bytedance.applog;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic implements
 */

public class DefaultHttpClient implements com.bytedance.applog.network.NetworkClient {
    @Override
    public String get(String url, Map<String, String> headers) {
        // The headers map is cast to HashMap, so callers must pass a HashMap or null.
        return RequestSigner.execute(0, url, (HashMap) headers, null);
    }

    @Override
    public String post(String url, byte[] content, Map<String, String> headers) {
        return RequestSigner.execute(1, url, (HashMap) headers, content);
    }

    @Override
    public String postWithContentType(String url, byte[] content, String contentType) {
        // A null or empty content type leaves the map empty instead of adding a blank
        // Content-Type.
        Map<String,String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        return post(url, content, headers);
    }

    @Override
    public String postJson(String url, List<Pair<String, String>> entries) {
        JSONObject params = new JSONObject();
        try {
            if (entries != null) {
                for (Pair<String, String> entry : entries) {
                    params.put(entry.first, entry.second);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, entries [(a,1)] give the body {"a":"1"}; getBytes uses the platform default
        // charset.
        return postWithContentType(url, params.toString().getBytes(), "application/json; charset=utf-8");
    }

    @Override
    public byte[] postForBytes(String url, byte[] content, Map<String, String> headers) {
        return RequestSigner.executeForResponse(1, url, (HashMap) headers, content, 1).body;
    }
}
