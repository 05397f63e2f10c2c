/*
 * Converts Simplified Chinese text to Traditional with the platform ICU transliterator, available
 * from API 24.
 */
package com.weldania.base.utils;

import android.icu.text.Transliterator;

/***********************************
 * Package  com.weldania.base.utils
 * 简体中文转繁体中文（系统 ICU 的 Hans-Hant 转写，Android 7.0 起可用）
 ***********************************/
public class TraditionalConverter {

    /**
     * Built once per converter and reused for each convert call.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Hans-Hant");

    public String convert(String text) {
        return transliterator.transliterate(text);
    }
}
