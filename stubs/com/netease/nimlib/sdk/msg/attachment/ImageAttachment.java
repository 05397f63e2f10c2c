// Stand-in for the NetEase IM SDK (NIM): image attachment (ImageAttachment)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

    public ImageAttachment() {
    }

    public ImageAttachment(String attach) {
        super(attach);
    }

    @Override
    protected void load(JSONObject json) {
        width = json.optInt("w");
        height = json.optInt("h");
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("w", width);
        json.put("h", height);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
