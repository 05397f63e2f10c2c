/*
 * Runs the team chat fragment end to end against the local ImServer. The server is reset and
 * seeded with two accounts and a team created by bob, with alice as a normal member. Alice then
 * logs in through XIMUserManager, and the fragment is added to a host activity. Sending typed text
 * must add one row to the list and clear the box. The server's team history must hold that text,
 * from alice, with success status. A message the server then delivers as bob must add a second
 * row. Between steps, idle pumps the main looper, because the IM client reports from worker
 * threads.
 */
package com.netease.nim.uikit.x7.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.weldania.x7market.component_base.classes.im.RuntimeEnv;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The team chat the user centre opens: a text typed and sent shows in the message list, reaches
 * the IM server, and a team member's answer shows under it.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKTeamMessageFragmentTest {

    /**
     * The same id is used to seed the server, to open the fragment and to query the history, so
     * all three must match.
     */
    private static final String TEAM = "880001";

    /** Hosts the chat as the user centre's panel does, in an AppCompat-themed activity. */
    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place before any view is
            // inflated.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void textSentInTeamChatShowsInListAndReachesServer() {
        Application app = RuntimeEnvironment.getApplication();
        // IM start-up as the SDK's AppManager does it, then the IM login after the game login
        XIM.Initializer.ready().environment(RuntimeEnv.SDK).needInitBase(true).debugLevel(-1)
                .urlDebug(false).notificationEntrance(null).initConfig(app, null);
        ImServer server = ImServer.get();
        // Reset first so the seeding below starts from an empty server.
        server.reset();
        server.registerAccount("alice", "token-a", "Alice");
        server.registerAccount("bob", "token-b", "Bob");
        server.createTeam(TEAM, "开黑群", "bob", VerifyTypeEnum.Free, 200);
        // Alice must be a member of the team for her send and the history query to concern her.
        server.addTeamMember(TEAM, "alice", TeamMemberType.Normal);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        XIM.Initializer.ready().initOnActivity(host);
        // This account and token must match the pair registered above for the login to succeed.
        XIMUserManager.getInstance().saveAccountAndToken("alice", "token-a");
        final List<String> loggedIn = new ArrayList<>();
        // Only success is recorded; an exception leaves the list empty, so the size check below
        // fails with 0.
        XIMUserManager.getInstance().login(new ImRequestCallback() {
            @Override
            public void onSuccess(Call call, String res) {
                loggedIn.add(res);
            }

            @Override
            public void onException(Exception error, String msg) {
            }
        });
        idle();
        assertEquals(1, loggedIn.size());

        SDKTeamMessageFragment chat = SDKTeamMessageFragment.newInstance(TEAM, null);
        // commitNow attaches the fragment at once, so getView is not null in the lines that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        idle();

        EditText box = chat.getView().findViewById(R.id.editTextMessage);
        box.setText("今晚八点开黑");
        chat.getView().findViewById(R.id.buttonSendMessage).performClick();
        idle();

        RecyclerView list = chat.getView().findViewById(R.id.messageListView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The box is emptied after a send.
        assertEquals("", box.getText().toString());

        // the server keeps it in the team's history, sent by alice
        final List<IMMessage> history = new ArrayList<>();
        // An empty team message anchors the query on the team session, asking for up to 10 older
        // messages.
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(MessageBuilder.createEmptyMessage(TEAM, SessionTypeEnum.Team, 0), QueryDirectionEnum.QUERY_OLD, 10, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        history.addAll(result);
                    }
                });
        idle();
        assertEquals(1, history.size());
        assertEquals("今晚八点开黑", history.get(0).getContent());
        assertEquals("alice", history.get(0).getFromAccount());
        assertEquals(MsgStatusEnum.success, history.get(0).getStatus());

        // bob answers: the answer shows under it
        server.sendMessageAs("bob", MessageBuilder.createTextMessage(TEAM, SessionTypeEnum.Team, "收到"));
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Runs the main thread's queue, giving the IM client's worker threads time to post to it. */
    private static void idle() {
        // Ten rounds of idling with 20 ms sleeps give the worker threads about 200 ms to post to
        // the main thread.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        // The final pass runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
