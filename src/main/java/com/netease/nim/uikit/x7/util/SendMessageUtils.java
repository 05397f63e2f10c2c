package com.netease.nim.uikit.x7.util;

import android.text.TextUtils;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.bean.X7DealShareMessageBean;
import com.netease.nim.uikit.x7.bean.X7VideoShareMessageBean;
import com.netease.nim.uikit.x7.bean.eventbus.SendMessageRefreshLocalEvent;
import com.netease.nim.uikit.x7.push.DemoPushContentProvider;
import com.netease.nim.uikit.x7.session.extension.CustomAttachment;
import com.netease.nim.uikit.x7.session.extension.DealShareAttachment;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.bean.IMShareConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Sending helpers of the x7 chats: the push text and payload of a message, and the share that
 * another screen asked for (a video or a deal) once its team chat is open.
 */
public class SendMessageUtils {

    /** The share to send when the team chat opens; set together with isAddShareMessage. */
    public static IMShareConfig imShareConfig;

    /** Whether the team chat should send imShareConfig when it opens. */
    public static boolean isAddShareMessage;

    /** Gives the message the push text and payload of the registered push content provider. */
    public static void appendPushConfig(IMMessage message) {
        Object provider = NimUIKitImpl.getCustomPushContentProvider();
        if (!(provider instanceof DemoPushContentProvider) || message == null) {
            return;
        }
        DemoPushContentProvider pushProvider = (DemoPushContentProvider) provider;
        String content = pushProvider.getPushContent(message);
        Map<String, Object> payload = pushProvider.getPushPayload(message);
        if (!TextUtils.isEmpty(content)) {
            message.setPushContent(content);
        }
        if (payload != null) {
            message.setPushPayload(payload);
        }
    }

    /**
     * Sends the share to its team as a deal share (tag "2") or a video share (any other tag), and
     * shows it in the open chat.
     */
    public static void sendShareMessage(IMShareConfig config) {
        if (config == null || TextUtils.isEmpty(config.getImGroupId())) {
            return;
        }
        CustomAttachment attachment;
        if (IMShareConfig.DEAL_TAG.equals(config.getTag())) {
            X7DealShareMessageBean bean = new X7DealShareMessageBean();
            bean.gameAvatar = config.getGameLogo();
            bean.gameName = config.getGameName();
            bean.os_type = config.getOsType();
            bean.info = config.getShareInfo();
            bean.role_id = config.getRoleId();
            bean.share_text = config.getShareText();
            bean.one_desc = config.getAccountDes();
            bean.price = config.getAccountFee();
            DealShareAttachment deal = new DealShareAttachment();
            deal.setX7DealShareMessageBean(bean);
            attachment = deal;
        } else {
            X7VideoShareMessageBean bean = new X7VideoShareMessageBean();
            bean.video_cover = config.getCoverVideo();
            bean.authorAvatar = config.getAuthorAvatar();
            bean.authorName = config.getAuthorName();
            bean.gameName = config.getGameName();
            bean.gameAvatar = config.getGameLogo();
            bean.comment_id = config.getCommentId();
            bean.share_text = config.getShareText();
            bean.gid = config.getGameGid();
            bean.gametype = config.getGameType();
            bean.videoUrl = config.getVideoUrl();
            VideoShareAttachment video = new VideoShareAttachment();
            video.setX7VideoShareMessageBean(bean);
            attachment = video;
        }
        IMMessage message = MessageBuilder.createCustomMessage(config.getImGroupId(), SessionTypeEnum.Team,
                config.getShareText(), attachment);
        X7Util.addExtraMessageData(message);
        appendPushConfig(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        EventBus.getDefault().post(new SendMessageRefreshLocalEvent(message));
    }
}
