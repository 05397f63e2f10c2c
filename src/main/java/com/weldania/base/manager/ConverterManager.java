/*
 * Hands out one lazily created converter per process, built only on API 24 and up. A failed build
 * is logged and leaves the field null, so a later call tries again.
 */
package com.weldania.base.manager;

import android.os.Build;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.TraditionalConverter;

/**
 * 提供简繁转换器；系统不支持（7.0 以下）或创建失败时返回 null，调用方原样返回文字
 */
public class ConverterManager {

    private static volatile ConverterManager instance;
    private TraditionalConverter converter;

    public static ConverterManager getInstance() {
        if (instance == null) {
            synchronized (ConverterManager.class) {
                if (instance == null) {
                    instance = new ConverterManager();
                }
            }
        }
        return instance;
    }

    public synchronized TraditionalConverter getConverter() {
        // Below N this check fails every time, so callers there always get null.
        if (converter == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                converter = new TraditionalConverter();
            } catch (Exception e) {
                LogUtils.e(LogUtils.getStackTrace(e));
            }
        }
        return converter;
    }
}
