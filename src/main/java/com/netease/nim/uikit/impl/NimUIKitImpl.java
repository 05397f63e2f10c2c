/*
 * Holds the UI kit's process-wide state in static fields. init stores the application context and
 * options, then wires the IM client's team observers to teamChangedObservable. The providers and
 * observables are created once when the class loads and are never replaced. Listeners and content
 * providers are plain static slots that stay null until a setter fills them, so readers must check
 * for null. No method synchronises access.
 */
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomProvider;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.session.module.input.InputPanelEventListener;
import com.netease.nim.uikit.x7.session.viewholder.MsgEventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * The UI kit's state: its context, the logged-in account, options, data providers and the
 * listeners the chat screens report to.
 */
public final class NimUIKitImpl {

    private static Context context;
    private static String account;
    /**
     * Starts as default options, and init never stores null, so getOptions always returns an
     * object, even before init.
     */
    private static UIKitOptions options = new UIKitOptions();

    /**
     * Final and made at class load, so every caller shares these same provider and observable
     * instances for the life of the process.
     */
    private static final TeamProvider teamProvider = new TeamProvider();
    private static final UserInfoProvider userInfoProvider = new UserInfoProvider();
    private static final ChatRoomProvider chatRoomProvider = new ChatRoomProvider();
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();

    /**
     * Each slot holds one listener, null until its setter runs; a later set replaces the earlier
     * one instead of adding to it.
     */
    private static SessionEventListener sessionListener;
    private static InputPanelEventListener inputPanelListener;
    private static MsgEventListener msgEventListener;
    /**
     * Typed as Object: the caller's value is stored as it is, and readers must cast it themselves.
     */
    private static Object customPushContentProvider;
    private static Object onlineStateContentProvider;

    private NimUIKitImpl() {
    }

    /** Keeps the context and options, and passes the IM client's team changes to the observers. */
    public static void init(Context context, UIKitOptions options) {
        // Stores the application context rather than the one passed in, so an Activity handed to
        // init is not held by this static field.
        NimUIKitImpl.context = context.getApplicationContext();
        // A null options argument falls back to defaults, which keeps getOptions non-null.
        NimUIKitImpl.options = options != null ? options : new UIKitOptions();
        // Each observer is registered with true. The anonymous instances are kept nowhere, so
        // nothing here can unregister them later.
        TeamServiceObserver teamObserver = NIMClient.getService(TeamServiceObserver.class);
        teamObserver.observeTeamUpdate(new Observer<List<Team>>() {
            @Override
            public void onEvent(List<Team> teams) {
                // Each callback only forwards the SDK payload to the matching notify method:
                // update events carry lists, and a team removal carries a single Team.
                teamChangedObservable.notifyTeamDataUpdate(teams);
            }
        }, true);
        teamObserver.observeTeamRemove(new Observer<Team>() {
            @Override
            public void onEvent(Team team) {
                teamChangedObservable.notifyTeamDataRemove(team);
            }
        }, true);
        teamObserver.observeMemberUpdate(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                teamChangedObservable.notifyTeamMemberDataUpdate(members);
            }
        }, true);
        teamObserver.observeMemberRemove(new Observer<List<TeamMember>>() {
            @Override
            public void onEvent(List<TeamMember> members) {
                teamChangedObservable.notifyTeamMemberRemove(members);
            }
        }, true);
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    /**
     * Null until setAccount is called; init does not set it.
     */
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static ChatRoomProvider getChatRoomProvider() {
        return chatRoomProvider;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static InputPanelEventListener getInputPanelListener() {
        return inputPanelListener;
    }

    public static void setInputPanelListener(InputPanelEventListener listener) {
        inputPanelListener = listener;
    }

    public static MsgEventListener getMsgEventListener() {
        return msgEventListener;
    }

    public static void setMsgEventListener(MsgEventListener listener) {
        msgEventListener = listener;
    }

    public static Object getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static void setCustomPushContentProvider(Object provider) {
        customPushContentProvider = provider;
    }

    public static Object getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static void setOnlineStateContentProvider(Object provider) {
        onlineStateContentProvider = provider;
    }
}
