/*
 * Robolectric tests drive the example game host through init, login, the user centre dialog's
 * message tab and the team chat inside it. They run against the fake platform server from the rule
 * and the in-process ImServer. Static helpers build the path: logIn starts and logs in the game,
 * openMessageTab finds the showing dialog that holds the message tab and clicks it, and
 * openTeamChat first puts the account in the team and then waits for the chat input. State lives
 * in singletons shared between tests, so each test uses its own phone number and closes its host
 * through close in a finally block.
 */
package com.weldania.smsdk.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.x7.activity.JoinIMVerifyAct;
import com.netease.nim.uikit.x7.activity.X7MessageHistoryActivity;
import com.netease.nim.uikit.x7.activity.X7SearchTextMsgHistoryActivity;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.session.extension.ReplyMessageAttachment;
import com.netease.nim.uikit.x7.activity.X7NoticeListActivity;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nimlib.local.ImServer;
import com.weldania.x7market.component_base.bean.yunxinbean.MyTeamBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.myview.UpperSidebar;
import com.weldania.smsdk.utils.SidebarManager;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The team chat from the user centre, in the example game (a plain Activity): after the login
 * the SDK fetches the game's group from the platform, logs in to IM, and the user centre's
 * message tab shows the game's team chat; a text sent there reaches the team's history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class TeamChatFromUserCentreTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /** Closes the user centre's frames, then the host. */
    static void close(GameHost host) {
        // The frames are finished before the host closes, so their teardown runs while the host
        // still exists. Because of the finally block, host.close runs even when that teardown
        // throws.
        try {
            FrameManager.getInstance().finishAllFrames();
            // Idling the main looper runs the destroy callbacks that finishing the frames posted,
            // before the host goes away.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (IllegalArgumentException e) {
            // VoucherFragment.onDestroy unregisters a receiver it did not register (screens' part)
        } finally {
            host.close();
        }
    }

    /**
     * Polls up to 200 times with a 25 ms sleep, about five seconds in all, and idles the main
     * looper each round so that main-thread callbacks can deliver. A timeout returns silently and
     * leaves the failure to the caller's asserts.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds costs no
        // idle and no sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The game logs the player (in the game's team) in, and the player opens the user centre's message tab. */
    static Dialog openTeamChat(GameHost host, PlatformServerRule platform, String phone) throws Exception {
        // Membership is seeded before the login that openMessageTab performs, so the tab can show
        // the chat input rather than the join entry that the non-member tests click.
        platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, phone);
        Dialog window = openMessageTab(host, platform, phone);
        // The input view appears only after the team data arrives asynchronously. The wait polls
        // until it exists, and settle then lets the remaining posted work finish.
        waitFor(() -> window.findViewById(R.id.editTextMessage) != null);
        host.settle();
        return window;
    }

    static void logIn(GameHost host, PlatformServerRule platform, String phone) throws Exception {
        // Init with the app key must come before login. Each step is settled so its posted work is
        // done before the next one starts.
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        // Completes the platform login for this phone against the rule's server with a fixed
        // password.
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, phone, "secret123");
    }

    /** The game logs the player in, and the player opens the user centre's message tab. */
    static Dialog openMessageTab(GameHost host, PlatformServerRule platform, String phone) throws Exception {
        logIn(host, platform, phone);
        return openMessageTab(host);
    }

    /** The logged-in player opens the user centre's message tab. */
    static Dialog openMessageTab(GameHost host) {
        // Opens the user centre dialog. The loop below then picks it out of every dialog
        // Robolectric has recorded.
        host.game().voucherPanel();
        host.settle();
        Dialog userCentre = null;
        // getShownDialogs also holds earlier dialogs, so only a showing dialog that has the
        // message tab counts, and the last match wins. If none matches, userCentre stays null and
        // the click throws, which fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tab_message) != null) userCentre = d;
        }
        userCentre.findViewById(R.id.tab_message).performClick();
        host.settle();
        return userCentre;
    }

    /**
     * A text sent from the chat input must be stored on the server under the team's session.
     */
    @Test
    public void aTextSentInTheMessageTabReachesTheTeamsHistory() throws Exception {
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900001701");
            // The group fetch during login fills this team id.
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;

            EditText input = window.findViewById(R.id.editTextMessage);
            input.setText("大家好");
            window.findViewById(R.id.buttonSendMessage).performClick();
            // Runs the send click's main-thread work before the history is pulled.
            shadowOf(Looper.getMainLooper()).idle();

            // The IM callback may run off the test thread while waitFor reads the list, hence a
            // concurrent list.
            List<IMMessage> history = new CopyOnWriteArrayList<>();
            // The anchor is an empty team message stamped one second in the future. The text just
            // sent is older than the anchor, so it falls inside the ten newest messages pulled.
            NIMClient.getService(MsgService.class).pullMessageHistory(
                    MessageBuilder.createEmptyMessage(tid, SessionTypeEnum.Team, System.currentTimeMillis() + 1000), 10, false)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception) {
                            // The team history also holds other accounts' texts, so only messages
                            // from the current IM account are kept. Each test logs in with a new
                            // phone, so that account has sent exactly this one text.
                            for (IMMessage m : result) {
                                if (m.getFromAccount().equals(NimUIKit.getAccount())) history.add(m);
                            }
                        }
                    });
            waitFor(() -> !history.isEmpty());
            assertNotNull(tid);
            // Exactly one kept message shows that the send was stored once and not repeated.
            assertEquals(1, history.size());
            assertEquals("大家好", history.get(0).getContent());
        } finally {
            close(host);
        }
    }

    /**
     * After the IM server kicks the account out, a send must fail for the kick-out and not be
     * refused as coming from a non-member.
     */
    @Test
    public void afterAnImKickOutASendIsNotRefusedAsFromOneNotInTheTeam() throws Exception {
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900003902");
            // The in-process server drops this account's session with the KICKOUT status, as a
            // real kick-out would.
            ImServer.get().kickOut(NimUIKit.getAccount(), com.netease.nimlib.sdk.StatusCode.KICKOUT);
            host.settle();
            ((EditText) window.findViewById(R.id.editTextMessage)).setText("还在吗");
            window.findViewById(R.id.buttonSendMessage).performClick();
            host.settle();
            // The toast must differ from the team_send_message_not_allow string, so the client has
            // not taken the kick-out to mean it left the team.
            assertFalse(host.game().getString(R.string.team_send_message_not_allow).equals(host.toast()));
            // the player's own (failed) send shows on the player's side
            View sent = rowsShowing(window.findViewById(R.id.messageListView), "还在吗").get(0);
            // A visible right-hand portrait marks the row as the player's own message.
            assertEquals(View.VISIBLE, sent.findViewById(R.id.message_item_portrait_right).getVisibility());
        } finally {
            close(host);
        }
    }

    /** After a kick-out the client's store keeps the account's messages and its failed send: the chat opened again shows them. */
    @Test
    public void afterAnImKickOutTheChatOpenedAgainShowsItsEarlierRows() throws Exception {
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900004951");
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            // The team's creator is another account. The test sends as that account to put a text
            // in the history.
            String other = ImServer.get().teamView(com.netease.nimlib.team.db.TeamStore.queryTeam(tid)).getCreator();
            // This text is sent while the player is still logged in, so the client stores it
            // before the kick-out.
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "踢前"));
            host.settle();
            ImServer.get().kickOut(NimUIKit.getAccount(), com.netease.nimlib.sdk.StatusCode.KICKOUT);
            host.settle();
            ((EditText) window.findViewById(R.id.editTextMessage)).setText("踢后");
            window.findViewById(R.id.buttonSendMessage).performClick(); // fails, and is kept in the store too
            host.settle();
            // Tapping the dialog's root view closes the user centre, so reopening it builds the
            // chat again from the client's store.
            assertTrue(host.tap("rootView")); // the centre closes
            host.settle();
            // The chat is reopened without a new login, still under the kicked-out session.
            window = openMessageTab(host);
            List<String> rows = contents(window.findViewById(R.id.messageListView));
            assertTrue(rows.toString(), rows.contains("踢前"));
            // The failed send must be the newest row, ordered after the text received before the
            // kick-out.
            assertEquals(rows.toString(), "踢后", rows.get(rows.size() - 1));
        } finally {
            close(host);
        }
    }

    /** Joined as the bag prompt's join offer has it (CallerAppImTest), the player sees the bag sent on joining. */
    @Test
    public void aPlayerNotInTheTeamJoinsAnOpenTeam() throws Exception {
        GameHost host = new GameHost();
        try {
            // No putInImTeam here, so the player logs in outside the team.
            logIn(host, platform, "13900001702");
            // The platform sends this account a lucky bag, which makes the bag prompt dialog
            // appear.
            platform.server().giveLuckyBag(PlatformServerRule.TEST_APPKEY, platform.server().midOf("13900001702"), "金币", 10, 1, "谢谢老板");
            host.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.x7_im_send_blessing_bag_cancle_tv).performClick(); // the prompt, not now
            Dialog window = openMessageTab(host);
            // Apply is the verify type when the tab opens, and Free is set only afterwards. The
            // tab therefore offers the join entry, and the join then goes through without a
            // request.
            platform.server().setImTeamVerify(PlatformServerRule.TEST_APPKEY, VerifyTypeEnum.Free); // the team made, asking
            com.weldania.smsdk.app.AppManager.getInstance().isCloudGameMode = true; // as the join offer's 确定 sets it
            window.findViewById(R.id.join_im_group_tv).performClick();
            host.settle();
            // The server must now list the account as a team member.
            assertTrue(ImServer.get().isMember(YunXinBaseInfoHolder.getInstance().group_tid, NimUIKit.getAccount()));
            assertNotNull(window.findViewById(R.id.editTextMessage));
            assertEquals(View.VISIBLE, window.findViewById(R.id.editTextMessage).getVisibility());
            View join = window.findViewById(R.id.join_im_group_tv);
            // After the join, the entry may be removed from the layout or only hidden, and either
            // passes.
            assertTrue(join == null || join.getVisibility() != View.VISIBLE);
            // the team's notification of the join shows as a tip with its words, no avatar
            View tip = rowsShowing(window.findViewById(R.id.messageListView), "你加入了群聊").get(0);
            assertEquals(View.GONE, tip.findViewById(R.id.message_item_portrait_left).getVisibility());
            assertEquals(View.GONE, tip.findViewById(R.id.message_item_portrait_right).getVisibility());
            // Exactly one row shows x7_im_open_now, so the bag is sent into the chat once on
            // joining and not twice.
            assertEquals(1, rowsShowing(window.findViewById(R.id.messageListView), host.game().getString(R.string.x7_im_open_now)).size());
        } finally {
            // Restores Apply so that the shared team is not left open for later tests, even when
            // this test fails.
            platform.server().setImTeamVerify(PlatformServerRule.TEST_APPKEY, VerifyTypeEnum.Apply);
            close(host);
        }
    }

    /**
     * A player who looked on in the chat (the tourist chat), then closed the centre, accepts a bag's
     * join offer: in a verified team the join request screen opens, in an open one the player is
     * joined and the bag is sent into the chat.
     */
    @Test
    public void aPlayerWhoLookedOnAcceptsTheBagsJoinOffer() throws Exception {
        GameHost host = new GameHost();
        try {
            logIn(host, platform, "13900004901");
            // The Apply pass stops at the verify screen and backs out without joining, so the
            // player is still outside the team when the Free pass runs.
            for (VerifyTypeEnum type : new VerifyTypeEnum[]{VerifyTypeEnum.Apply, VerifyTypeEnum.Free}) {
                platform.server().setImTeamVerify(PlatformServerRule.TEST_APPKEY, type);
                // Opening the tab while a non-member is the looking-on part. Closing it right away
                // is the state this test needs.
                openMessageTab(host);
                assertTrue(host.tap("rootView")); // the centre closes
                host.settle();
                platform.server().giveLuckyBag(PlatformServerRule.TEST_APPKEY, platform.server().midOf("13900004901"), "金币", 10, 1, "谢谢老板");
                host.settle();
                assertTrue(host.tap("x7_im_send_blessing_bag_shutdown_tv")); // 立即发送: the join offer
                host.settle();
                // Confirms the join offer that the send-now button brought up.
                assertTrue(host.tap("sure_tv"));
                host.settle();
                if (type == VerifyTypeEnum.Apply) {
                    // A verified team sends the player to the join request screen as the top
                    // activity, and back returns before the next pass.
                    assertEquals(JoinIMVerifyAct.class, host.top().getClass());
                    host.back();
                    host.settle();
                    continue;
                }
                assertTrue(ImServer.get().isMember(YunXinBaseInfoHolder.getInstance().group_tid, NimUIKit.getAccount()));
                Dialog window = null;
                // The last showing dialog that has a message list is the chat into which the join
                // sent the bag.
                for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.messageListView) != null) window = d;
                // As in the open-team join test, the bag row appears exactly once.
                assertEquals(1, rowsShowing(window.findViewById(R.id.messageListView), host.game().getString(R.string.x7_im_open_now)).size());
            }
        } finally {
            platform.server().setImTeamVerify(PlatformServerRule.TEST_APPKEY, VerifyTypeEnum.Apply);
            close(host);
        }
    }

    /**
     * A non-member sees the team's earlier and incoming texts but gets no input bar.
     */
    @Test
    public void aPlayerNotInTheTeamLooksOnAtItsTextsEarlierAndNewWithoutAnInput() throws Exception {
        GameHost host = new GameHost();
        try {
            logIn(host, platform, "13900001713");
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            String other = ImServer.get().teamView(com.netease.nimlib.team.db.TeamStore.queryTeam(tid)).getCreator();
            // Sent before the tab opens, so it must come from the history load and not from a live
            // update.
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "早上好"));
            Dialog window = openMessageTab(host);
            RecyclerView list = window.findViewById(R.id.messageListView);
            List<String> earlier = contents(list); // the team's history, this class's other tests' texts too
            // The newest text loaded is the last item, so the history is in ascending order.
            assertEquals("早上好", earlier.get(earlier.size() - 1));
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "一起打本"));
            host.settle();
            // The expected list is the earlier list plus the new text. Comparing whole lists shows
            // the arrival was appended at the end and nothing else changed.
            earlier.add("一起打本");
            assertEquals(earlier, contents(list));
            // The bottom bar that holds the input stays gone for a non-member.
            assertEquals(View.GONE, window.findViewById(R.id.fragment_all_bottom_ll).getVisibility());
        } finally {
            close(host);
        }
    }

    /**
     * In a team with Apply verification, a join request needs a reason and does not make the
     * player a member.
     */
    @Test
    public void aVerifiedTeamTakesAJoinRequestWithAReason() throws Exception {
        GameHost host = new GameHost();
        try {
            platform.server().setImTeamVerify(PlatformServerRule.TEST_APPKEY, VerifyTypeEnum.Apply);
            // A non-member's tab shows the join entry, and clicking it in a verified team leads to
            // the request screen.
            openMessageTab(host, platform, "13900001703").findViewById(R.id.join_im_group_tv).performClick();
            host.settle();
            Activity verify = host.top();
            assertEquals(JoinIMVerifyAct.class, verify.getClass());
            // The submit action is the right-hand text of the screen's title bar.
            TextView submit = ((X7Title) verify.findViewById(com.netease.nim.uikit.R.id.act_joinIMVerify_title)).getRightTitle_tv();
            submit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With the reason still empty, submit only shows a toast asking for the verification
            // message.
            assertEquals("请输入验证信息", host.toast());
            ((EditText) verify.findViewById(com.netease.nim.uikit.R.id.act_joinIMVerify_applyMessage_et)).setText("老玩家");
            submit.performClick();
            host.settle();
            assertEquals("你的入群申请已发出，请耐心等待", host.toast());
            // The request was sent, but membership waits for approval, so the server still does
            // not list the account.
            assertFalse(ImServer.get().isMember(YunXinBaseInfoHolder.getInstance().group_tid, NimUIKit.getAccount()));
        } finally {
            close(host);
        }
    }
    /**
     * The chat's notice entry, a notice's detail, a caller's CC action and the outside-SDK jump
     * all reach the team's notices.
     */
    @Test
    public void theChatsNoticeEntryOpensTheTeamsNoticeList() throws Exception {
        GameHost host = new GameHost();
        try {
            // The id of the first notice is kept for the CC action's jump_id later on.
            String first = platform.server().addTeamNotice(PlatformServerRule.TEST_APPKEY, "周末活动", "周六晚八点团本");
            platform.server().addTeamNotice(PlatformServerRule.TEST_APPKEY, "版本更新", "下周二新版本上线");
            Dialog window = openTeamChat(host, platform, "13900001709");
            window.findViewById(R.id.floating_btn_team_notice_rl).performClick();
            host.settle();
            RecyclerView notices = window.findViewById(R.id.x7_multiple_Notice_rc);
            // The list must hold exactly the two notices added above.
            assertEquals(2, notices.getAdapter().getItemCount());
            // The RecyclerView is measured and laid out at a fixed size so that getChildAt returns
            // real rows.
            notices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            notices.layout(0, 0, 1080, 1920);
            // a notice's link opens its detail
            notices.getChildAt(0).findViewById(R.id.x7_item_new_notice_click_goto_tv).performClick();
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("周六晚八点团本"));
            // the detail opened through a screen that finished at once; closed, the centre shows its content again
            assertTrue(host.tap("toolbar_back_iv"));
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("群公告"));
            // a caller app's CC action opens a notice's detail too
            com.weldania.smsdk.example.CCCaller caller = new com.weldania.smsdk.example.CCCaller();
            try {
                // The action name comes before the colon. The parameters follow as key=value pairs
                // split by semicolons, here the source and the notice id to open.
                caller.call("XIM_jump_to_sdk_notice_activity:from=caller;jump_id=" + first);
                host.settle();
                assertEquals(com.netease.nim.uikit.x7.activity.X7sdkNoticeAct.class, host.top().getClass());
                assertTrue(host.texts().contains("周末活动"));
            } finally {
                caller.close();
            }
            // outside the SDK the entry starts the notice list screen, without a request code
            StartActUtils.getInstance().jumpToNoticeListAct(host.game(), YunXinBaseInfoHolder.getInstance().group_tid);
            host.settle();
            assertEquals(X7NoticeListActivity.class, host.top().getClass());
            // None of these flows may have called the two endpoints that the fake server reports
            // as missing.
            for (String line : platform.server().log()) {
                assertFalse(line, line.contains("no such endpoint: /v1/live-group-chats")
                        || line.contains("no such endpoint: /together_play_im_group_score"));
            }
        } finally {
            close(host);
        }
    }
    /**
     * A member's chat header offers no join, and its messages entry and the side bar's message
     * item open the same view.
     */
    @Test
    public void aMembersHeaderOffersNoJoinAndItsMessagesEntryOpensTheMessagesAsTheSideBarsDoes() throws Exception {
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900001712");
            // The join text must appear nowhere in the host, because the player is already a
            // member.
            assertFalse(host.texts().toString(), host.texts().contains("加入群聊"));
            // the player taps 消息, which lies in the entry that takes the tap: the messages open
            View label = window.findViewById(R.id.msg_title_open_message_tv);
            assertTrue(label.isShown());
            ((View) label.getParent()).performClick();
            host.settle();
            // The back arrow is shown and the label hidden, so the messages view has replaced the
            // header.
            assertTrue(window.findViewById(R.id.msg_title_back_iv).isShown());
            assertFalse(label.isShown());
            window.findViewById(R.id.msg_title_back_iv).performClick();
            host.settle();
            // the side bar stays on the frame, and its message item does the same
            UpperSidebar sideBar = ReflectionHelpers.getField(SidebarManager.getInstance(), "upperSidebar");
            assertTrue(sideBar.getMessageItem().isShown());
            sideBar.getMessageItem().performClick();
            host.settle();
            assertTrue(window.findViewById(R.id.msg_title_back_iv).isShown());
            // closed from the tab, the item goes with it; opened again, it opens the new tab's messages
            FrameManager.getInstance().finishAllFrames();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, sideBar.getMessageItem().getVisibility());
            // After reopening, the same item must open the new tab's messages, not the destroyed
            // one's.
            window = openMessageTab(host);
            sideBar.getMessageItem().performClick();
            host.settle();
            assertTrue(window.findViewById(R.id.msg_title_back_iv).isShown());
        } finally {
            close(host);
        }
    }
    /**
     * After the user centre closes, the chat's team message fragment must no longer be registered
     * with EventBus.
     */
    @Test
    public void closingTheUserCentreCleansUpTheChat() throws Exception {
        GameHost host = new GameHost();
        try {
            openTeamChat(host, platform, "13900001711");
            FrameManager.getInstance().finishAllFrames();
            shadowOf(Looper.getMainLooper()).idle();
            // the chat's onDestroy ran on past the support Fragment's: it left the EventBus
            java.util.Map<Object, ?> subscribers = ReflectionHelpers.getField(org.greenrobot.eventbus.EventBus.getDefault(), "typesBySubscriber");
            for (Object subscriber : subscribers.keySet()) {
                assertFalse(subscriber.toString(), subscriber instanceof com.netease.nim.uikit.x7.fragment.SDKTeamMessageFragment);
            }
        } finally {
            close(host);
        }
    }
    /**
     * Each press of the bell toggles the team's notify type, and each press shows its own toast.
     */
    @Test
    public void theBellMutesTheTeamAndAPressAgainBringsBackAll() throws Exception {
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900001707");
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            window.findViewById(R.id.floating_btn_no_disturbing_rl).performClick();
            host.settle();
            // The notify type is read back from the IM client's team record, not from the view.
            assertEquals(TeamMessageNotifyTypeEnum.Mute, NIMClient.getService(TeamService.class).queryTeamBlock(tid).getMessageNotifyType());
            assertEquals("已关闭消息提醒", host.toast());
            window.findViewById(R.id.floating_btn_no_disturbing_rl).performClick();
            host.settle();
            assertEquals(TeamMessageNotifyTypeEnum.All, NIMClient.getService(TeamService.class).queryTeamBlock(tid).getMessageNotifyType());
            assertEquals("已开启消息提醒", host.toast());
        } finally {
            close(host);
        }
    }
    /**
     * After the IM login, the user group list holds the player's team.
     */
    @Test
    public void afterTheImLoginThePlayersTeamsAreListed() throws Exception {
        GameHost host = new GameHost();
        try {
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900001704");
            logIn(host, platform, "13900001704");
            // The group list is filled asynchronously after login, so the test waits for it to be
            // non-empty.
            waitFor(() -> !XIMUserManager.getInstance().getUserGroupInfo().isEmpty());
            List<MyTeamBean> teams = XIMUserManager.getInstance().getUserGroupInfo();
            assertEquals(1, teams.size());
            // The single listed team must be the same team whose id the login stored.
            assertEquals(YunXinBaseInfoHolder.getInstance().group_tid, teams.get(0).teamId);
        } finally {
            close(host);
        }
    }
    /** The open chat, full and at the bottom, follows two texts that arrive together: the last shows whole at the bottom. */
    @Test
    public void theOpenChatAtTheBottomFollowsTwoTextsArrivingTogether() throws Exception {
        // Twelve texts, each settled on its own, fill the list past one screen while it follows
        // the bottom.
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900004941");
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            String other = ImServer.get().teamView(com.netease.nimlib.team.db.TeamStore.queryTeam(tid)).getCreator();
            RecyclerView list = window.findViewById(R.id.messageListView);
            for (int i = 1; i <= 12; i++) {
                ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "第" + i + "条"));
                host.settle();
            }
            // These two are sent without a settle between them, so the chat handles them in one
            // settle pass.
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "集合"));
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "出发"));
            host.settle();
            // The last completely visible position must equal the last adapter index. For example,
            // if the adapter holds 20 items, position 19 must be fully on screen.
            int last = ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            assertEquals(list.getAdapter().getItemCount() - 1, last);
            assertEquals("出发", item(list, last).getContent());
        } finally {
            close(host);
        }
    }

    /**
     * Unread is cleared when the chat opens, the @ banner jumps and hides, live texts are
     * appended, and a long press on an avatar inserts an @.
     */
    @Test
    public void inTheOpenChatMessagesArriveUnreadClearsTheAtIsJumpedToAndAnAvatarIsAted() throws Exception {
        GameHost host = new GameHost();
        try {
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900001705");
            // The player is a member, but the tab is not opened yet, so messages arrive while the
            // chat is closed.
            logIn(host, platform, "13900001705");
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            String other = ImServer.get().teamView(com.netease.nimlib.team.db.TeamStore.queryTeam(tid)).getCreator();
            // while the chat is closed another member @s the player, then writes again
            IMMessage ait = MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "@玩家 来打本");
            // The force-push list names the player's account. The banner asserted later comes from
            // this @ message.
            MemberPushOption option = new MemberPushOption();
            option.setForcePush(true);
            option.setForcePushList(java.util.Collections.singletonList(NimUIKit.getAccount()));
            ait.setMemberPushOption(option);
            ImServer.get().sendMessageAs(other, ait);
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "在吗"));
            // Both texts count as unread in the recent contact while the chat is closed.
            assertEquals(2, NIMClient.getService(MsgService.class).queryRecentContact(tid, SessionTypeEnum.Team).getUnreadCount());

            host.game().voucherPanel();
            host.settle();
            Dialog window = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tab_message) != null) window = d;
            }
            window.findViewById(R.id.tab_message).performClick();
            host.settle();
            // Opening the team chat resets the unread count to zero.
            assertEquals(0, NIMClient.getService(MsgService.class).queryRecentContact(tid, SessionTypeEnum.Team).getUnreadCount());
            TextView jumpToAit = window.findViewById(R.id.fragment_messageAit_tv);
            assertEquals(View.VISIBLE, jumpToAit.getVisibility());
            assertEquals("有人@你", jumpToAit.getText().toString());
            jumpToAit.performClick();
            // Clicking the banner jumps to the @ message and hides the banner.
            assertEquals(View.GONE, jumpToAit.getVisibility());

            RecyclerView list = window.findViewById(R.id.messageListView);
            int shown = list.getAdapter().getItemCount();
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "一"));
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "二"));
            host.settle();
            // Two live texts add exactly two items to the open list.
            assertEquals(shown + 2, list.getAdapter().getItemCount());

            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The last laid-out child is the newest row, which came from the other member.
            View lastRow = list.getChildAt(list.getChildCount() - 1);
            // A long press on the sender's left-hand portrait puts an @ of that member into the
            // input.
            lastRow.findViewById(R.id.message_item_portrait_left).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText input = window.findViewById(R.id.editTextMessage);
            // the member's name (the game's account writes as the game), not the account
            assertEquals("@测试游戏 ", input.getText().toString());
        } finally {
            close(host);
        }
    }
    /** The rows of the message list that show text, laid out. */
    private static List<View> rowsShowing(RecyclerView list, String text) {
        // A fixed 1080x1920 exact measure and layout makes the RecyclerView create its child rows.
        // Only rows laid out in that area are searched, so a text scrolled out of it is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> views = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches a row that contains the text anywhere in its views. A
            // reply that quotes a message therefore matches too, as the recall test's count of 2
            // shows.
            list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            if (!views.isEmpty()) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static IMMessage item(RecyclerView list, int position) {
        // Calls the adapter's getItem(int) by reflection and returns the message at that position.
        return ReflectionHelpers.callInstanceMethod(list.getAdapter(), "getItem", ReflectionHelpers.ClassParameter.from(int.class, position));
    }

    /** The texts of the messages the list holds, in order. */
    private static List<String> contents(RecyclerView list) {
        List<String> contents = new java.util.ArrayList<>();
        // Unlike rowsShowing, this reads every adapter item, including rows that are not laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) contents.add(item(list, i).getContent());
        return contents;
    }

    /** Long-presses the message that shows text and picks the menu item named label. */
    private static void pickFromMenu(GameHost host, RecyclerView list, String text, String label) {
        // The menu opens on a long press of the content view of the first row that matches.
        rowsShowing(list, text).get(0).findViewById(R.id.message_item_content).performLongClick();
        host.settle();
        // The message menu is taken to be the latest AlertDialog, and its item is chosen by label
        // text rather than by position.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = java.util.Arrays.asList(shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(items.indexOf(label));
        host.settle();
    }

    /**
     * The message menu replies and, for a manager, recalls, and a recall by the sender removes the
     * text from the open list.
     */
    @Test
    public void theMessageMenuRepliesAndAManagerRecalls() throws Exception {
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900001706");
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            String other = ImServer.get().teamView(com.netease.nimlib.team.db.TeamStore.queryTeam(tid)).getCreator();
            // Promoting the player to Manager is what makes the recall item available for another
            // member's message.
            ImServer.get().addTeamMember(tid, NimUIKit.getAccount(), TeamMemberType.Manager);
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "谁在线"));
            host.settle();
            RecyclerView list = window.findViewById(R.id.messageListView);

            pickFromMenu(host, list, "谁在线", "回复");
            // the preview shows above the input, and the replied member is @-ed, both by the member's name
            assertEquals(View.VISIBLE, window.findViewById(R.id.message_reply_fl).getVisibility());
            // The reply preview shows the member's name followed by a full-width colon.
            assertEquals("测试游戏：", ((TextView) window.findViewById(R.id.message_sender_nick_tv)).getText().toString());
            assertEquals("@测试游戏 ", ((EditText) window.findViewById(R.id.editTextMessage)).getText().toString());
            ((EditText) window.findViewById(R.id.editTextMessage)).setText("我在");
            window.findViewById(R.id.buttonSendMessage).performClick();
            host.settle();
            // The newest list item is looked up in the server's local store, so its attachment can
            // be checked.
            IMMessage reply = ImServer.get().findLocal(item(list, list.getAdapter().getItemCount() - 1).getUuid());
            assertTrue(reply.getAttachment() instanceof ReplyMessageAttachment);
            // the reply's row quotes the message
            assertEquals(2, rowsShowing(list, "谁在线").size());

            pickFromMenu(host, list, "谁在线", "撤回");
            assertEquals("撤回成功", host.toast());
            // The list now holds exactly the recall tip followed by the reply, with the recalled
            // text replaced in place.
            assertEquals("[你撤回了一条消息, 我在]", contents(list).toString());
            // The recall tip row has no portrait on the right-hand side.
            assertEquals(View.GONE, rowsShowing(list, "你撤回了一条消息").get(0).findViewById(R.id.message_item_portrait_right).getVisibility());
            // a text its sender recalls leaves the open list too
            IMMessage later = MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "一会见");
            ImServer.get().sendMessageAs(other, later);
            host.settle();
            assertTrue(contents(list).contains("一会见"));
            // The sender recalls this text on the server, and the open list must drop it.
            ImServer.get().revoke(other, later.getUuid());
            host.settle();
            assertFalse(contents(list).toString(), contents(list).contains("一会见"));
        } finally {
            close(host);
        }
    }
    /**
     * The history screen's search finds one text, and an answer for a keyword the player has since
     * changed is not shown.
     */
    @Test
    public void theTeamsHistoryStartedFindsATextBySearch() throws Exception {
        GameHost host = new GameHost();
        try {
            platform.server().putInImTeam(PlatformServerRule.TEST_APPKEY, "13900001708");
            logIn(host, platform, "13900001708");
            String tid = YunXinBaseInfoHolder.getInstance().group_tid;
            String other = ImServer.get().teamView(com.netease.nimlib.team.db.TeamStore.queryTeam(tid)).getCreator();
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "周五晚上副本"));
            ImServer.get().sendMessageAs(other, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "吃饭了"));
            // nothing in the SDK starts the history screen (see README)
            X7MessageHistoryActivity.start(host.game(), tid, SessionTypeEnum.Team);
            host.settle();
            // The search icon opens X7SearchTextMsgHistoryActivity as the top activity.
            host.top().findViewById(R.id.x7_history_search_iv).performClick();
            host.settle();
            X7SearchTextMsgHistoryActivity search = (X7SearchTextMsgHistoryActivity) host.top();
            EditText keyword = search.findViewById(R.id.x7_search_content_et);
            keyword.setText("副本");
            // Calls the editor action directly with IME_ACTION_SEARCH, as the keyboard's search
            // key would.
            search.onEditorAction(keyword, EditorInfo.IME_ACTION_SEARCH, null);
            host.settle();
            RecyclerView found = search.findViewById(R.id.text_history_rc);
            // Only one of the two texts contains the keyword, so the adapter data must hold one
            // item.
            assertEquals(1, ((List<?>) ReflectionHelpers.callInstanceMethod(found.getAdapter(), "getData")).size());
            assertTrue(host.texts().contains("周五晚上副本"));
            // the row's flag took the member's (clear) honour colours
            assertEquals(android.graphics.Color.TRANSPARENT, ((TextView) search.findViewById(R.id.x7_user_flag_tv)).getCurrentTextColor());
            // the player types on before the answer for "副本" is back: that answer is not shown
            keyword.setText("副本");
            // The search is fired, and the text changes before any settle, so the answer for the
            // earlier keyword comes back stale.
            search.onEditorAction(keyword, EditorInfo.IME_ACTION_SEARCH, null);
            keyword.setText("副本吃");
            host.settle();
            // The stale answer is dropped, which leaves the adapter empty.
            assertEquals(0, ((List<?>) ReflectionHelpers.callInstanceMethod(found.getAdapter(), "getData")).size());
        } finally {
            close(host);
        }
    }
    @Test
    public void theEmojiButtonOpensThePickerWhoseDeleteDeletes() throws Exception {
        GameHost host = new GameHost();
        try {
            Dialog window = openTeamChat(host, platform, "13900001710");
            EditText input = window.findViewById(R.id.editTextMessage);
            input.setText("好的");
            // The cursor goes after both characters, so a delete acts on the last one.
            input.setSelection(2);
            window.findViewById(R.id.emoji_button).performClick();
            host.settle();
            assertEquals(View.VISIBLE, window.findViewById(R.id.emoticon_picker_view).getVisibility());
            window.findViewById(R.id.iv_delete_emoji).performClick();
            // The picker's delete removes the one character before the cursor, so the first
            // character remains.
            assertEquals("好", input.getText().toString());
        } finally {
            close(host);
        }
    }
}
