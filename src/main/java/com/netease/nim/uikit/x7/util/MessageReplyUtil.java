/*
 * Builds the preview strip shown above the input box while a message is being replied to.
 * setReplayView inflates a layout chosen by environment and fills it with the sender name and, by
 * message type, the quoted text, the image, or a picture of a share card. It then swaps the strip
 * into the host's reply container and posts an InputPanelAitEvent. Share cards are inflated
 * off-screen, measured to the screen, drawn into a bitmap and shown at half size in an ImageView.
 * Glide listeners redraw that bitmap as each card picture arrives, using paired view tags to find
 * the preview and to skip it once the preview holds another card.
 */
package com.netease.nim.uikit.x7.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.X7DealShareMessageBean;
import com.netease.nim.uikit.x7.bean.X7VideoShareMessageBean;
import com.netease.nim.uikit.x7.bean.eventbus.InputPanelAitEvent;
import com.netease.nim.uikit.x7.session.extension.DealShareAttachment;
import com.netease.nim.uikit.x7.session.extension.ReplyMessageAttachment;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MessageReplyUtil {

    /**
     * Shows message as the reply target inside rootView's message_reply_fl. Text messages and
     * messages with a ReplyMessageAttachment show text; images show a thumbnail only in the market
     * environment and a fixed label elsewhere; video and deal shares show a half-size snapshot of
     * the card; any other type or attachment shows only the sender line. Any exception is printed
     * and logged rather than thrown, and if it happens before the final container steps, the
     * previous reply view stays and no event is posted.
     */
    public static void setReplayView(MessageListPanelEx messageListPanel, Context context, IMMessage message, MsgTypeEnum type, View rootView) {
        try {
            int resId;
            if (XIM.ENVIRONMENT.isSdk()) {
                resId = R.layout.x7_replay_content_view_sdk;
            } else {
                resId = R.layout.x7_replay_content_view;
            }
            // Inflated with a null parent, so the root's layout_ attributes are ignored and
            // replyFl gives it default layout params when it is added below.
            View replyView = LayoutInflater.from(context).inflate(resId, null, false);
            TextView senderNickTv = replyView.findViewById(R.id.message_sender_nick_tv);
            ImageView closeIv = replyView.findViewById(R.id.replied_close_iv);
            ImageView shareIv = replyView.findViewById(R.id.replied_message_share_iv);
            ViewGroup replyFl = rootView.findViewById(R.id.message_reply_fl);

            // Closing clears the panel's pending reply, then empties and hides the container. It
            // posts the counterpart of the event sent at the end of setReplayView, with false
            // instead of true.
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭回复
                    messageListPanel.repliedMessage = null;
                    replyFl.removeAllViews();
                    replyFl.setVisibility(View.GONE);
                    // 发出关闭@事件
                    InputPanelAitEvent inputPanelAitEvent = new InputPanelAitEvent(message, false);
                    EventBus.getDefault().post(inputPanelAitEvent);
                }
            });
            // getNameText returns an empty string outside team sessions, so there the line shows
            // only the full-width colon.
            senderNickTv.setText(getNameText(message) + "：");
            if (type == MsgTypeEnum.text) {
                setTextRepliedContent(message, replyView);
            } else if (type == MsgTypeEnum.image) {
                // Only the market environment loads the picture; elsewhere the fixed reply-picture
                // string is shown instead.
                if (XIM.ENVIRONMENT.isMarket()) {
                    setImageRepliedContent(message, replyView);
                } else {
                    TextView repliedMessageTextView = replyView.findViewById(R.id.replied_message_text_tv);
                    repliedMessageTextView.setText(AppContextHolder.getString(R.string.x7_reply_picture));
                    repliedMessageTextView.setVisibility(View.VISIBLE);
                }
            } else if (type == MsgTypeEnum.custom) {
                // The share card is never added to replyView; setChangeSizeShareView lays it out
                // off-screen and shows only its scaled snapshot in shareIv.
                View shareView = null;
                if (message.getAttachment() instanceof VideoShareAttachment) {
                    shareView = setVideoShareRepliedContent(context, ((VideoShareAttachment) message.getAttachment()).getX7VideoShareMessageBean());
                    setChangeSizeShareView(shareIv, shareView);
                } else if (message.getAttachment() instanceof DealShareAttachment) {
                    shareView = setDealShareRepliedContent(context, ((DealShareAttachment) message.getAttachment()).getX7DealShareMessageBean());
                    setChangeSizeShareView(shareIv, shareView);
                } else if (message.getAttachment() instanceof ReplyMessageAttachment) {
                    setTextRepliedContent(message, replyView);
                }
            }
            // The new view replaces any earlier reply preview, so the container holds one reply at
            // a time.
            replyFl.setVisibility(View.VISIBLE);
            replyFl.removeAllViews();
            replyFl.addView(replyView);
            //发出@事件
            InputPanelAitEvent inputPanelAitEvent = new InputPanelAitEvent(message, true);
            EventBus.getDefault().post(inputPanelAitEvent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Inflates a video share card that is never attached to a window. In the SDK environment it
     * carries only a not-supported notice. Otherwise it is filled from bean, and a null bean
     * leaves the inflated layout unfilled. Each picture request reports to REDRAW_SHARE_VIEW, so
     * the snapshot taken by setChangeSizeShareView is refreshed when pictures arrive later.
     */
    public static View setVideoShareRepliedContent(Context context, X7VideoShareMessageBean bean) {
        int resId;
        if (XIM.ENVIRONMENT.isSdk()) {
            resId = R.layout.x7_im_nim_message_item_share_sdk;
        } else {
            resId = R.layout.x7_im_nim_message_item_video_share;
        }
        View cardView = LayoutInflater.from(context).inflate(resId, null, false);

        if (XIM.ENVIRONMENT.isSdk()) {
            //SDK 模式下只显示不支持分享的提示
            TextView textView = cardView.findViewById(R.id.nim_message_share_sdk_item_text_body);
            textView.setText(AppContextHolder.getString(R.string.x7_not_support_share_video_message));
        } else {
            ImageView gameAvatarIV = cardView.findViewById(R.id.x7_im_nim_message_item_video_share_game_avatar_iv);
            TextView gameNameTV = cardView.findViewById(R.id.x7_im_nim_message_item_video_share_game_name__tv);
            TextView tvInfo = cardView.findViewById(R.id.x7_im_nim_message_item_video_share_info__tv);
            ImageView ivCover = cardView.findViewById(R.id.x7_im_nim_message_item_video_share_Cover__tv);
            LinearLayout llAuthor = cardView.findViewById(R.id.x7_im_nim_message_item_video_share_Author__ll);
            ImageView authorAvatarIV = cardView.findViewById(R.id.x7_im_nim_message_item_video_share_Author_avatar_iv);
            TextView authorNameTv = cardView.findViewById(R.id.x7_im_nim_message_item_video_share_Author_name_tv);

            if (bean != null) {
                // Loads through the application context, so the request follows the application's
                // lifecycle rather than an activity's.
                Glide.with(AppContextHolder.getContext())
                        .load(bean.gameAvatar)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                        .listener(REDRAW_SHARE_VIEW)
                        .into(gameAvatarIV);
                gameNameTV.setText(bean.gameName);

                if (ArrayUtils.isEmpty(bean.share_text)) {
                    tvInfo.setVisibility(View.GONE);
                } else {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(bean.share_text);
                }

                // The cover falls back to a frame of the video when it fails; see loadVideoCover.
                loadVideoCover(ivCover, bean);

                Glide.with(AppContextHolder.getContext())
                        .load(bean.authorAvatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .listener(REDRAW_SHARE_VIEW)
                        .into(authorAvatarIV);
                authorNameTv.setText(bean.authorName);
            }
        }
        return cardView;
    }

    /**
     * Builds a deal share card the same way as setVideoShareRepliedContent. In the non-SDK case,
     * os_type picks the colour scheme and icon, and the price is set as styled HTML with a small
     * currency sign and a large integer part.
     */
    public static View setDealShareRepliedContent(Context context, X7DealShareMessageBean bean) {
        int resId;
        if (XIM.ENVIRONMENT.isSdk()) {
            resId = R.layout.x7_im_nim_message_item_share_sdk;
        } else {
            resId = R.layout.x7_im_nim_message_item_deal_share;
        }
        View cardView = LayoutInflater.from(context).inflate(resId, null, false);


        if (XIM.ENVIRONMENT.isSdk()) {
            //SDK 模式下只显示不支持分享的提示
            TextView textView = cardView.findViewById(R.id.nim_message_share_sdk_item_text_body);
            textView.setText(AppContextHolder.getString(R.string.x7_not_support_share_deal_message));
        } else {
            ConstraintLayout rootView = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_rootView);
            LinearLayout llOsType = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_os_type_ll);
            ImageView osIconIv = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_os_icon_iv);
            TextView osNameTv = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_os_name_tv);
            TextView tvOneDesc = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_one_desc_tv);
            ImageView ivArrow = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_arrow_iv);

            ImageView gameAvatarIV = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_game_avatar__iv);
            LinearLayout linearLayout = cardView.findViewById(R.id.linearLayout);
            TextView gameNameTV = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_game_name__tv);
            TextView priceTV = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_price__tv);
            View lineV = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_lien__view);
            TextView tvInfo = cardView.findViewById(R.id.x7_im_nim_message_item_deal_share_info__tv);

            if (bean != null) {
                // "1" selects the iOS style and "3" the H5 style; any other value, null included,
                // falls back to the Android style.
                if ("1".equals(bean.os_type)) {
                    ivArrow.setBackgroundResource(R.drawable.x7_deal_share_ios_arrow);
                    rootView.setBackgroundResource(R.drawable.bg_stroke_d7f3fa_corner_10);
                    llOsType.setBackgroundResource(R.drawable.x7_os_type_ios_bg);
                    osIconIv.setImageResource(R.drawable.x7_ios_icon);
                    osNameTv.setText(R.string.x7_ios);
                } else if ("3".equals(bean.os_type)) {
                    ivArrow.setBackgroundResource(R.drawable.x7_deal_share_h5_arrow);
                    rootView.setBackgroundResource(R.drawable.bg_stroke_f1e6d7_corner_10);
                    llOsType.setBackgroundResource(R.drawable.x7_os_type_h5_bg);
                    // The H5 style has no icon, so the icon view is hidden instead of given an
                    // image.
                    osIconIv.setVisibility(View.GONE);
                    osNameTv.setText(R.string.x7_h5);
                } else {
                    ivArrow.setBackgroundResource(R.drawable.x7_deal_share_android_arrow);
                    rootView.setBackgroundResource(R.drawable.bg_stroke_e3f3d0_corner_10);
                    llOsType.setBackgroundResource(R.drawable.x7_os_type_android_bg);
                    osIconIv.setImageResource(R.drawable.x7_android_icon);
                    osNameTv.setText(R.string.x7_android);
                }

                // one_desc takes priority; info is shown only when one_desc is empty.
                if (ArrayUtils.isNotEmpty(bean.one_desc)) {
                    tvOneDesc.setText(bean.one_desc);
                } else {
                    tvOneDesc.setText(bean.info);
                }

                Glide.with(AppContextHolder.getContext())
                        .load(bean.gameAvatar)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(25)))
                        .listener(REDRAW_SHARE_VIEW)
                        .into(gameAvatarIV);
                gameNameTV.setText(bean.gameName);
                // Splitting on a literal dot with limit -1 keeps trailing empty parts. For
                // example, "12.50" gives ["12", "50"] and shows a small ¥, a big 12, then ".50"
                // with 50 small, while "12." gives ["12", ""], so strings[1] still exists.
                if (bean.price.contains(".")) {
                    String[] strings = bean.price.split("\\.", -1);
                    priceTV.setText(Html.fromHtml("<font><small>¥</small><big>" + strings[0] + "</big>" + ".<small>" + strings[1] + "</small>" + "</font>"));
                } else {
                    priceTV.setText(Html.fromHtml("<font><small>¥</small><big>" + bean.price + "</big></font>"));
                }

                // The divider follows the share text, so both are hidden together when there is
                // none.
                if (ArrayUtils.isEmpty(bean.share_text)) {
                    lineV.setVisibility(View.GONE);
                    tvInfo.setVisibility(View.GONE);
                } else {
                    tvInfo.setVisibility(View.VISIBLE);
                    lineV.setVisibility(View.VISIBLE);
                    tvInfo.setText(bean.share_text);
                }
            }
        }
        return cardView;
    }

    /**
     * Renders shareView into shareIv at half size. The tag key is the preview's own view id, used
     * only as a key. Calling this for another card retags shareIv, and that is what makes pending
     * redraws for the earlier card stop.
     */
    public static void setChangeSizeShareView(ImageView shareIv, View shareView) {
        // The card's pictures load later: each one that arrives draws the card into shareIv again
        // (redrawShareView), while shareIv still shows this card.
        shareView.setTag(R.id.replied_message_share_iv, shareIv);
        // Both tags are set before the snapshot. layoutView must then give the detached card a
        // size, because viewConversionBitmap cannot draw a zero-sized view. The result is halved,
        // for example 720x300 becomes 360x150.
        shareIv.setTag(R.id.replied_message_share_iv, shareView);
        //改变shareView的宽高
        layoutView(shareView);
        //获取shareView的截图
        Bitmap shareBitmap = viewConversionBitmap(shareView);
        //进行缩放
        Bitmap bitmap = zoomImg(shareBitmap, 0.5f);
        //设置shareIV的内容
        shareIv.setImageBitmap(bitmap);
    }

    /** Each picture of a share card, once shown, draws the card into its preview again. */
    private static final RequestListener<Drawable> REDRAW_SHARE_VIEW = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false keeps Glide's default failure handling; a failed picture triggers no
            // redraw.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // This listener is only attached to requests loaded into an ImageView inside a card,
            // so the target is a ViewTarget. Returning false lets Glide set the drawable itself,
            // and the redraw is posted so it runs after that.
            redrawShareView(((ViewTarget<?, ?>) target).getView());
            return false;
        }
    };

    /**
     * Captures the card holding view into its preview again, after the picture just loaded is set,
     * unless the preview has since been given another card.
     */
    private static void redrawShareView(View view) {
        // A card is never attached to a window, so getRootView climbs only to the card's inflated
        // root, which carries the tag set by setChangeSizeShareView. A card that never went
        // through that method has no ImageView tag and is ignored.
        View shareView = view.getRootView();
        Object tag = shareView.getTag(R.id.replied_message_share_iv);
        if (tag instanceof ImageView) {
            ImageView shareIv = (ImageView) tag;
            // Posting defers the capture until after the loaded picture is on its view. By then
            // the preview may hold another card, hence the identity check.
            shareIv.post(() -> {
                if (shareIv.getTag(R.id.replied_message_share_iv) == shareView) {
                    setChangeSizeShareView(shareIv, shareView);
                }
            });
        }
    }

    /**
     * Loads the message's image into the reply preview and shows the default image when there is
     * neither a path nor a URL. The cast expects a FileAttachment; any other or a null attachment
     * throws, and that is only logged after the image view has already been made visible.
     */
    public static void setImageRepliedContent(IMMessage message, View replyView) {

        try {
            ImageView imageView = replyView.findViewById(R.id.replied_message_image_iv);
            imageView.setVisibility(View.VISIBLE);

            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String path = attachment.getPath();
            String thumbPath = attachment.getUrl();
            String ext = attachment.getExtension();

            RequestBuilder requestBuild;
            // A non-empty local path wins over the URL, so a local copy is used before any network
            // load.
            if (!TextUtils.isEmpty(path)) {
                requestBuild = getRequestBuilder(ext).load(new File(path));
            } else if (!TextUtils.isEmpty(thumbPath)) {
                requestBuild = getRequestBuilder(ext).load(thumbPath);
            } else {
                imageView.setImageResource(R.drawable.nim_image_default);
                return;
            }

            requestBuild.into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }

    }

    /**
     * Picks the request type by extension. GIFs load as animated GIFs with no extra options.
     * Everything else loads as a fit-centred bitmap, with hardware bitmaps disallowed and the
     * default image used as placeholder and error.
     */
    private static RequestBuilder getRequestBuilder(String ext) {
        RequestBuilder requestBuilder;

        if (ImageUtil.isGif(ext)) {
            // gif
            requestBuilder = Glide.with(AppContextHolder.getContext()).asGif();
        } else {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .disallowHardwareConfig()
                    .placeholder(R.drawable.nim_image_default)
                    .error(R.drawable.nim_image_default);

            requestBuilder = Glide.with(AppContextHolder.getContext()).asBitmap().apply(options);
        }

        return requestBuilder;
    }

    /**
     * Shows the message content or, for a message with a ReplyMessageAttachment, the replyContent
     * of its bean instead. A null bean throws and is only logged.
     */
    public static void setTextRepliedContent(IMMessage message, View replyView) {

        try {
            TextView textView = replyView.findViewById(R.id.replied_message_text_tv);
            textView.setVisibility(View.VISIBLE);

            String content = message.getContent();

            // This check also covers a custom message routed here from setReplayView, whose plain
            // content is not what should be quoted.
            if (message.getAttachment() instanceof ReplyMessageAttachment) {
                ReplyMessageAttachment attachment = (ReplyMessageAttachment) message.getAttachment();
                content = attachment.getX7ReplyMessageBean().replyContent;
            }
            textView.setText(content);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }

    }

    /**
     * view转为bitmap
     */
    public static Bitmap viewConversionBitmap(View v) {
        // Width and height must already be positive, because createBitmap rejects zero; layoutView
        // gives a detached view that size.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        // The layout call just above sets the view's frame to the bitmap's size, so drawing fills
        // the bitmap exactly.
        v.draw(c);

        return bmp;
    }

    /**
     * 根据比例缩放图片
     */
    public static Bitmap zoomImg(Bitmap bm, float scale) {
        //获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();

        //取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The same factor on both axes keeps the aspect ratio, and filtering set to true smooths
        // the scaled pixels.
        matrix.postScale(scale, scale);

        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * Sizes a detached view as if it sat in a screen-sized window. It measures the view with
     * AT_MOST the display's pixel width and height, so wrap_content content can stay smaller, then
     * lays it out at the measured size. It needs a current activity from AppContextHolder to read
     * the display.
     */
    public static void layoutView(View v) {
        DisplayMetrics dm = new DisplayMetrics();
        AppContextHolder.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // This first layout gives the view a provisional full-screen frame; the layout after
        // measuring replaces it.
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Only team messages get a name, looked up from the team id and the sender account; other
     * session types yield an empty string.
     */
    public static String getNameText(IMMessage message) {
        String nameText = "";
        if (message.getSessionType() == SessionTypeEnum.Team) {
            nameText =
                    TeamHelper.getDisplayNameWithoutMe(message.getSessionId(),
                            message.getFromAccount());
        }

        return nameText;
    }

    /**
     * Uses submit(), so Glide draws into no view; the listener puts the bitmap on ivCover and
     * starts the redraw itself. If the cover fails, a video frame at one microsecond is loaded
     * into ivCover instead, with the same crop and corners and with REDRAW_SHARE_VIEW attached.
     * messageBean must be non-null.
     */
    private static void loadVideoCover(ImageView ivCover, X7VideoShareMessageBean messageBean) {
        Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(messageBean.video_cover)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(7))))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // This fallback request has a view target, so Glide sets its image and the
                        // shared listener handles the redraw.
                        Glide.with(AppContextHolder.getContext())
                                .load(messageBean.videoUrl)
                                .apply(new RequestOptions().frame(1L).placeholder(R.drawable.x7_glide_default_picture))
                                .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(7))))
                                .listener(REDRAW_SHARE_VIEW)
                                .into(ivCover);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // With no view target, the bitmap has to be set here before the card is
                        // redrawn.
                        ivCover.setImageBitmap(resource);
                        redrawShareView(ivCover);
                        return false;
                    }
                })
                .submit();
    }
}
