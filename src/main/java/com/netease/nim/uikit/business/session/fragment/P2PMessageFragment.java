/*
 * One-to-one chat fragment that changes its bottom area according to friendship. initViews first
 * finds the input container and the chat-ended notice, then calls isShowChatEdit. That method asks
 * the NIM FriendService whether sessionId is a friend: a friend gets the input container and the
 * notice is hidden, otherwise the reverse. isShowChatEdit is public, so it can be called again to
 * refresh, but only after initViews has found the views.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

public class P2PMessageFragment extends MessageFragment {
    private LinearLayout bottom_ll;
    private TextView currentChatFinish_tv;

    @Override
    public void initViews() {
        bottom_ll = findView(R.id.fragment_all_bottom_ll);
        currentChatFinish_tv = findView(R.id.fragment_bottom_currentChatFinish_tv);
        isShowChatEdit();

    }

    /**
     * 判断是否显示聊天编辑器
     * 如果是朋友的话，显示消息编辑器
     * 如果不是朋友的话，显示当前聊天结束的提示
     */
    public void isShowChatEdit() {
        try {
            boolean myFriend = NIMClient.getService(FriendService.class).isMyFriend(sessionId);
            if(myFriend) {
                bottom_ll.setVisibility(View.VISIBLE);
                currentChatFinish_tv.setVisibility(View.GONE);
            } else {
                bottom_ll.setVisibility(View.GONE);
                currentChatFinish_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // On failure the two views keep whatever visibility they already had.
            AbsNimLog.e("hao","P2PMessageFragment设置isShowChatEdit出错："+e);
        }
    }

    public LinearLayout getBottom_ll() {
        return bottom_ll;
    }

    public TextView getCurrentChatFinish_tv() {
        return currentChatFinish_tv;
    }
}
