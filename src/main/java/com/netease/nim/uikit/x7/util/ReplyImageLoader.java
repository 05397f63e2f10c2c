/*
 * Sizes and loads the thumbnail of an image or video message into its view. Dimensions come from
 * the local file when it decodes, otherwise from the attachment. They are fitted between edge
 * limits taken as fractions of the screen width, which are larger in the market environment. With
 * no path, a default image is loaded instead.
 */
package com.netease.nim.uikit.x7.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.utils.im.sys.DensityUtil;

import java.io.File;

public class ReplyImageLoader {

    public static void loadThumbnailImage(String path, final IMMessage message, MsgThumbImageView thumb, String thumbUrl) {
        // The size is set before loading so the view already has its final bounds; the loader gets
        // the maximum edge for both sides.
        setImageSize(path, message, thumb);
        if (path != null) {
            thumb.loadAsPath(path, getImageMaxEdge(), getImageMaxEdge(), maskBg(), thumbUrl);
        } else {
            thumb.loadAsResource(R.drawable.nim_image_default, maskBg());
        }
    }

    /**
     * If neither the file nor the message type gives dimensions, the view's layout params are left
     * unchanged.
     */
    public static void setImageSize(String path, final IMMessage message, ImageView thumb) {
        int[] bounds = null;
        if (path != null) {
            // 从文件中读取
            bounds = BitmapDecoder.decodeBound(new File(path));
        }
        if (bounds == null) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment attachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            }
        }

        if (bounds != null) {
            // 按照显示大小，重新计算显示区域
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1],
                    getImageMaxEdge(),
                    getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, thumb);
        }
    }

    /**
     * Only file attachments are requested from the SDK's message service; other messages are left
     * alone.
     */
    public static void downloadAttachment(final IMMessage message) {
        if (message.getAttachment() != null && message.getAttachment() instanceof FileAttachment) {
            NIMClient.getService(MsgService.class).downloadAttachment(message, true);
        }
    }

    /**
     * On a 1080-pixel-wide screen this is 556 in the market environment (1080 × 0.515625 =
     * 556.875, truncated) and 337 elsewhere.
     */
    public static int getImageMaxEdge() {
        if (XIM.ENVIRONMENT.isMarket()) {
            return (int) (DensityUtil.screenWidth * 0.515625);
        } else {
            return (int) (DensityUtil.screenWidth * 0.3125);
        }

    }

    /**
     * On a 1080-pixel-wide screen this is 256 in the market environment and 202 elsewhere.
     */
    public static int getImageMinEdge() {
        if (XIM.ENVIRONMENT.isMarket()) {
            return (int) (DensityUtil.screenWidth * 0.2375);
        } else {
            return (int) (DensityUtil.screenWidth * 0.1875);
        }

    }

    private static int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }

    /**
     * Each view must already have layout params. They are changed in place and set again so the
     * new size takes effect.
     */
    public static void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
