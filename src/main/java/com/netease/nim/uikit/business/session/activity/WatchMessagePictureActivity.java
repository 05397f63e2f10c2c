/*
 * Full-screen viewer for one message's picture. start serialises the message into the intent.
 * onCreate builds a black, fit-centred ImageView as the whole content, finds a source with
 * pictureOf and loads it with Glide. When there is no source, it shows the failed-image drawable
 * instead.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.session.extension.StickerAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.emoji.EmojiRepository;

/**
 * Shows the picture of a picture or sticker message over the whole screen; a tap closes it.
 */
public class WatchMessagePictureActivity extends AppCompatActivity {

    private static final String EXTRA_MESSAGE = "message";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);

        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        String source = message == null ? null : pictureOf(message);
        // Covers a missing message, an attachment of another type, and an empty path or URL alike.
        if (TextUtils.isEmpty(source)) {
            image.setImageResource(R.drawable.x7base_default_img_failed);
        } else {
            Glide.with(this).load(source).into(image);
        }
    }

    /** The local file of a picture message (its URL until downloaded), or a sticker's picture. */
    private static String pictureOf(IMMessage message) {
        if (message.getAttachment() instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) message.getAttachment();
            // An empty local path falls back to the remote URL, so a picture not yet downloaded
            // still loads.
            return TextUtils.isEmpty(file.getPath()) ? file.getUrl() : file.getPath();
        }
        if (message.getAttachment() instanceof StickerAttachment) {
            StickerAttachment sticker = (StickerAttachment) message.getAttachment();
            String chartlet = sticker.getChartlet();
            // A chartlet that is already an http or https address is loaded as is. Any other
            // value, including null, is resolved through EmojiRepository from the catalog and the
            // chartlet name.
            if (chartlet != null && (chartlet.startsWith("http://") || chartlet.startsWith("https://"))) {
                return chartlet;
            }
            return EmojiRepository.getInstance().getChartletPath(sticker.getCatalog(), chartlet);
        }
        return null;
    }
}
