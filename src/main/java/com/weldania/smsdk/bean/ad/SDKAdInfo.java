/*
 * Ad data that serializes a fixed list of fields plus extra JSON. serialPersistentFields names
 * seven fields, which defaultWriteObject writes. ad_extend_json is left out of that list and
 * written afterwards as its JSON text, or as null. readObject reads the stream in the same order
 * and rebuilds the JSON object with Gson.
 */
package com.weldania.smsdk.bean.ad;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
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

    /**
     * ad_extend_json is not in this list, so default serialization skips it and writeObject
     * carries it by hand.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("ad_id", String.class),
            new ObjectStreamField("ad_image", String.class),
            new ObjectStreamField("ad_show_title", String.class),
            new ObjectStreamField("ad_description", String.class),
            new ObjectStreamField("ad_button_content", String.class),
            new ObjectStreamField("ad_show_type", String.class),
            new ObjectStreamField("ad_extend", AdExtendBean.class)
    };

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Example: an extension object {"k":1} is written as the string "{\"k\":1}" directly after
        // the default fields; a null object is written as null.
        out.writeObject(ad_extend_json == null ? null : ad_extend_json.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The default fields must be read before the string, matching the order in writeObject, or
        // the stream falls out of step.
        in.defaultReadObject();
        String json = (String) in.readObject();
        ad_extend_json = json == null ? null : new Gson().fromJson(json, JsonObject.class);
    }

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
