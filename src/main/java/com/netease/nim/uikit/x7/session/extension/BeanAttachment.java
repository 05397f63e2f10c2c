/*
 * Keeps one Gson-mapped bean as the attachment's data. parseData reads the data object into the
 * class passed at construction, and packData writes the bean back out as a JSON object for the
 * subclasses' typed accessors.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom attachment whose data is one bean, written and read with Gson.
 */
abstract class BeanAttachment<B> extends CustomAttachment {

    private static final Gson GSON = new Gson();

    private final Class<B> beanClass;

    protected B bean;

    BeanAttachment(int type, Class<B> beanClass) {
        super(type);
        this.beanClass = beanClass;
    }

    @Override
    protected void parseData(JSONObject data) {
        bean = GSON.fromJson(data.toString(), beanClass);
    }

    @Override
    protected JSONObject packData() {
        if (bean == null) {
            // With no bean there is no data object, and CustomAttachment.toJson then leaves out
            // the data key.
            return null;
        }
        try {
            return new JSONObject(GSON.toJson(bean));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
