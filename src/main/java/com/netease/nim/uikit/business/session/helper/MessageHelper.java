/*
 * Handles message revocation through a lazily created singleton. For a revoke notification,
 * onRevokeMessage first clears the stored special notice when the revoked team custom message
 * carries a notice matching the saved one. It then writes a local tip message in the revoked
 * message's place, unless the notification's custom info marks the revoke to be ignored. The
 * IMMessage overload writes the same kind of tip for a message and tip text that the caller
 * supplies. Tips are saved locally as successful, do not add to the unread count, and take the
 * revoked message's time so they sort where it stood.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.SharedPreferences;

import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.x7.bean.SpecialNoticeBean;
import com.netease.nim.uikit.x7.bean.eventbus.HaveNewSpecialEvent;
import com.netease.nim.uikit.x7.session.extension.SpecialNoticeAttachment;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MessageHelper {

    public static MessageHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance.
     */
    static class InstanceHolder {
        final static MessageHelper instance = new MessageHelper();
    }

    /**
     * 撤回群自定义消息时，清除本地保存的特别公告
     */
    private void revokeCustomGroupMessage(RevokeMsgNotification msg) {
        try {
            if (msg.getMessage().getSessionType() != SessionTypeEnum.Team) {
                return;
            }

            if (msg.getMessage().getMsgType() != MsgTypeEnum.custom) {
                return;
            }
            MsgAttachment attachment = msg.getMessage().getAttachment();
            if (attachment instanceof SpecialNoticeAttachment) {
                SpecialNoticeAttachment specialNoticeAttachment = (SpecialNoticeAttachment) attachment;
                SpecialNoticeBean specialNoticeBean = specialNoticeAttachment.getSpecialNoticeBean();
                SharedPreferences sharedPreferences = X7Util.getX7SharedPreferences();
                SpecialNoticeBean localBean = JsonParser.fromJson(sharedPreferences.getString(X7SPKeyUtil.getInstance().getSpecialNoticeContentKey(msg.getMessage().getSessionId()), ""), SpecialNoticeBean.class);
                // A stored notice with a different content_message_id is left untouched; when
                // parsing yields no stored notice, the key is still cleared and the event is still
                // posted.
                if (localBean != null && !specialNoticeBean.content_message_id.equals(localBean.content_message_id))
                    return;
                X7Util.getX7SharedPreferences().edit().putString(X7SPKeyUtil.getInstance().getSpecialNoticeContentKey(msg.getMessage().getSessionId()), "").apply();
                // The event is sticky, so a screen that subscribes later still gets the refresh
                // for this session.
                EventBus.getDefault().postSticky(new HaveNewSpecialEvent(true, msg.getMessage().getSessionId()));
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.format(e));
        }
    }

    /**
     * 创建提示消息
     */
    public void onRevokeMessage(IMMessage message, String tip) {
        // A null message is ignored and nothing is written.
        if (message == null) {
            return;
        }
        IMMessage tipMessage = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tipMessage.setContent(MessageRevokeTip.getRevokeTipContent(message, tip));
        tipMessage.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tipMessage.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tipMessage, true, message.getTime());
    }

    /**
     * 处理消息撤回通知
     */
    public void onRevokeMessage(RevokeMsgNotification msg) {
        if (msg.getMessage() == null) {
            return;
        }

        // This runs before the ignore check, so a notice is cleared even for revokes that get no
        // tip.
        revokeCustomGroupMessage(msg);
        if (!isServiceWithDrawalMessage(msg)) {
            createWithdrawMessage(msg);
        }
    }

    /**
     * 创建撤销消息
     */
    private void createWithdrawMessage(RevokeMsgNotification msg) {
        // Unlike the IMMessage overload, the tip text here is built from the account that revoked
        // the message.
        IMMessage tipMessage = MessageBuilder.createTipMessage(msg.getMessage().getSessionId(), msg.getMessage().getSessionType());
        tipMessage.setContent(MessageRevokeTip.getRevokeTipContent(msg.getMessage(), msg.getRevokeAccount()));
        tipMessage.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tipMessage.setConfig(config);
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tipMessage, true, msg.getMessage().getTime());
    }

    /**
     * 判断是否是服务器下来的撤销消息
     */
    public boolean isServiceWithDrawalMessage(RevokeMsgNotification msg) {
        // Returns true only when customInfo is JSON whose isNeedIgnore value is "1"; getString
        // also turns a numeric 1 into "1". A null value, unparsable JSON or a missing key all give
        // false.
        JSONObject jsonObject;
        try {
            String customInfo = msg.getCustomInfo();
            if (customInfo == null)
                return false;
            jsonObject = new JSONObject(customInfo);
        } catch (Exception e) {
            return false;
        }
        try {
            return "1".equals(jsonObject.getString("isNeedIgnore"));
        } catch (Exception e) {
            try {
                LogUtils.log(LogUtils.format(e));
            } catch (Exception e1) {
                return false;
            }
        }
        return false;
    }
}
