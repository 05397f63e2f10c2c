/*
 * Shows the image, sticker and video-share messages of a chat history as a sectioned list with
 * text headers. Each item row loads its picture with Glide and gets a click handler. Tapping an
 * image or sticker collects every image and sticker message in adapter order, plus the screen
 * rectangle of each registered image view, into YunXinDataManager, then opens
 * WatchMessagePictureActivity on the tapped message. Tapping a video cover opens the market's
 * video comment screen instead. The messageViewMap field is shared state: setImageView adds to it
 * for image attachments, and convert removes a reused view from it before binding.
 */
package com.netease.nim.uikit.x7.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseSectionQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.x7.bean.X7VideoShareMessageBean;
import com.netease.nim.uikit.x7.bean.history.HistoryMsgSection;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.session.extension.StickerAttachment;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.emoji.EmojiRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 消息历史记录 - 图片、gif 相关tab 的 adapter
 */
public class X7HistoryMsgAdapter extends BaseSectionQuickAdapter<HistoryMsgSection, BaseViewHolder> {
    // 图片消息 uuid 与其 view 的对应关系，点击时用于计算各图片的位置
    private final HashMap<String, View> messageViewMap = new HashMap<>();

    /**
     * The item layout must contain history_picture_iv and history_video_icon, and the header
     * layout must contain history_picture_title_tv, because convert and convertHead look these ids
     * up.
     */
    public X7HistoryMsgAdapter(RecyclerView recyclerView, int layoutResId, int sectionHeadResId, List<HistoryMsgSection> data) {
        super(recyclerView, layoutResId, sectionHeadResId, data);
    }

    /**
     * Used for every attachment that is neither a video share nor a sticker; setImageView casts it
     * to FileAttachment.
     */
    private void setPictureMsgStyle(BaseViewHolder helper, HistoryMsgSection section, ImageView imageView) {
        setImageView(section.imMessage, imageView);
        onImageViewClick(helper, section, imageView);
    }

    /**
     * The message list and view rectangles are built when the view is tapped, not when it is
     * bound, so they reflect the adapter data and view positions at that moment.
     */
    private void onImageViewClick(BaseViewHolder helper, HistoryMsgSection historyMsgSection, ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将数据放入管理器
                List<HistoryMsgSection> list = getData();
                ArrayList<IMMessage> msgList = new ArrayList<>();
                // Header sections carry no message and are skipped, and video shares are left out,
                // so the viewer's list holds only pictures, in the same order the adapter shows
                // them.
                for (HistoryMsgSection item : list) {
                    if (item.isHeader) {
                        continue;
                    }
                    if (item.imMessage.getAttachment() instanceof ImageAttachment) {
                        msgList.add(item.imMessage);
                    } else if (item.imMessage.getAttachment() instanceof StickerAttachment) {
                        // Stickers are converted so the viewer receives only image-attachment
                        // messages.
                        msgList.add(SessionHelper.convertStickerToImageAttachment(item.imMessage));
                    }
                }
                YunXinDataManager.getInstance().setImageMsgList(msgList);

                // 保存图片view在屏幕上的位置及宽高
                HashMap map = new HashMap<>();
                // Only views still registered in messageViewMap are measured. Each value is a list
                // of [int[2] screen location, width, height]; for example, a 200x200 view at x=40,
                // y=300 gives [[40,300], 200, 200].
                for (Map.Entry<String, View> entry : messageViewMap.entrySet()) {
                    View messageView = entry.getValue();
                    ArrayList<Object> position = new ArrayList<>();
                    int[] location = new int[2];
                    messageView.getLocationOnScreen(location);
                    position.add(location);
                    position.add(Integer.valueOf(messageView.getWidth()));
                    position.add(Integer.valueOf(messageView.getHeight()));
                    map.put(entry.getKey(), position);
                }
                YunXinDataManager.getInstance().setMessageViewMap(map);

                // The tapped message is passed in the same converted form used in the list, so a
                // sticker can be matched among the entries.
                WatchMessagePictureActivity.start(helper.getContext(), historyMsgSection.imMessage.getAttachment() instanceof ImageAttachment ? historyMsgSection.imMessage : SessionHelper.convertStickerToImageAttachment(historyMsgSection.imMessage));
            }
        });
    }

    /**
     * A chartlet that is an http or https URL is loaded directly. Otherwise it is resolved to a
     * path through EmojiRepository from its catalog and chartlet name.
     */
    private void setStickerMsgStyle(BaseViewHolder helper, HistoryMsgSection historyMsgSection, ImageView imageView) {
        StickerAttachment attachment = (StickerAttachment) historyMsgSection.imMessage.getAttachment();
        String path;
        if (attachment.getChartlet().startsWith("http://") || attachment.getChartlet().startsWith("https://")) {
            path = attachment.getChartlet();
        } else {
            path = EmojiRepository.getInstance().getChartletPath(attachment.getCatalog(), attachment.getChartlet());
        }

        // The GIF check matches only the exact suffixes ".gif" and ".GIF", so a path ending in
        // ".Gif" takes the static branch. Both branches use initGlideOption, which skips the
        // memory and disk caches.
        if (X7Util.allIsNotKong(path) && (path.endsWith(".gif") || path.endsWith(".GIF"))) {
            Glide.with(helper.getContext()).asGif().load(path).apply(initGlideOption()).into(imageView);
        } else {
            Glide.with(helper.getContext()).load(path).apply(initGlideOption()).into(imageView);
        }
        // Sticker views are not added to messageViewMap, so the viewer gets no screen rectangle
        // for them.
        onImageViewClick(helper, historyMsgSection, imageView);
    }

    /**
     * The play icon is shown here only; convert hides it first because holders are reused across
     * message types.
     */
    private void setVideoMsgStyle(BaseViewHolder helper, HistoryMsgSection historyMsgSection, ImageView imageView, ImageView videoIconIv) {
        videoIconIv.setVisibility(View.VISIBLE);

        X7VideoShareMessageBean bean = ((VideoShareAttachment) historyMsgSection.imMessage.getAttachment())
                .getX7VideoShareMessageBean();
        loadVideoCover(imageView, bean);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured when the view is bound; the last argument is a fixed source
                // tag string.
                XIMCCUtil.callMarket().jumpToFlowVideoCommentActivity(helper.getContext(), bean.gid, bean.gametype, bean.comment_id, "TeamMessageFragment");
            }
        });
    }

    /**
     * Both the cover request and the fallback frame request use the application context,
     * center-crop and rounded corners; only the fallback has a placeholder drawable.
     */
    private void loadVideoCover(ImageView imageView, X7VideoShareMessageBean bean) {
        // The request is bound to the view with into(), so a rebind of the view cancels it.
        // RoundedCorners(7) rounds the corners by 7 pixels.
        // 封面加载失败时取视频帧作为封面
        Glide.with(AppContextHolder.getContext()).asBitmap().load(bean.video_cover).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(7)))).error(Glide.with(AppContextHolder.getContext()).asBitmap().load(bean.videoUrl).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(7))).frame(1L).placeholder(R.drawable.x7_glide_default_picture))).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning true marks the failure as handled. The error() request above then loads
                // the frame at 1 microsecond of the video into the view.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setImageBitmap(resource);
                // Returning false lets the view target complete as well; the bitmap is already
                // shown.
                return false;
            }
        }).into(imageView);
    }

    /**
     * @param path 如果为图片路径返回RequestBuilder<Bitmap>,返回常规请求构造器
     *             如果为Gif图片路径，返回RequestBuilder<GifDrawable>,返回的是针对 GifDrawable 的请求构造器
     */
    private RequestBuilder getRequestBuilder(String path) {
        // The GIF branch applies no options, so it has no placeholder or error drawable. The
        // bitmap branch fits the image to center, bypasses the memory cache and uses
        // nim_image_default for both the placeholder and the error drawable. Callers still have to
        // call load() and into().
        RequestBuilder requestBuilder;
        if (ImageUtil.isGif(path)) {
            requestBuilder = Glide.with(AppContextHolder.getContext()).asGif();
        } else {
            RequestOptions requestOptions = new RequestOptions().fitCenter().disallowHardwareConfig().skipMemoryCache(true).placeholder(R.drawable.nim_image_default).error(R.drawable.nim_image_default);
            requestBuilder = Glide.with(AppContextHolder.getContext()).asBitmap().apply(requestOptions);
        }
        return requestBuilder;
    }

    private RequestOptions glideOptions;

    /**
     * Built lazily once per adapter and reused for every sticker load.
     */
    private RequestOptions initGlideOption() {
        if (glideOptions == null) {
            glideOptions = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.x7base_default_img_failed)
                    .placeholder(R.drawable.x7base_default_img_failed)
                    .disallowHardwareConfig()
                    .format(DecodeFormat.PREFER_ARGB_8888);
        }
        return glideOptions;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HistoryMsgSection item) {
        helper.setText(R.id.history_picture_title_tv, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryMsgSection historyMsgSection, int position, boolean isScrolling) {
        // Any exception during binding, such as a failed attachment cast, is logged, and the row
        // keeps whatever it showed before.
        try {
            ImageView imageView = helper.getView(R.id.history_picture_iv);
            ImageView iconIv = helper.getView(R.id.history_video_icon);
            // A recycled holder's view no longer belongs to the message it was registered for.
            messageViewMap.values().remove(imageView);
            // The icon is hidden before dispatch so a holder reused from a video row does not keep
            // it.
            iconIv.setVisibility(View.GONE);
            // Checks run in order: video share, then sticker; anything else is treated as a
            // file-based picture.
            if (historyMsgSection.imMessage.getAttachment() instanceof VideoShareAttachment) {
                setVideoMsgStyle(helper, historyMsgSection, imageView, iconIv);
            } else if (historyMsgSection.imMessage.getAttachment() instanceof StickerAttachment) {
                setStickerMsgStyle(helper, historyMsgSection, imageView);
            } else {
                setPictureMsgStyle(helper, historyMsgSection, imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }

    /**
     * description: 设置图片
     */
    public void setImageView(IMMessage message, ImageView imageView) {
        try {
            // The cast fails for non-file attachments; the catch below logs that and leaves the
            // view unchanged.
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String path, thumbPath, extension;
            path = attachment.getPath();
            thumbPath = attachment.getUrl();
            extension = attachment.getExtension();
            // Uses the local file when a path exists, otherwise the remote URL, otherwise the
            // default drawable. The extension, not the path, decides between the GIF and bitmap
            // builders.
            if (!TextUtils.isEmpty(path)) {
                getRequestBuilder(extension).load(new File(path)).into(imageView);
            } else if (TextUtils.isEmpty(thumbPath)) {
                imageView.setImageResource(R.drawable.nim_image_default);
            } else {
                getRequestBuilder(extension).load(thumbPath).into(imageView);
            }
            if (message.getAttachment() instanceof ImageAttachment) {
                // Keyed by message uuid so the click handler can report each image's on-screen
                // rectangle; a view's entry is removed when its holder is bound again.
                messageViewMap.put(message.getUuid(), imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.stackTraceOf(e));
        }
    }
}
