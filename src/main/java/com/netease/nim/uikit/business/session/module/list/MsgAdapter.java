/*
 * Adapter for a session's message list. It maps each message to a view holder class from
 * MsgViewHolderFactory and keeps time-stamp visibility and transfer progress per message uuid. The
 * constructor registers each holder class under its own view type, and getViewType maps a message
 * back through holder2ViewType. updateShowTimeItem marks which messages show a time stamp.
 * lastShowTimeItem carries the last marked message from one batch to the next. deleteItem removes
 * a message matched by isTheSame and can move the stamp to a neighbouring message.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    private ViewHolderEventListener eventListener;

    /**
     * Upload or download progress keyed by uuid. getProgress returns 0 for a uuid that was never
     * put.
     */
    private Map<String, Float> progresses = new HashMap<>(); // 消息进度

    /**
     * Reverse map used by getViewType. Each holder class maps to the type number it was registered
     * with.
     */
    private Map<Class<? extends MsgViewHolderBase>, Integer> holder2ViewType = new HashMap<>();  // viewHolder到现实layout类型的映射

    private String messageId;
    private Container container;

    // 需要显示消息时间戳的消息
    private Set<String> timedItems = new HashSet<>();

    /**
     * The most recent message that shows a time stamp. Gaps are measured from it, not from the
     * message just before.
     */
    private IMMessage lastShowTimeItem;

    MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);

        // 注册不同类型的Item ViewHolder
        List<Class<? extends MsgViewHolderBase>> list = MsgViewHolderFactory.getAllViewHolders();
        // Types start at 1 because of the pre-increment and follow the order of getAllViewHolders.
        int type = 0;
        for (Class<? extends MsgViewHolderBase> holderClass : list) {
            ++type;
            // Every type gets the same item layout for the current environment. Only the holder
            // class differs.
            if (XIM.ENVIRONMENT.isSdk()) {
                addItemType(type, R.layout.nim_message_item_sdk, holderClass);
            } else {
                addItemType(type, R.layout.nim_message_item, holderClass);
            }
            holder2ViewType.put(holderClass, type);
        }

        this.container = container;
    }

    /**
     * 设置时间显示情况
     *
     * @param message     当前显示的正在判断的消息项
     * @param preMessage  当前消息的前一条消息
     */
    private boolean setShowTimeFlag(IMMessage message, IMMessage preMessage) {
        // Returns whether the message shows a time stamp. Only a true result lets the caller
        // advance its reference message.
        boolean showTime = false;
        if (hideTimeAlways(message)) {
            setShowTime(message, false);
        } else {
            if (preMessage == null) {
                showTime = true;
            } else {
                // Example with a 5-minute interval and messages at 0, 2, 4 and 6 minutes: 0 is
                // stamped because it has no reference, 2 and 4 are within 5 minutes of 0, and 6 is
                // stamped because 6 − 0 ≥ 5.
                long delta = message.getTime() - preMessage.getTime();
                if (delta == 0) {
                    // An equal time stamps the message and also writes the field right away,
                    // whatever the caller's update flag.
                    showTime = true;
                    lastShowTimeItem = message;
                } else if (delta >= NimUIKitImpl.getOptions().displayMsgTimeWithInterval) {
                    showTime = true;
                }
            }
            setShowTime(message, showTime);
        }

        return showTime;
    }

    private void setShowTime(IMMessage message, boolean show) {
        if (show) {
            timedItems.add(message.getUuid());
        } else {
            timedItems.remove(message.getUuid());
        }
    }

    /**
     * Runs after the item has been removed. It acts only if the deleted message showed a stamp,
     * and then tries to hand that stamp to the message now at its position.
     */
    private void relocateShowTimeItemAfterDelete(IMMessage messageItem, int position) {
        if (needShowTime(messageItem)) {
            setShowTime(messageItem, false);
        } else {
            return;
        }

        if (getDataSize() > 0) {
            IMMessage anchor;
            // When the deleted message was the last one, position equals the new size. For
            // example, deleting index 2 of 3 leaves size 2, so the new last item at index 1 is
            // used.
            if (position == getDataSize()) {
                anchor = getItem(position - 1);
            } else {
                anchor = getItem(position);
            }

            if (hideTimeAlways(anchor)) {
                setShowTime(anchor, false);
                // If the deleted message was the tracked stamp, the field is reset to the newest
                // remaining stamped message, found by scanning backward.
                if (lastShowTimeItem != null && lastShowTimeItem != null && lastShowTimeItem.isTheSame(messageItem)) {
                    lastShowTimeItem = null;
                    for (int i = getDataSize() - 1; i >= 0; i--) {
                        IMMessage item = getItem(i);
                        if (needShowTime(item)) {
                            lastShowTimeItem = item;
                            break;
                        }
                    }
                }
                return;
            } else {
                setShowTime(anchor, true);
                // The anchor becomes the tracked stamp only when nothing was tracked or the
                // deleted message was the one tracked. Otherwise the current one is kept.
                if (lastShowTimeItem == null || lastShowTimeItem != null && lastShowTimeItem.isTheSame(messageItem)) {
                    // do nothing
                } else {
                    return;
                }
            }
            lastShowTimeItem = anchor;
        } else {
            // The list is now empty, so no stamp remains to track.
            lastShowTimeItem = null;
        }
    }

    private boolean hideTimeAlways(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.ChatRoom) {
            return true; // 不显示聊天室的时间item
        }

        return message.getMsgType() == MsgTypeEnum.notification; // 通知类消息总是隐藏时间
    }

    @Override
    protected int getViewType(IMMessage item) {
        // Depends on every class the factory returns having been registered in the constructor.
        return holder2ViewType.get(MsgViewHolderFactory.getViewHolderByType(item));
    }

    @Override
    protected String getItemKey(IMMessage imMessage) {
        return imMessage.getUuid();
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    // 删除指定的消息项
    public void deleteItem(IMMessage messageItem, boolean notify) {
        if (messageItem == null) {
            return;
        }

        // index counts the items before the first match. After the loop it is the match's
        // position, or the size when nothing matched.
        int index = 0;
        boolean found = false;
        for (IMMessage item : getData()) {
            if (item.isTheSame(messageItem)) {
                found = true;
                break;
            }

            index++;
        }

        if (found && index < getDataSize()) {
            remove(index);
            // With notify false, the stamp is removed from the list without any relocation of time
            // stamps.
            if (notify) {
                relocateShowTimeItemAfterDelete(messageItem, index);
            }
        }
    }

    public float getProgress(IMMessage message) {
        Float curProgress = progresses.get(message.getUuid());
        return curProgress == null ? 0 : curProgress;
    }

    public void putProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    /**
     * fromStart true stamps the first message of the batch. update false works out the flags but
     * leaves the field unchanged, apart from the equal-time case.
     */
    public void updateShowTimeItem(List<IMMessage> items, boolean fromStart, boolean update) {
        // The field is written only at the end, when update is true.
        IMMessage lastItem = fromStart ? null : this.lastShowTimeItem;
        for (IMMessage message : items) {
            if (setShowTimeFlag(message, lastItem)) {
                lastItem = message;
            }
        }

        if (update) {
            this.lastShowTimeItem = lastItem;
        }
    }

    public void setUuid(String uuid) {
        this.messageId = uuid;
    }

    public String getUuid() {
        return messageId;
    }

    public Container getContainer() {
        return container;
    }

    public interface ViewHolderEventListener {
        void onFooterClick(IMMessage messageItem);

        /**
         * 重发按钮点击事件
         *
         * @param messageItem
         */
        void onFailedBtnClick(IMMessage messageItem);

        /**
         * 长按事件
         *
         * @param clickView
         * @param viewHolderView
         * @param messageItem
         */
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage messageItem);
    }
}
