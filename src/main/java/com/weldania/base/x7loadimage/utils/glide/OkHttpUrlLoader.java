/*
 * Glide ModelLoader that fetches GlideUrl models as InputStreams through an OkHttp Call.Factory.
 * Factory builds each loader around its call factory. The no-argument constructor shares one
 * lazily created OkHttpClient across every Factory made that way, while the other constructor uses
 * the caller's client.
 */
package com.weldania.base.x7loadimage.utils.glide;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 *@ClassName OkHttpUrlLoader
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory callFactory;

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl without inspecting it.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height,
        Options options) {
        // The model itself is the cache key, and OkHttpStreamFetcher runs the request when Glide
        // asks for the data; width, height and options play no part.
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile, together with the double-checked locking below, publishes the shared client
         * fully built to other threads.
         */
        private static volatile Call.Factory internalCallFactory;
        private final Call.Factory callFactory;
        private static Call.Factory getDefaultCallFactory() {
            if (internalCallFactory == null) {
                synchronized (Factory.class) {
                    if (internalCallFactory == null) {
                        internalCallFactory = new OkHttpClient();
                    }
                }
            }
            return internalCallFactory;
        }
        public Factory() {
            this(getDefaultCallFactory());
        }
        public Factory(Call.Factory client) {
            this.callFactory = client;
        }
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }
        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
