package com.netease.nimlib.analyze.json;

import org.json.JSONObject;

/**
 * <b>功能描述：</b>Json提供者<br>
 */
public interface JsonSupplier {

    /**
     * 转化成Json
     */
    JSONObject toJson();

}
