/*
 * Lazily builds one shared OkHttpClient using double-checked locking. The volatile field lets
 * other threads see the fully built client. The pool keeps at most 5 idle connections and drops
 * each after one idle minute.
 */
package com.weldania.base.x7http;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static volatile OkHttpClient client;
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES))//连接池  最大闲置连接数 闲置连接的回收时间
                            .build();
                }
            }
        }
        return client;
    }
}
