/*
 * A single shared store keeps objects under string keys through weak references, so screens can
 * pass temporary data without keeping it alive. A read returns null when the key is missing or the
 * object has already been collected. The two-argument getData can drop the entry after reading it.
 */
package com.netease.nim.uikit.x7.pic;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储弱引用数据，用于界面临时保存数据
 */
public class WeakImageDataHolder {


    private static WeakImageDataHolder weakImageDataHolder;

    public static WeakImageDataHolder getInstance() {
        if (weakImageDataHolder == null) {
            weakImageDataHolder = new WeakImageDataHolder();
        }
        return weakImageDataHolder;
    }

    private WeakImageDataHolder() {
    }

    private Map<String, WeakReference<Object>> referenceMap = new HashMap<>();

    public Object getData(String key) {
        if (referenceMap != null && referenceMap.get(key) != null) {
            // The entry can remain after its object is collected; in that case null is returned
            // and the stale entry stays.
            return referenceMap.get(key).get();
        }
        return null;
    }

    public void addData(String key, Object obj) {
        if (referenceMap != null) {
            WeakReference<Object> weakReference = new WeakReference<>(obj);
            // Adding under an existing key replaces the earlier reference.
            referenceMap.put(key, weakReference);
        }
    }

    public void removeData(String key) {
        if (referenceMap != null && referenceMap.get(key) != null) {
            referenceMap.remove(key);
        }
    }


    public Object getData(String key, boolean removeable) {
        Object data = getData(key);
        // The entry is removed even when its object was already collected and null is returned.
        if (removeable) {
            removeData(key);
        }
        return data;
    }
}
