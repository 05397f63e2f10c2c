/*
 * Maps the type number of a custom message body to a fresh attachment of that kind and fills it
 * from the body's data object. A type with no case gives null. So does any exception from bad
 * JSON, a missing or non-numeric type, or reading the data, because the catch turns it into null.
 */
package com.netease.nim.uikit.x7.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

/**
 * Reads a custom message body back into its attachment (see {@link CustomAttachment} for the
 * types). An unknown type or bad JSON gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            CustomAttachment attachment;
            // getInt throws when type is absent or cannot be read as an int, which lands in the
            // catch below.
            switch (object.getInt("type")) {
                case CustomAttachment.TYPE_STICKER:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachment.TYPE_BLESSING_BAG:
                    attachment = new BlessingBagAttachment();
                    break;
                case CustomAttachment.TYPE_DEAL_SHARE:
                    attachment = new DealShareAttachment();
                    break;
                case CustomAttachment.TYPE_VIDEO_SHARE:
                    attachment = new VideoShareAttachment();
                    break;
                case CustomAttachment.TYPE_REPLY:
                    attachment = new ReplyMessageAttachment();
                    break;
                case CustomAttachment.TYPE_SPECIAL_NOTICE:
                    attachment = new SpecialNoticeAttachment();
                    break;
                case CustomAttachment.TYPE_LIVE_STATE:
                    attachment = new LiveStateMessageAttachment();
                    break;
                case CustomAttachment.TYPE_LIVE_CUSTOM_TIPS:
                    attachment = new LiveCustomTipsMessageAttachment();
                    break;
                default:
                    return null;
            }
            // optJSONObject gives null when data is absent, and fromJson then skips parsing. The
            // attachment keeps its empty fields, for example a BeanAttachment with a null bean.
            attachment.fromJson(object.optJSONObject("data"));
            return attachment;
        } catch (Exception e) {
            return null;
        }
    }
}
