package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.x7.session.viewholder.MsgViewHolderDefCustom;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which row binder shows a message: the one registered for its custom attachment's class, the
 * default custom binder for other custom messages, the middle-row tip for a notification or a tip
 * message (a recall's), and the text binder for all the rest.
 */
public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment != null) {
                Class<?> clazz = attachment.getClass();
                while (clazz != null) {
                    Class<? extends MsgViewHolderBase> holder = viewHolders.get(clazz);
                    if (holder != null) {
                        return holder;
                    }
                    clazz = clazz.getSuperclass();
                }
            }
            return MsgViewHolderDefCustom.class;
        }
        if (message.getMsgType() == MsgTypeEnum.notification || message.getMsgType() == MsgTypeEnum.tip) {
            return MsgViewHolderNotification.class;
        }
        return MsgViewHolderText.class;
    }

    /** Every binder a message can get, each once. */
    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>();
        list.add(MsgViewHolderText.class);
        list.add(MsgViewHolderDefCustom.class);
        list.add(MsgViewHolderNotification.class);
        for (Class<? extends MsgViewHolderBase> holder : viewHolders.values()) {
            if (!list.contains(holder)) {
                list.add(holder);
            }
        }
        return list;
    }
}
