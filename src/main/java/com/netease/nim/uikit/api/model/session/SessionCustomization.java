package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

/**
 * What a kind of chat adds to the chat screen: how a picked sticker becomes a message attachment,
 * and what it does with results of screens it started.
 */
public class SessionCustomization implements Serializable {

    /** The attachment of a sticker message; null when the chat sends no stickers. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
