/*
 * Lazily creates one shared instance holding a single LogSink; setCallback replaces any earlier
 * sink, and getCallback returns null until one is set.
 */
package com.weldania.base.manager;

import com.weldania.base.utils.LogSink;

/**
 * Description: 管理Callback回调
 */
public class CallbackManager {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile CallbackManager instance;
    private LogSink callback;

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    public void setCallback(LogSink callback) {
        this.callback = callback;
    }

    /**
     * 获取回调
     * @return 回调对象
     */
    public LogSink getCallback() {
        return callback;
    }
}
