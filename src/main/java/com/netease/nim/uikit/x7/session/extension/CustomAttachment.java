package com.netease.nim.uikit.x7.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of a custom message, sent as {@code {"type": <type>, "data": {...}}}. The types:
 * 3 sticker, 101 blessing bag, 102 deal share, 103 video share, 104 reply, 105 special notice,
 * 106 team live state, 107 live room tip. {@link CustomAttachParser} reads them back.
 */
public abstract class CustomAttachment implements MsgAttachment {

    public static final int TYPE_STICKER = 3;
    public static final int TYPE_BLESSING_BAG = 101;
    public static final int TYPE_DEAL_SHARE = 102;
    public static final int TYPE_VIDEO_SHARE = 103;
    public static final int TYPE_REPLY = 104;
    public static final int TYPE_SPECIAL_NOTICE = 105;
    public static final int TYPE_LIVE_STATE = 106;
    public static final int TYPE_LIVE_CUSTOM_TIPS = 107;

    protected final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            JSONObject data = packData();
            if (data != null) {
                object.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
