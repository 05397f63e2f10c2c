package com.netease.nim.uikit.x7.session.viewholder;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.session.extension.StickerAttachment;
import com.netease.nim.uikit.x7.util.X7Util;
import com.weldania.x7market.component_base.emoji.EmojiRepository;

public class MsgViewHolderSticker extends MsgViewHolderBase {
    private ImageView baseView;
    private RequestOptions glideOptions;

    public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    /**
     * Built lazily once per holder and then reused. Memory and disk caching are both off, so every
     * bind decodes the source again, and a load error shows the failure drawable.
     */
    private RequestOptions initGlideOption() {
        if (glideOptions == null) {
            glideOptions = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.x7base_default_img_failed)
                    .disallowHardwareConfig()
                    .format(DecodeFormat.PREFER_ARGB_8888);
        }
        return glideOptions;
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_sticker;
    }

    @Override
    protected void inflateContentView() {
        baseView = findViewById(R.id.message_item_sticker_image);
        // baseView is assigned only here, so this must run before bindContentView. Its width is
        // capped by the same maximum edge that thumbnail rows use.
        baseView.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        // With no attachment the image view is left as it was, not cleared.
        if (attachment == null) {
            return;
        }
        String path;
        if (attachment.getChartlet().startsWith("http://") || attachment.getChartlet().startsWith("https://")) {
            path = attachment.getChartlet();
        } else {
            path = EmojiRepository.getInstance().getChartletPath(attachment.getCatalog(), attachment.getChartlet());
        }
        // Only the exact suffixes .gif and .GIF choose asGif. For example, a path ending in .Gif,
        // or one rejected by allIsNotKong, goes to the plain load.
        if (X7Util.allIsNotKong(path) && (
                path.endsWith(".gif") || path.endsWith(".GIF"))) {
            Glide.with(context)
                    .asGif()
                    .load(path)
                    .apply(initGlideOption())
                    .into(baseView);
        } else {
            Glide.with(context)
                    .load(path)
                    .apply(initGlideOption())
                    .into(baseView);
        }
    }

    /**
     * 非游客账号点击时以图片形式查看表情
     */
    @Override
    protected void onItemClick() {
        // The base click handling runs for every account, before the tourist check.
        super.onItemClick();
        if (!XIMUserManager.getInstance().isTouristAccount()) {
            WatchMessagePictureActivity.start(context,
                    SessionHelper.convertStickerToImageAttachment(message)
            );
        }
    }
}
