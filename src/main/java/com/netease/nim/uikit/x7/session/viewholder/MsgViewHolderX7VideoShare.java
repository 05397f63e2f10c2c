/*
 * Renders a shared-video card message. In the SDK environment the layout holds only a notice text,
 * and binding just sets the "not supported" string. Otherwise the card's game avatar, name,
 * optional share text, cover and author come from the attachment's bean. The cover is loaded
 * through a Glide future target kept in a field, so the next bind can cancel the previous request
 * before starting its own. When the cover fails, a frame of the video is used instead. Tapping the
 * card opens the video's comment screen, or hands off to the message event listener when the user
 * has no mid or is a tourist account.
 */
package com.netease.nim.uikit.x7.session.viewholder;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.X7VideoShareMessageBean;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.utils.ArrayUtils;

/**
 * 流式视频分享卡片
 */

public class MsgViewHolderX7VideoShare extends MsgViewHolderBase {

    /**
     * Set only in the SDK environment.
     */
    private TextView x7NimMessageShareSdkItemTextTv;

    /**
     * This field and the view fields below it are set only outside the SDK environment, so
     * bindContentView touches them only in its non-SDK branch.
     */
    private ConstraintLayout x7ImNimMessageItemVideoShareRootView;
    private ImageView x7ImNimMessageItemVideoShareGameAvatarIv;
    private TextView x7ImNimMessageItemVideoShareGameNameTv;
    private TextView x7ImNimMessageItemVideoShareInfoTv;
    private ImageView x7ImNimMessageItemVideoShareCoverTv;
    private LinearLayout x7ImNimMessageItemVideoShareAuthorLl;
    private ImageView x7ImNimMessageItemVideoShareAuthorAvatarIv;
    private TextView x7ImNimMessageItemVideoShareAuthorNameTv;
    /**
     * Pending cover request from the last bind; clearing it before a new load cancels an earlier
     * request still in flight, instead of letting it set its bitmap into this recycled holder's
     * cover.
     */
    private FutureTarget<Bitmap> videoCoverTarget;


    public MsgViewHolderX7VideoShare(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // inflateContentView and bindContentView branch on the same check, so the fields they use
        // always match the layout chosen here.
        if (XIM.ENVIRONMENT.isSdk()) {//sdk版本
            return R.layout.x7_im_nim_message_item_share_sdk;
        } else {//全量版本
            return R.layout.x7_im_nim_message_item_video_share;
        }
    }


    @Override
    protected void inflateContentView() {
        if (XIM.ENVIRONMENT.isSdk()) {//sdk版本
            x7NimMessageShareSdkItemTextTv = (TextView) findViewById(R.id.nim_message_share_sdk_item_text_body);
        } else {//全量版本
            x7ImNimMessageItemVideoShareRootView = (ConstraintLayout) findViewById(R.id.x7_im_nim_message_item_video_share_rootView);
            x7ImNimMessageItemVideoShareGameAvatarIv = (ImageView) findViewById(R.id.x7_im_nim_message_item_video_share_game_avatar_iv);
            x7ImNimMessageItemVideoShareGameNameTv = (TextView) findViewById(R.id.x7_im_nim_message_item_video_share_game_name__tv);
            x7ImNimMessageItemVideoShareInfoTv = (TextView) findViewById(R.id.x7_im_nim_message_item_video_share_info__tv);
            x7ImNimMessageItemVideoShareCoverTv = (ImageView) findViewById(R.id.x7_im_nim_message_item_video_share_Cover__tv);
            x7ImNimMessageItemVideoShareAuthorLl = (LinearLayout) findViewById(R.id.x7_im_nim_message_item_video_share_Author__ll);
            x7ImNimMessageItemVideoShareAuthorAvatarIv = (ImageView) findViewById(R.id.x7_im_nim_message_item_video_share_Author_avatar_iv);
            x7ImNimMessageItemVideoShareAuthorNameTv = (TextView) findViewById(R.id.x7_im_nim_message_item_video_share_Author_name_tv);

        }
    }

    @Override
    protected void bindContentView() {

        if (XIM.ENVIRONMENT.isSdk()) {
            x7NimMessageShareSdkItemTextTv.setText(AppContextHolder.getString(R.string.x7_not_support_share_video_message));
        } else {
            VideoShareAttachment attachment = (VideoShareAttachment) message.getAttachment();
            // A null attachment or bean returns before anything is set, leaving the previous
            // bind's content and listeners in place.
            if (null == attachment) {
                return;
            }
            final X7VideoShareMessageBean bean = attachment.getX7VideoShareMessageBean();
            if (null == bean) {
                return;
            }
            Glide.with(AppContextHolder.getContext())
                    .load(bean.gameAvatar)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(12)))
                    .into(x7ImNimMessageItemVideoShareGameAvatarIv);
            x7ImNimMessageItemVideoShareGameNameTv.setText(bean.gameName);
            // The info line is hidden when ArrayUtils reports share_text empty, and made visible
            // again otherwise, because a recycled holder may have hidden it.
            if (ArrayUtils.isEmpty(bean.share_text)) {
                x7ImNimMessageItemVideoShareInfoTv.setVisibility(View.GONE);
            } else {
                x7ImNimMessageItemVideoShareInfoTv.setVisibility(View.VISIBLE);
                x7ImNimMessageItemVideoShareInfoTv.setText(bean.share_text);
            }

            loadVideoCover(bean);

            Glide.with(AppContextHolder.getContext())
                    .load(bean.authorAvatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(x7ImNimMessageItemVideoShareAuthorAvatarIv);
            x7ImNimMessageItemVideoShareAuthorNameTv.setText(bean.authorName);

            x7ImNimMessageItemVideoShareRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation needs a non-empty mid and a non-tourist account; otherwise the
                    // tap is passed to the global message event listener, when one is set, and
                    // goes no further.
                    if (!StringUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) || XIMUserManager.getInstance().isTouristAccount()) {
                        if (NimUIKitImpl.getMsgEventListener() != null) {
                            NimUIKitImpl.getMsgEventListener().onVideoShareMsgClicked(context);
                        }
                        return;
                    }
                    XIMCCUtil.callMarket().jumpToFlowVideoCommentActivity(context, bean.gid, bean.gametype, bean.comment_id, "TeamMessageFragment");
                }
            });
            // Falls through to the adapter's event listener only when onItemLongClick returns
            // false; returning true consumes the press.
            this.longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!MsgViewHolderX7VideoShare.this.onItemLongClick() && MsgViewHolderX7VideoShare.this.getMsgAdapter().getEventListener() != null) {
                        MsgViewHolderX7VideoShare.this.getMsgAdapter().getEventListener().onViewHolderLongClick(MsgViewHolderX7VideoShare.this.contentContainer, MsgViewHolderX7VideoShare.this.view, MsgViewHolderX7VideoShare.this.message);
                        return true;
                    }

                    return false;
                }
            };
            x7ImNimMessageItemVideoShareRootView.setOnLongClickListener(this.longClickListener);
        }
    }

    /**
     * submit() loads into a FutureTarget rather than the view, so the bitmap reaches the cover
     * only through onResourceReady below.
     */
    private void loadVideoCover(final X7VideoShareMessageBean bean) {
        if (videoCoverTarget != null) {
            Glide.with(AppContextHolder.getContext()).clear(videoCoverTarget);
        }
        // Also clears any request aimed directly at the cover view, such as the first-frame
        // fallback started by an earlier bind.
        Glide.with(AppContextHolder.getContext()).clear(x7ImNimMessageItemVideoShareCoverTv);
        videoCoverTarget = Glide.with(AppContextHolder.getContext())
                .asBitmap()
                .load(bean.video_cover)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(7))))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        //封面加载失败时用视频第一帧
                        Glide.with(AppContextHolder.getContext())
                                .load(bean.videoUrl)
                                .apply(new RequestOptions()
                                        .frame(1)
                                        .placeholder(R.drawable.x7_glide_default_picture))
                                .apply(RequestOptions.bitmapTransform(new MultiTransformation(
                                        new CenterCrop(),
                                        new RoundedCorners(7))))
                                .into(x7ImNimMessageItemVideoShareCoverTv);
                        // Returning false lets Glide finish its own failure handling; the future
                        // target has no view, so nothing more is drawn.
                        return false;
                    }


                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Copies the decoded bitmap into the view by hand, since the future target
                        // does not display it; returning false leaves Glide's normal completion in
                        // place.
                        x7ImNimMessageItemVideoShareCoverTv.setImageBitmap(resource);
                        return false;
                    }
                })
                .submit();
    }
}
