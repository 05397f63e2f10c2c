/*
 * Carries a sticker as two strings, written under fixed keys in the data object and read back from
 * it. Unlike the bean-based attachments, it maps its fields by hand.
 */
package com.netease.nim.uikit.x7.session.extension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker: its category and its picture (a file name in the category, or a URL).
 */
public class StickerAttachment extends CustomAttachment {

    private static final String KEY_CATALOG = "catalog";
    private static final String KEY_CHARTLET = "chartlet";

    private String catalog;
    private String chartlet;

    public StickerAttachment() {
        super(TYPE_STICKER);
    }

    public StickerAttachment(String catalog, String chartlet) {
        this();
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    @Override
    protected void parseData(JSONObject data) {
        // optString turns a missing key into an empty string, so after parsing neither field is
        // null.
        catalog = data.optString(KEY_CATALOG);
        chartlet = data.optString(KEY_CHARTLET);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            // Putting a null value removes the key, so a sticker built without a catalog or
            // chartlet is sent without that key.
            data.put(KEY_CATALOG, catalog);
            data.put(KEY_CHARTLET, chartlet);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
