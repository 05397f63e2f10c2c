package com.weldania.smsdk.bean.ad;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * SDK 广告信息
 */
public class SDKAdInfo implements Serializable {
    private String ad_id;
    private String ad_image;
    private String ad_show_title;
    private String ad_description;
    private String ad_button_content;
    private String ad_show_type;
    public AdExtendBean ad_extend;
    public JsonObject ad_extend_json;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_image() {
        return ad_image;
    }

    public String getAd_show_title() {
        return ad_show_title;
    }

    public String getAd_description() {
        return ad_description;
    }

    public String getAd_button_content() {
        return ad_button_content;
    }

    public String getAd_show_type() {
        return ad_show_type;
    }
}
