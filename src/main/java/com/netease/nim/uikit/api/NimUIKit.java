/*
 * A static front for the UI kit that forwards set-up, account, provider and listener calls to
 * NimUIKitImpl, chat opening to SessionHelper, and login to the IM client's AuthService. Login
 * wraps the client's future so the kit's account is stored before the caller's callback runs. Each
 * release method passes null to the matching setter. Entering a chat room fetches the player's own
 * member into the kit's ChatRoomProvider, and leaving the room clears that room's members.
 */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.session.module.input.InputPanelEventListener;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.session.viewholder.MsgEventListener;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Entry of the UI kit: set-up, IM login, data providers and the listeners of the chat screens.
 */
public final class NimUIKit {

    /**
     * Only static members are offered, so the class is never instantiated.
     */
    private NimUIKit() {
    }

    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.init(context, options);
    }

    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    public static UIKitOptions getOptions() {
        return NimUIKitImpl.getOptions();
    }

    /** The IM account logged in; null before the first login. */
    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    /** Logs in to IM; on success the account becomes this kit's account before the callback runs. */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        // The caller's callback is not handed to the client directly, because the account has to
        // be recorded first.
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Runs before callback.onSuccess, so a getAccount call inside that callback
                // already returns the new account.
                setAccount(param.getAccount());
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                // On a failure or an exception the stored account is left as it was. The callback
                // must be non-null, since every branch calls it directly.
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
        // The future is returned so the caller can abort the login; the wrapped callback still
        // runs if the login completes.
        return future;
    }

    public static TeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    public static UserInfoProvider getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return NimUIKitImpl.getTeamChangedObservable();
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return NimUIKitImpl.getContactChangedObservable();
    }

    public static void setSessionListener(SessionEventListener listener) {
        NimUIKitImpl.setSessionListener(listener);
    }

    public static void releaseSessionListener() {
        // Passing null is how a listener is removed; there is no separate removal call.
        NimUIKitImpl.setSessionListener(null);
    }

    public static void setInputPanelListener(InputPanelEventListener listener) {
        NimUIKitImpl.setInputPanelListener(listener);
    }

    public static void releaseInputPanelListener() {
        NimUIKitImpl.setInputPanelListener(null);
    }

    public static void setMsgEventListener(MsgEventListener listener) {
        NimUIKitImpl.setMsgEventListener(listener);
    }

    public static void releaseMsgEventListener() {
        NimUIKitImpl.setMsgEventListener(null);
    }

    public static void setCustomPushContentProvider(Object provider) {
        NimUIKitImpl.setCustomPushContentProvider(provider);
    }

    public static void setOnlineStateContentProvider(Object provider) {
        NimUIKitImpl.setOnlineStateContentProvider(provider);
    }

    /** A chat room was entered: the player's own member is fetched now (so its first message shows its nick), others as they speak (see ChatRoomProvider). */
    public static void enterChatRoomSuccess(EnterChatRoomResultData data, boolean independent) {
        AbsNimLog.d("NimUIKit", "entered chat room, independent mode " + independent);
        // A null callback means the fetched member is only cached in the provider. The result
        // data's member must be non-null here, because its account is read at once.
        NimUIKitImpl.getChatRoomProvider().fetchMember(data.getRoomId(), data.getMember().getAccount(), null);
    }

    /** The chat room was left: the members kept for it are forgotten. */
    public static void exitedChatRoom(String roomId) {
        // Later lookups for this room return null until members are fetched again.
        NimUIKitImpl.getChatRoomProvider().clear(roomId);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        SessionHelper.startP2PSession(context, account, anchor);
    }

    /** This kit has no team info screen: the request is only logged. */
    public static void startTeamInfo(Context context, String teamId) {
        // Nothing is opened; the only effect is a log line that names the team.
        AbsNimLog.x7i("no team info screen in this build, team " + teamId);
    }
}
