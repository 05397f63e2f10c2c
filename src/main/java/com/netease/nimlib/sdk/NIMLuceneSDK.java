/*
 * Non-instantiable static holder whose single getter fetches the full-text search service from
 * NIMClient by its interface class.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.lucene.LuceneService;

/**
 * 云信Lucene全文检索功能提供者
 */
public final class NIMLuceneSDK {

    private NIMLuceneSDK() {
    }

    public static LuceneService getLuceneService() {
        return NIMClient.getService(LuceneService.class);
    }

    public static void main(String[] args) {
        System.out.println("Hello, NIM Android SDK!");
    }
}
