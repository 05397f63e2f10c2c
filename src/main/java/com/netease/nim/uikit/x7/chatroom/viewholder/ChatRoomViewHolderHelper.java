/*
 * Static helpers that resolve a chat-room sender's display name and avatar and style the row
 * showing the sender's name. Both lookups prefer a non-empty value carried in the message's own
 * extension, then fall back to the member cached by the UI kit's chat-room provider. When no
 * member is cached, they start a fetch without a callback and return null for the current call.
 * The name styling reads the sender's role from the message's remote extension, not from the
 * provider.
 */
package com.netease.nim.uikit.x7.chatroom.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.chatroom.helper.ChatRoomHelper;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;

public class ChatRoomViewHolderHelper {
    public static String getNameText(ChatRoomMessage message) {
        String fromNick = null;

        // try get nickname by chatroom info
        ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
        // An empty sender nick counts as absent and falls through to the provider lookup.
        if (chatRoomMessageExtension != null && !TextUtils.isEmpty(chatRoomMessageExtension.getSenderNick())) {
            fromNick = chatRoomMessageExtension.getSenderNick();
        } else { // try get nickname by fromUser info
            ChatRoomProvider provider = NimUIKitImpl.getChatRoomProvider();
            ChatRoomMember member = provider.getChatRoomMember(message.getSessionId(), message.getFromAccount());

            if (member == null) {
                // The fetch has no callback, so nothing reports back to this call; it returns
                // null.
                provider.fetchMember(message.getSessionId(), message.getFromAccount(), null);
            } else {
                fromNick = member.getNick();
            }
        }
        return fromNick;
    }

    public static String getAvatar(ChatRoomMessage message) {
        String fromAvatar = null;

        // try get avatar by chatroom info
        ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
        // An empty avatar string also counts as absent and triggers the provider fallback.
        if (chatRoomMessageExtension != null && !TextUtils.isEmpty(chatRoomMessageExtension.getSenderAvatar())) {
            fromAvatar = chatRoomMessageExtension.getSenderAvatar();
        } else { // try get avatar by fromUser info
            ChatRoomProvider provider = NimUIKitImpl.getChatRoomProvider();
            ChatRoomMember member = provider.getChatRoomMember(message.getSessionId(), message.getFromAccount());

            if (member == null) {
                provider.fetchMember(message.getSessionId(), message.getFromAccount(), null);
            } else {
                fromAvatar = member.getAvatar();
            }
        }
        return fromAvatar;
    }

    public static void setStyleOfNameTextView(ChatRoomMessage message, TextView nicknameTv, ImageView icon) {
        // The name colour is set to the same grey on every call, whatever the role.
        nicknameTv.setTextColor(NimUIKitImpl.getContext().getResources().getColor(R.color.color_black_ff999999));
        MemberType memberType = ChatRoomHelper.getMemberTypeByRemoteExt(message);
        if (memberType == MemberType.ADMIN) {
            icon.setImageResource(R.drawable.nim_admin_icon);
            icon.setVisibility(View.VISIBLE);
        } else if (memberType == MemberType.CREATOR) {
            icon.setImageResource(R.drawable.nim_master_icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            // Any other member type, including null, hides the icon.
            icon.setVisibility(View.GONE);
        }
    }
}
