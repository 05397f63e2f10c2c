/*
 * Drives a logged-in player through IM features outside the plain team chat, using a GameHost to
 * run the game and settle pending work and a CCCaller to issue XIM_ commands and expose the
 * caller's screen. Each test seeds the rule's server (usually putting the phone into the IM team),
 * logs in through logIn, and then acts through caller commands, view clicks or ImServer messages.
 * It then checks toasts, shown texts, the top activity, or message history pulled from NIMClient.
 * Every test ends in a finally block through close, so the SDK's logout runs before the caller and
 * host are torn down.
 */
package com.weldania.smsdk.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.local.ImServer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import server.platform.PlatformServer;
import com.weldania.smsdk.bean.im.YunXinBaseInfoBean;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** IM jobs beyond the team chat, with a player logged in, as a caller app's part (CCCaller) reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class CallerAppImTest {

    /**
     * Supplies platform.server(), the server the SDK talks to in each test, and TEST_APPKEY, the
     * key every login here uses.
     */
    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /**
     * Keeps the game's login order: init must settle before login opens the SDK screens, and login
     * must settle before host.logIn fills them for the given phone with the fixed password.
     */
    private void logIn(GameHost host, String phone) throws Exception {
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, phone, "secret123");
    }

    /** Logs the player out (which stops the SDK's once-a-minute online report), then closes. */
    private static void close(GameHost host, CCCaller caller) {
        host.game().logout();
        host.settle();
        caller.close();
        host.close();
    }

    /**
     * Types text into the input panel on the caller's screen and taps send; the settle lets the
     * send and any toast it raises finish before the test asserts.
     */
    private static void send(GameHost host, CCCaller caller, String text) {
        EditText input = caller.screen().findViewById(R.id.editTextMessage);
        input.setText(text);
        caller.screen().findViewById(R.id.buttonSendMessage).performClick();
        host.settle();
    }

    @Test
    public void aLiveChatRoomTakesTwoMessagesAndRefusesAnEmptyOne() throws Exception {
        GameHost host = new GameHost();
        CCCaller caller = new CCCaller();
        try {
            // Team membership is set on the server before the login, so the login already sees
            // this player in the team.
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900000181");
            logIn(host, "13900000181");
            // Opens chat room live181; the history pulled below is keyed by this chat_room_id.
            caller.call("XIM_obtain_my_IM_chat_room:chat_room_id=live181;live_id=181");
            host.settle();
            send(host, caller, "第一条");
            Thread.sleep(3100); // the panel takes one send every 3 s
            send(host, caller, "第二条");
            Thread.sleep(3100);
            // A single space counts as empty: the panel refuses it with the inputContent toast
            // checked next, so the room's history holds only the two real texts.
            send(host, caller, " ");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7base_X7InputPanel_inputContent), host.toast());
            List<String> room = new ArrayList<>();
            // The anchor is 1 s after now so both sends fall before it; up to 10 messages come
            // back newest first, which is why the expected list reads the second text before the
            // first.
            NIMClient.getService(ChatRoomService.class).pullMessageHistory("live181", System.currentTimeMillis() + 1000, 10)
                    .setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                        @Override
                        public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                            for (ChatRoomMessage m : result) room.add(m.getContent());
                        }
                    });
            // The result callback is posted to the main looper; idling it runs onResult before the
            // list is compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[第二条, 第一条]", room.toString());
            String shown = host.texts(caller.screen()).toString();
            assertEquals(true, shown.contains("第一条") && shown.contains("第二条"));
            // The shown text is the failure message, so a failing check prints the screen; a
            // sender name that resolved to null would appear as null followed by the full-width
            // colon.
            assertEquals(shown, false, shown.contains("null："));
        } finally {
            close(host, caller);
        }
    }

    @Test
    public void theCallerAsksWhetherThePlayerIsInATeamAndOpensTheTeamItJoined() throws Exception {
        GameHost host = new GameHost();
        CCCaller caller = new CCCaller();
        try {
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900000182");
            logIn(host, "13900000182");
            // The holder carries the logged-in player's team data (together_id, group_id,
            // group_tid) loaded by the login.
            YunXinBaseInfoBean group = YunXinBaseInfoHolder.getInstance();
            // The player's own together_id answers is_join_team 1, while game_id 1 answers 0, so
            // the answer depends on the id asked.
            assertEquals("1", caller.call("XIM_query_is_join_im_team:game_type=1;game_id=" + group.together_id)
                    .getDataItem("is_join_team", ""));
            assertEquals("0", caller.call("XIM_query_is_join_im_team:game_type=1;game_id=1").getDataItem("is_join_team", ""));
            // Each key is prefixed with join_team_bean.; after the settle, the joined team's chat
            // is the top activity with group_tid in its teamId extra.
            caller.call("XIM_join_im_team:join_team_bean.is_user_im=1;join_team_bean.together_id=" + group.together_id
                    + ";join_team_bean.group_id=" + group.group_id);
            host.settle();
            assertEquals(group.group_tid, host.top().getIntent().getStringExtra("teamId"));
        } finally {
            close(host, caller);
        }
    }

    @Test
    public void addingAFriendOpensTheOneToOneChatWhereTextsGoBothWays() throws Exception {
        GameHost host = new GameHost();
        CCCaller caller = new CCCaller();
        try {
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900000183");
            logIn(host, "13900000183");
            // The friend's account must exist on the local IM server before it can be added.
            ImServer.get().registerAccount("friend183", "t183", "朋友");
            // Adds friend183 with a greeting, opening from the caller's screen; the settle lets
            // the friend relation and the P2P chat appear.
            YunXinDataManager.getInstance().addYunXinFriend(YunXinBaseInfoHolder.getInstance().group_tid, "打个招呼",
                    "friend183", true, caller.screen());
            host.settle();
            assertEquals(true, NIMClient.getService(FriendService.class).isMyFriend("friend183"));
            assertEquals(P2PMessageActivity.class, host.top().getClass());
            ((EditText) host.top().findViewById(R.id.editTextMessage)).setText("你好");
            // This send is not settled on its own: the settle after the reply covers both.
            host.top().findViewById(R.id.buttonSendMessage).performClick();
            String me = YunXinBaseInfoHolder.getInstance().yunxin_accid;
            // The reply is addressed to the player's own accid and sent as friend183, so it lands
            // in the same P2P session.
            ImServer.get().sendMessageAs("friend183", MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "你也好"));
            host.settle();
            String shown = host.texts().toString();
            assertEquals(true, shown.contains("你好") && shown.contains("你也好"));
            List<String> talk = new ArrayList<>();
            // Pulled with friend183 as session id and an anchor 1 s ahead, so both directions of
            // the talk are included; entries are sender:content so each side can be told apart.
            NIMClient.getService(MsgService.class).pullMessageHistory(MessageBuilder.createEmptyMessage("friend183",
                    SessionTypeEnum.P2P, System.currentTimeMillis() + 1000), 10, false)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            for (IMMessage m : result) talk.add(m.getFromAccount() + ":" + m.getContent());
                        }
                    });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(true, talk.contains(me + ":你好") && talk.contains("friend183:你也好"));
        } finally {
            close(host, caller);
        }
    }

    @Test
    public void aOneToOneSessionAskedWithNoAccountOpensAnEmptyChat() throws Exception {
        GameHost host = new GameHost();
        CCCaller caller = new CCCaller();
        try {
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900000187");
            logIn(host, "13900000187");
            ImServer.get().registerAccount("friend187", "t187", "朋友");
            // A message from friend187 is already waiting, so the empty list below shows the chat
            // opened for no session rather than loading this one.
            ImServer.get().sendMessageAs("friend187", MessageBuilder.createTextMessage(
                    YunXinBaseInfoHolder.getInstance().yunxin_accid, SessionTypeEnum.P2P, "在吗"));
            caller.call("XIM_start_p2p_session"); // no session_id
            host.settle();
            assertEquals(P2PMessageActivity.class, host.top().getClass());
            // A zero item count means the message list shows nothing, not even the waiting
            // message.
            assertEquals(0, ((android.support.v7.widget.RecyclerView) host.top().findViewById(R.id.messageListView)).getAdapter().getItemCount());
        } finally {
            close(host, caller);
        }
    }

    /** A player not in the team (is_join "-1") is shown the ball's new-team dot, and a bag's send offers the join. */
    @Test
    public void aPlayerNotInTheTeamSendingABagIsOfferedTheJoin() throws Exception {
        GameHost host = new GameHost();
        CCCaller caller = new CCCaller();
        try {
            // No putInImTeam here, so the login leaves the player outside the team and sets the
            // float ball's new-team flag.
            logIn(host, "13900003901");
            assertEquals(true, com.weldania.smsdk.app.SuspensionManager.getInstance().hasNewTeamActivity);
            // Gives a lucky bag to this player's mid; the settle lets the bag's notice appear.
            platform.server().giveLuckyBag(PlatformServerRule.TEST_APPKEY, platform.server().midOf("13900003901"), "金币", 10, 1, "谢谢老板");
            host.settle();
            // The close view may sit in a dialog rather than the activity, so find searches both.
            find(host, com.weldania.smsdk.R.id.x7_im_send_blessing_bag_shutdown_tv).performClick();
            host.settle();
            // For a player outside the team this tap ends in the join dialog rather than a sent
            // bag.
            assertEquals(com.weldania.smsdk.myview.X7JoinImSendBlessingBagDialog.class, ShadowDialog.getLatestDialog().getClass());
        } finally {
            close(host, caller);
        }
    }

    /**
     * Looks up id on the top activity and then in each shown dialog; a later dialog holding the id
     * overrides earlier matches, so the result is the last listed dialog's view, else the
     * activity's view, else null.
     */
    private static View find(GameHost host, int id) {
        View found = host.top().findViewById(id);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(id) != null) found = d.findViewById(id);
        }
        return found;
    }

    /** The game's logout, then another player's login on the phone-code screen. */
    private void switchPlayer(GameHost host, String phone) throws Exception {
        host.game().logout();
        host.settle();
        host.game().login();
        // the SDK's auto-login of the last player counts down: the player switches account first
        for (int i = 0; i < 40 && !(host.openStarted() instanceof com.weldania.smsdk.activity.AutoLoginActivitySDK); i++) {
            Thread.sleep(50);
        }
        // The switch button is tapped only when the auto-login screen is on top; otherwise the
        // flow goes on from whatever screen is showing.
        if (host.top() instanceof com.weldania.smsdk.activity.AutoLoginActivitySDK) {
            host.top().findViewById(com.weldania.smsdk.R.id.btn_switch_account).performClick();
        }
        host.settle();
        // Without the phone field this is the other login form, so its button leads to the
        // phone-code form before logIn fills it.
        if (host.top().findViewById(com.weldania.smsdk.R.id.ed_register_phone) == null) {
            host.top().findViewById(com.weldania.smsdk.R.id.x7_userLogin).performClick(); // to the phone-code login
            host.settle();
        }
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, phone, "secret123");
    }

    @Test
    public void aBlessingBagGoesFromSendToOpenToThanks() throws Exception {
        GameHost.recordNonNetworkedChannel(); // the player switch goes through the non-networked login screens
        GameHost host = new GameHost();
        CCCaller caller = new CCCaller();
        try {
            // Both players are team members; 186 logs in first, then the switch makes 185 the
            // sender of the bag.
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900000185");
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900000186");
            logIn(host, "13900000186"); // the opener
            switchPlayer(host, "13900000185");
            PlatformServer server = platform.server();
            // The bag's id is kept to compare with the custom notification the opener receives
            // later.
            String bag = server.giveLuckyBag(PlatformServerRule.TEST_APPKEY, server.midOf("13900000185"), "金币", 10, 1, "谢谢老板");
            host.settle();
            // Closes the bag notice shown to 185 before the team chat is opened.
            find(host, com.weldania.smsdk.R.id.x7_im_send_blessing_bag_shutdown_tv).performClick();
            host.settle();
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            // In the team session 185 sees the bag carrying the open-now label.
            caller.call("XIM_start_team_session:session_id=" + tid);
            host.settle();
            String open = RuntimeEnvironment.getApplication().getString(R.string.x7_im_open_now);
            assertEquals(true, host.texts().contains(open));

            switchPlayer(host, "13900000186");
            List<String> notified = new ArrayList<>();
            // Registered before the bag is opened, so the custom notification sent on opening is
            // caught.
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(n -> notified.add(n.getContent()), true);
            caller.call("XIM_start_team_session:session_id=" + tid);
            host.settle();
            // Tapping the bag in the team chat brings up the bag dialog whose open button is
            // tapped next.
            find(host, R.id.x7_im_blessing_bag_rootView_cl).performClick();
            host.settle();
            assertEquals(true, host.tap("x7_dialog_blessing_bag_open_iv")); // 开, on the screen in the window in front
            host.settle();
            assertEquals(true, host.texts().contains("恭喜获得金币×10"));
            assertEquals(true, GameHost.shows(find(host, R.id.x7_dialog_receive_blessing_bag_know_tv)));
            // The single notification carries the opened bag's id under data.luckyBagIds.
            assertEquals("[{\"data\":{\"luckyBagIds\":[\"" + bag + "\"]}}]", notified.toString());
            android.view.ViewGroup thanks = (android.view.ViewGroup) find(host, R.id.x7_dialog_receive_blessing_bag_thanks_fl);
            // The first child of the thanks list holds the preset thanks text, which is posted to
            // the team chat.
            thanks.getChildAt(0).performClick(); // "谢谢老板"
            host.settle();
            List<String> team = new ArrayList<>();
            NIMClient.getService(MsgService.class).pullMessageHistory(MessageBuilder.createEmptyMessage(tid,
                    SessionTypeEnum.Team, System.currentTimeMillis() + 1000), 10, false)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            for (IMMessage m : result) team.add(String.valueOf(m.getContent()));
                        }
                    });
            shadowOf(Looper.getMainLooper()).idle();
            // Newest first, so entry 0 is the thanks; a missing sender name would make it start
            // with null.
            assertEquals(team.get(0), false, team.get(0).startsWith("null"));
            assertEquals(true, team.get(0).endsWith(": 谢谢老板"));
            find(host, R.id.x7_im_blessing_bag_rootView_cl).performClick(); // opened: asks again
            host.settle();
            // A second open of the same bag is refused by the server with 409, as its request log
            // shows.
            assertEquals(true, server.log().stream().anyMatch(l -> l.contains("/v1/open-lucky-bag -> 409")));
        } finally {
            close(host, caller);
        }
    }
}
