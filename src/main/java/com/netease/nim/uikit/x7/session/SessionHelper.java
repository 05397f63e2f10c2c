package com.netease.nim.uikit.x7.session;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.session.extension.BlessingBagAttachment;
import com.netease.nim.uikit.x7.session.extension.CustomAttachParser;
import com.netease.nim.uikit.x7.session.extension.DealShareAttachment;
import com.netease.nim.uikit.x7.session.extension.ReplyMessageAttachment;
import com.netease.nim.uikit.x7.session.extension.SpecialNoticeAttachment;
import com.netease.nim.uikit.x7.session.extension.StickerAttachment;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.netease.nim.uikit.x7.session.viewholder.MsgViewHolderSticker;
import com.netease.nim.uikit.x7.session.viewholder.MsgViewHolderX7BlessingBag;
import com.netease.nim.uikit.x7.session.viewholder.MsgViewHolderX7DealShare;
import com.netease.nim.uikit.x7.session.viewholder.MsgViewHolderX7Notice;
import com.netease.nim.uikit.x7.session.viewholder.MsgViewHolderX7Reply;
import com.netease.nim.uikit.x7.session.viewholder.MsgViewHolderX7VideoShare;
import com.netease.nim.uikit.yunxin.activity.SDKTeamMessageFragmentActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The x7 chats: their custom messages (parser and row binders), their customization, and opening
 * them.
 */
public class SessionHelper {

    private static SessionCustomization teamCustomization;

    /** Registers the custom message parser and the row binder of each custom message. */
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        MsgViewHolderFactory.register(StickerAttachment.class, MsgViewHolderSticker.class);
        MsgViewHolderFactory.register(BlessingBagAttachment.class, MsgViewHolderX7BlessingBag.class);
        MsgViewHolderFactory.register(DealShareAttachment.class, MsgViewHolderX7DealShare.class);
        MsgViewHolderFactory.register(VideoShareAttachment.class, MsgViewHolderX7VideoShare.class);
        MsgViewHolderFactory.register(ReplyMessageAttachment.class, MsgViewHolderX7Reply.class);
        MsgViewHolderFactory.register(SpecialNoticeAttachment.class, MsgViewHolderX7Notice.class);
    }

    /** Team chats send stickers as {@link StickerAttachment}s. */
    public static SessionCustomization getTeamCustomization(String teamId) {
        if (teamCustomization == null) {
            teamCustomization = new TeamCustomization();
        }
        return teamCustomization;
    }

    private static class TeamCustomization extends SessionCustomization {
        @Override
        public MsgAttachment createStickerAttachment(String category, String item) {
            return new StickerAttachment(category, item);
        }
    }

    public static void startTeamSession(Context context, String teamId) {
        startTeamSession(context, teamId, null);
    }

    /** Opens the team chat: the SDK's own host in SDK mode, the team chat screen otherwise. */
    public static void startTeamSession(Context context, String teamId, IMMessage anchor) {
        if (XIM.ENVIRONMENT.isSdk()) {
            SDKTeamMessageFragmentActivity.start(context, teamId);
        } else {
            TeamMessageActivity.start(context, teamId, getTeamCustomization(teamId), null, anchor);
        }
    }

    /** Opens the one-to-one chat with the account. */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        P2PMessageActivity.start(context, account, anchor);
    }

    /**
     * The message to show in the picture viewer for a sticker message: the sticker message itself,
     * whose picture the viewer finds by its catalog and name.
     */
    public static IMMessage convertStickerToImageAttachment(IMMessage message) {
        return message;
    }
}
