/*
 * A string HashMap whose checked put keeps out empty values, while plain put still accepts
 * anything.
 */
package com.weldania.base.myview;

import com.weldania.base.utils.LogUtils;

import java.util.HashMap;

/**
 * 请求参数表：putHaveValue 只放入有值的参数，空值只记日志（带上 setUrl 给的接口地址），不放入。
 * 接口地址不是表里的一项；要发送时由调用方另行 put("url", ...)。
 */
public class CheckParamMap extends HashMap<String, String> {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public void putHaveValue(String key, String value) {
        // A skipped key keeps any value it already had rather than being cleared.
        if (value == null || value.length() == 0) {
            LogUtils.warn("url接口有空参数：" + url + " 键key:" + key);
            return;
        }
        put(key, value);
    }
}
