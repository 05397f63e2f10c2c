/*
 * Singleton that keeps one HandlerThread per tag and hands out Handlers bound to their loopers,
 * plus a lazily cached Handler on the app's main looper. getHandler builds a new Handler on every
 * call, so callers that want a stable instance must keep it themselves.
 */
package com.netease.nimlib.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;

public final class HandlerPool {

    private static Handler mainHandler;

    public static Handler getMainHandler(Context context) {
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler createMainHandler(Context context) {
        return new Handler(context.getMainLooper());
    }

    private final HashMap<String, HandlerThread> threads = new HashMap<>();

    private static HandlerPool instance;

    public final Handler getDefaultHandler() {
        return getHandler("DEFAULT");
    }

    public final Handler getMiscHandler() {
        return getHandler("MISC");
    }
    public final Handler getHandler(String tag) {
        return new Handler(getThread(tag).getLooper());
    }

    private HandlerPool() {
        // 禁止外部构造
    }

    private HandlerThread getThread(String tag) {
        synchronized (threads) {
            HandlerThread thread = threads.get(tag);
            // HandlerThread.getLooper returns null once the thread is no longer alive, so a
            // finished thread is dropped and replaced under the same tag.
            if (thread != null && thread.getLooper() == null) {
                threads.remove(tag);
                thread = null;
            }
            if (thread == null) {
                // A null or empty tag gets a thread named with DEFAULT but is stored under its own
                // key, so it stays separate from getDefaultHandler's thread.
                thread = new HandlerThread("NIM" + "-" + "HT" + "-" + (TextUtils.isEmpty(tag) ? "DEFAULT" : tag));
                thread.start();
                threads.put(tag, thread);
            }
            return thread;
        }
    }

    public static synchronized HandlerPool getInstance() {
        if (instance == null) {
            instance = new HandlerPool();
        }
        return instance;
    }
}
