package com.weldania.smsdk.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.InviteActivity;
import com.weldania.smsdk.activity.MoneyTicketUseScopeActivitySDK;
import com.weldania.smsdk.activity.NoticeDetailActivitySDK;
import com.weldania.smsdk.activity.SpeedSuggestActivity;
import com.weldania.smsdk.adapter.LimitedVoucherAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.bean.MoneyTicketBean;
import com.weldania.smsdk.bean.event.X7ExclusiveActReadRecordsEvent;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.manager.MoneyTicketManager;
import com.weldania.smsdk.myview.DialogForSwitchButton;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.RequestHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;


/** The user centre's jobs, as a logged-in player of the example game meets them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class UserCentreTest {

    /**
     * The rule starts the shared server and broker once per JVM, so data seeded by earlier tests
     * stays on it. Tests therefore use distinct phones and, where dots or notices matter, games of
     * their own.
     */
    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /**
     * Closes the user centre (its frame window is kept statically) and logs the player out (the
     * SDK's session is kept statically too), so the next test logs in afresh; then the host.
     */
    private static void close(GameHost host) {
        // The try/finally still logs out and closes the host if finishing the frames throws, so
        // one failure does not leave a logged-in session for the next test.
        try {
            // Idling the main looper runs the closing work that finishing the frames posts, before
            // the logout is sent.
            FrameManager.getInstance().finishAllFrames();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            host.game().logout();
            host.settle();
            host.close();
        }
    }

    /** Taps a view of the screen on top or of a dialog showing over it (the user centre is a dialog). */
    private static void click(GameHost host, int id) {
        // find may return null, so a view that isn't there fails the test here with a
        // NullPointerException.
        find(host, id).performClick();
        host.settle();
    }

    /**
     * Looks up an id by its name in the SDK's package, for rows that keep view names as strings;
     * getIdentifier gives 0 when no such id exists.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.weldania.smsdk");
    }

    /**
     * The top activity wins. Dialogs are searched only while nothing has been found, so the first
     * showing dialog in Robolectric's shown order that holds the id supplies the view. The result
     * is null when no screen has it.
     */
    private static <T extends View> T find(GameHost host, int id) {
        T view = host.top().findViewById(id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) view = dialog.findViewById(id);
        }
        return view;
    }

    @Test
    public void theVoucherTabListsReceivesAndScopesTheGamesVouchersForThePlayer() throws Exception {
        GameHost host = platform.loggedIn("13900001601");
        try {
            // The voucher is added before the centre opens, so the centre's first voucher load
            // already includes it.
            platform.server().addVoucher(PlatformServerRule.TEST_APPKEY, platform.server().midOf("13900001601"),
                    "新手代金券", 6, 30, "2099-12-31");
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_voucher);
            assertTrue(host.texts().toString(), host.texts().contains("新手代金券"));
            assertTrue(host.texts().toString(), host.texts().contains("满30元可用"));
            // closed and opened again, the tab lists it again, to receive there
            FrameManager.getInstance().finishAllFrames();
            // Settling lets the closing finish before the centre is opened again.
            host.settle();
            host.game().voucherPanel();
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("新手代金券"));
            // find returns the first matching view, which with one voucher is that voucher's
            // receive button.
            click(host, R.id.tv_voucher_click);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_get_gift_code_succeed), host.toast());
            // the refresh after the receive replaces the list: the one voucher, received
            Adapter vouchers = ((HeaderViewListAdapter) ((ListView) find(host, R.id.lv_voucher_list)).getAdapter()).getWrappedAdapter();
            // One item, not two, shows the refresh replaced the list instead of appending to it.
            assertEquals(1, vouchers.getCount());
            // An is_receive value of "1" marks the voucher as received.
            assertEquals("1", ((MoneyTicketBean) vouchers.getItem(0)).getIs_receive());
            assertEquals("已领取", ((TextView) find(host, R.id.tv_voucher_click)).getText().toString());
            click(host, R.id.tv_voucher_rule);
            // The rule link opens the voucher's scope as an activity of its own, whose text names
            // all servers.
            assertTrue(host.top().toString(), host.top() instanceof MoneyTicketUseScopeActivitySDK);
            assertTrue(host.texts().toString(), host.texts().contains("全部区服"));
        } finally {
            close(host);
        }
    }

    @Test
    public void theVoucherTabLoadsEachFurtherPageOnce() throws Exception {
        GameHost host = platform.loggedIn("13900001619");
        try {
            String mid = platform.server().midOf("13900001619");
            // the stand-in answers 20 a page: two full pages, and none on the third
            for (int i = 1; i <= 40; i++) {
                platform.server().addVoucher(PlatformServerRule.TEST_APPKEY, mid, "代金券" + i, 6, 30, "2099-12-31");
            }
            // no list kept from an earlier player in this JVM
            if (MoneyTicketManager.getInstance().getTickets() != null) MoneyTicketManager.getInstance().getTickets().clear();
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_voucher);
            XListView list = find(host, R.id.lv_voucher_list);
            // Each footer tap asks for the next page. The first tap brings page two (vouchers 21
            // to 40), and the second brings the empty page three.
            list.getFooterView().performClick();
            host.settle();
            list.getFooterView().performClick();
            host.settle();
            Adapter vouchers = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // 40 = 20 + 20 + 0. A page loaded twice would show 60, and a page that was skipped
            // would show 20.
            assertEquals(40, vouchers.getCount());
            // Index 39 is the last row, and it holding the 40th voucher shows the pages were
            // appended in order.
            assertEquals("代金券40", ((MoneyTicketBean) vouchers.getItem(39)).getCoupon_name());
            // the empty third page leaves the loaded vouchers showing
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            close(host);
        }
    }

    @Test
    public void limitedVouchersTheirScopeAndTheRecycleGuideComeFromTheStore() throws Exception {
        GameHost host = platform.loggedIn("13900001602");
        try {
            String mid = platform.server().midOf("13900001602");
            // Three limited vouchers, so the strip's row order can be checked against the order
            // they were added.
            platform.server().addLimitedVoucher(PlatformServerRule.TEST_APPKEY, mid, "限时代金券", 10, 0, "2099-12-31");
            platform.server().addLimitedVoucher(PlatformServerRule.TEST_APPKEY, mid, "限时代金券2", 10, 0, "2099-12-31");
            platform.server().addLimitedVoucher(PlatformServerRule.TEST_APPKEY, mid, "限时代金券3", 10, 0, "2099-12-31");
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_voucher);
            assertTrue(host.texts().toString(), host.texts().contains("限时代金券"));
            RecyclerView strip = find(host, R.id.header_game_coupon_rv);
            // three show in one row, in the store's order
            StringBuilder order = new StringBuilder();
            // The order is read from the adapter's data rather than from the child views, which
            // might not all be laid out yet.
            for (MoneyTicketBean coupon : ((LimitedVoucherAdapter) strip.getAdapter()).getDataSource()) order.append(coupon.getCoupon_name()).append(' ');
            assertEquals("限时代金券 限时代金券2 限时代金券3 ", order.toString());
            // Tapping the first card receives that voucher directly from the strip.
            strip.getChildAt(0).performClick();
            host.settle();
            assertEquals("领取成功", host.toast());
            // The recycle guide quotes the game's name, which PlatformServerRule registered for
            // TEST_APPKEY.
            click(host, R.id.more_voucher_rl);
            assertTrue(host.texts().toString(), host.texts().toString().contains("“测试游戏”"));
        } finally {
            close(host);
        }
    }

    /**
     * The tab dots show only for something new since its tab was last open, as the code pairs them:
     * with no notice or voucher none of theirs, a gift's on 消息 until the gift tab has been open.
     */
    @Test
    public void theTabDotsShowOnlyForSomethingNew() throws Exception {
        // A game of its own keeps other tests' notices and vouchers on TEST_APPKEY from lighting
        // any dot. Its one gift is the only new thing.
        platform.server().addGame("dots_appkey", "红点游戏");
        platform.server().addGift("dots_appkey", "新手礼包", "新手礼包", "金币x100", "2099-12-31", "DOTS-1");
        GameHost host = new GameHost();
        try {
            host.game().init("dots_appkey");
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), "dots_appkey", "13900004931", "secret123");
            host.game().voucherPanel();
            host.settle();
            // On the first open, neither the gift tab's dot nor the voucher tab's dot shows.
            assertEquals(View.INVISIBLE, find(host, R.id.iv_gift_unread).getVisibility());
            assertEquals(View.INVISIBLE, find(host, R.id.iv_voucher_unread).getVisibility());
            // Each row pairs a tab to open with the visibility expected afterwards for the 消息 dot.
            // After only the voucher tab has been open the gift keeps the dot VISIBLE, and once
            // the gift tab has been open it is INVISIBLE.
            int[][] opened = {{R.id.tab_voucher, View.VISIBLE}, {R.id.tab_gift, View.INVISIBLE}};
            for (int[] tab : opened) {
                click(host, tab[0]);
                click(host, R.id.tab_voucher); // the centre opens again on the voucher tab
                // Closing and reopening the centre makes it lay out its dots again from what has
                // been opened.
                FrameManager.getInstance().finishAllFrames();
                host.settle();
                host.game().voucherPanel();
                host.settle();
                assertEquals(tab[1], find(host, R.id.iv_message_unread).getVisibility());
                // The gift tab's own dot stays hidden in both rounds.
                assertEquals(View.INVISIBLE, find(host, R.id.iv_gift_unread).getVisibility());
            }
        } finally {
            close(host);
        }
    }

    @Test
    public void aGamesNoticeOpensAfterLoginAndClosingItEntersTheGame() throws Exception {
        // A game of its own gives exactly one notice, which makes the notice list open the detail
        // directly.
        platform.server().addGame("notice_appkey", "公告游戏");
        platform.server().addNotice("notice_appkey", "停服维护公告", "今晚22点停服维护两小时");
        GameHost host = new GameHost();
        try {
            host.game().init("notice_appkey");
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), "notice_appkey", "13900001603", "secret123");
            // one notice: the list opens its detail at once
            assertTrue(host.top().toString(), host.top() instanceof NoticeDetailActivitySDK);
            assertTrue(host.texts().toString(), host.texts().contains("今晚22点停服维护两小时"));
            // A null tokenkey shows the game has not yet been told of the login while the notice
            // is up.
            assertTrue(host.game().callbacks.toString(), host.game().tokenkey == null);
            // Closing the notice is what lets the login reach the game.
            click(host, R.id.iv_act_notice_detail_close);
            assertTrue(host.game().callbacks.toString(), host.game().callbacks.toString().contains("login.onLoginSuccess"));
        } finally {
            close(host);
        }
    }

    @Test
    public void aGiftIsListedItsCodeReceivedThenListedAsReceived() throws Exception {
        GameHost host = platform.loggedIn("13900001605");
        try {
            // The first gift carries the code GIFT-0001 and the second is added with no code, so
            // two kinds of detail are reachable.
            platform.server().addGift(PlatformServerRule.TEST_APPKEY, "新手礼包", "新手大礼包", "金币x100", "2099-12-31", "GIFT-0001");
            platform.server().addGift(PlatformServerRule.TEST_APPKEY, "新手礼包", "限量礼包", "钻石x10", "2099-12-31");
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_gift);
            assertTrue(host.texts().toString(), host.texts().contains("新手大礼包"));
            // find gives the first row's button, which belongs to the gift with the code.
            click(host, R.id.tv_gift_click);
            assertEquals("领取成功", host.toast());
            assertTrue(host.texts().toString(), host.texts().toString().contains("GIFT-0001"));
            // the list comes again with the pack received
            assertTrue(host.texts().toString(), host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.x7_have_receive)));
            // its detail shows the pack's content (and leaves the player's nickname alone)
            ListView gifts = find(host, R.id.lv_gifts_list);
            // A position equal to the header count is the first gift row under the list's headers.
            gifts.performItemClick(null, gifts.getHeaderViewsCount(), 0);
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("金币x100"));
            assertTrue(platform.server().log().toString().contains("/game_card/card_info -> {\"errorno\":0"));
            // The nickname_edit request is absent from the log, so opening the detail sent no
            // nickname change.
            assertFalse(platform.server().log().toString().contains("/member/nickname_edit"));
            // a pack with no code left offers a handed-out one on its detail (淘号)
            host.back();
            host.settle();
            // The next position is the second gift, the one with no code of its own.
            gifts.performItemClick(null, gifts.getHeaderViewsCount() + 1, 1);
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("钻石x10"));
            ArrayList<View> taohao = new ArrayList<>();
            // The 淘号 button is found by its text in each shown dialog's window. get(0) throws when
            // no dialog shows it.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.getWindow().getDecorView().findViewsWithText(taohao, "淘号", View.FIND_VIEWS_WITH_TEXT);
            }
            taohao.get(0).performClick();
            host.settle();
            assertEquals("暂无可淘的礼包码", host.toast());
        } finally {
            close(host);
        }
    }

    @Test
    public void aRoleJoinsTheGamesRechargeActivityFromTheExclusiveTab() throws Exception {
        platform.server().addGame("recharge_appkey", "活动游戏");
        // The activity's id is kept so that rewards can be given to the role for this activity.
        String activity = platform.server().addRechargeActivity("recharge_appkey", "首充好礼", "充值满6元送坐骑", 6, "坐骑x1");
        GameHost host = new GameHost();
        try {
            host.game().init("recharge_appkey");
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), "recharge_appkey", "13900001606", "secret123");
            platform.server().addRole(platform.server().guidOf(host.game().tokenkey), "R1606", "剑士", "1区");
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_gift);
            ViewPager pages = find(host, R.id.gift_viewpager);
            // Page 1 of the gift tab's pager is the exclusive tab that lists the recharge
            // activity.
            pages.setCurrentItem(1);
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("首充好礼"));
            // the role recharged enough and got the activity's reward
            platform.server().rechargeRole("R1606", 6);
            platform.server().rewardRole(activity, "R1606", "ACT-1606");
            // Two rewards give two record rows, ACT-1606 and ACT-1607, which the read-mark checks
            // below need.
            platform.server().rewardRole(activity, "R1606", "ACT-1607");
            ListView activities = find(host, R.id.x7_exclusive_activity_listview);
            activities.performItemClick(null, 1, 0);
            host.settle();
            // the detail shows the activity's award, reached and received
            assertTrue(host.texts().toString(), host.texts().contains("坐骑x1"));
            click(host, R.id.join_act_click_tv);
            assertTrue(platform.server().log().toString(), platform.server().log().toString().contains("role R1606 joined recharge activity"));
            click(host, R.id.join_act_click_tv); // joined: how the award is sent
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_exclusive_acts_send_format_commited), host.toast());
            click(host, R.id.x7title_back);
            // The records entry opens the activity records page for the role.
            click(host, R.id.x7_exclusive_activity_records_role_null_ll);
            assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("活动记录", "坐骑x1", "礼包码：ACT-1606", "复制")));
            // The receive time must be a full timestamp in yyyy-MM-dd HH:mm:ss shape.
            assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.matches("领取时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")));
            click(host, R.id.act_copy_code_tv);
            assertEquals("礼包码已复制", host.toast());
            // the rows read (tapped), the second one first, are sent as read when the page closes
            ListView records = find(host, R.id.x7_exclusive_act_records_xlistview);
            // The second row is tapped through the list's children; click then reaches the first
            // row, because find returns the first match.
            records.getChildAt(records.getHeaderViewsCount() + 1).findViewById(R.id.exclusive_act_records_rl).performClick();
            click(host, R.id.exclusive_act_records_rl);
            click(host, R.id.x7title_back);
            // Going back closes the records page, which sends the read marks; the log shows
            // change-read-status answered 200.
            assertTrue(platform.server().log().toString(), platform.server().log().toString().contains("/change-read-status -> 200"));
            // the platform took both as read: reopened, no row shows the unread mark
            click(host, R.id.x7_exclusive_activity_records_role_null_ll);
            assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("礼包码：ACT-1606", "礼包码：ACT-1607")));
            records = find(host, R.id.x7_exclusive_act_records_xlistview);
            // A row with no unread view or with the view not visible counts as read.
            for (int i = 0; i < records.getChildCount(); i++) {
                View unread = records.getChildAt(i).findViewById(R.id.records_unread_tv);
                assertTrue(host.texts().toString(), unread == null || unread.getVisibility() != View.VISIBLE);
            }
        } finally {
            close(host);
        }
    }

    @Test
    public void aClosedUserCentresExclusiveTabNoLongerHearsReadRecords() throws Exception {
        // The activity is added before login, so the exclusive tab lists it on first open.
        platform.server().addRechargeActivity(PlatformServerRule.TEST_APPKEY, "首充好礼", "充值满6元送坐骑", 6, "坐骑x1");
        GameHost host = platform.loggedIn("13900001620");
        try {
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_gift);
            ViewPager pages = find(host, R.id.gift_viewpager);
            pages.setCurrentItem(1);
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("首充好礼"));
            FrameManager.getInstance().finishAllFrames();
            // The main looper is idled directly rather than through the host, so that the closing
            // work runs before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // No subscriber for the read-records event remains, so the closed centre's exclusive
            // tab has unregistered from the default EventBus.
            assertFalse(EventBus.getDefault().hasSubscriberForEvent(X7ExclusiveActReadRecordsEvent.class));
        } finally {
            close(host);
        }
    }

    @Test
    public void theMessageTabsHeaderNamesItsButtons() throws Exception {
        GameHost host = platform.loggedIn("13900001618");
        try {
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_message);
            // a player not in the game's team: customer service and the join button
            assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("联系客服", "加入群聊")));
            // 加入群聊 appears exactly once, so the header shows the join button a single time.
            assertEquals(host.texts().toString(), 1, java.util.Collections.frequency(host.texts(), "加入群聊"));
        } finally {
            close(host);
        }
    }

    @Test
    public void customerServiceOpensTheStandInsPage() throws Exception {
        GameHost host = platform.loggedIn("13900001607");
        try {
            host.game().voucherPanel();
            host.settle();
            // The customer-service button is on the personal tab.
            click(host, R.id.tab_user_center);
            // the browser's intent (another app's) is kept by the host, which shows what it asked for
            click(host, R.id.btn_person_center_contact_customer_service);
            // outsideIntents keeps each intent meant for another app as its action, a space, then
            // its data.
            List<String> asked = host.outsideIntents();
            assertEquals(1, asked.size());
            // The page is everything after the first space.
            String page = asked.get(0).substring(asked.get(0).indexOf(' ') + 1);
            // Rebuilding the entry from the action and the page shows the browser was asked for
            // exactly one view of this page.
            assertEquals(Intent.ACTION_VIEW + " " + page, asked.get(0));
            // the stand-in's address has no query, so the data starts one, under its name
            assertTrue(page, page.startsWith(platform.server().url() + "/page/customer_service?serviceData={"));
            // a browser sends the service data's braces and quotes percent-encoded
            try (InputStream in = new URL(page.substring(0, page.indexOf('?') + 1) + URLEncoder.encode(
                    page.substring(page.indexOf('?') + 1), "UTF-8")).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("客服中心"));
            }
        } finally {
            close(host);
        }
    }

    @Test
    public void theFloatWindowEntryShowsItsWordAndOpensTheModeSetting() throws Exception {
        GameHost host = platform.loggedIn("13900001610");
        try {
            host.game().voucherPanel();
            host.settle();
            // the voucher tab's entry (the personal centre's has the same word)
            TextView entry = find(host, R.id.tv_float_window);
            assertTrue(entry.isShown());
            assertEquals("悬浮窗模式设置", entry.getText().toString());
            click(host, R.id.tv_float_window);
            // The latest dialog is the one the entry just opened.
            Dialog fromVoucherTab = ShadowDialog.getLatestDialog();
            assertTrue(fromVoucherTab.toString(), fromVoucherTab instanceof DialogForSwitchButton);
            assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("开启", "关闭")));
            // the personal centre's entry opens the same setting
            fromVoucherTab.dismiss();
            click(host, R.id.tab_user_center);
            // The entry is looked up inside the personal centre's layout, found as the parent of
            // the customer-service button, because find would give the voucher tab's entry again.
            View centre = (View) find(host, R.id.btn_person_center_contact_customer_service).getParent();
            centre.findViewById(R.id.tv_float_window).performClick();
            host.settle();
            // The personal centre's entry opens a new DialogForSwitchButton, not the one dismissed
            // above.
            assertTrue(ShadowDialog.getLatestDialog().toString(), ShadowDialog.getLatestDialog() != fromVoucherTab
                    && ShadowDialog.getLatestDialog() instanceof DialogForSwitchButton);
        } finally {
            close(host);
        }
    }

    @Test
    public void thePayPasswordIsSetFromMoreSettingsWithItsChecks() throws Exception {
        GameHost host = platform.loggedIn("13900001608");
        try {
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_user_center);
            click(host, R.id.tv_more_settings);
            click(host, R.id.tv_act_more_settings_pay_password);
            // Each row holds the password, its repeat, and the name of the string expected in the
            // toast, with null for success. Empty fields give the empty hint, 12345 gives the
            // length error, 123456 against 123457 gives the mismatch, and a matching 123456
            // succeeds.
            String[][] tries = {{"", "", "x7_pay_psd_empty_hint"}, {"12345", "12345", "x7_psd_length_error_hint"},
                    {"123456", "123457", "x7_psd_no_fit"}, {"123456", "123456", null}};
            for (String[] attempt : tries) {
                EditText password = find(host, R.id.ed_phone_password);
                EditText again = find(host, R.id.ed_phone_password_again);
                password.setText(attempt[0]);
                again.setText(attempt[1]);
                click(host, R.id.btn_register_user);
                // The expected text is resolved by its resource name; startsWith allows the toast
                // to carry more text after it.
                String expected = attempt[2] == null ? "支付密码设置成功" : RuntimeEnvironment.getApplication().getString(
                        RuntimeEnvironment.getApplication().getResources().getIdentifier(attempt[2], "string", "com.weldania.smsdk"));
                assertTrue(host.toast(), host.toast().startsWith(expected));
            }
        } finally {
            close(host);
        }
    }

    /** The phone's player sets the pay password 123456 in more settings and opens its row again. */
    private GameHost withPayPassword(String phone) throws Exception {
        GameHost host = platform.loggedIn(phone);
        host.game().voucherPanel();
        host.settle();
        click(host, R.id.tab_user_center);
        click(host, R.id.tv_more_settings);
        // The row is still the set-password page, because this player has no pay password yet.
        click(host, R.id.tv_act_more_settings_pay_password);
        ((EditText) find(host, R.id.ed_phone_password)).setText("123456");
        ((EditText) find(host, R.id.ed_phone_password_again)).setText("123456");
        click(host, R.id.btn_register_user);
        // Tapped again once the password is set, the row opens the page where the tests below
        // change or clear it.
        click(host, R.id.tv_act_more_settings_pay_password);
        return host;
    }

    @Test
    public void thePayPasswordIsChangedFromMoreSettingsWithItsOldOne() throws Exception {
        GameHost host = withPayPassword("13900001611");
        try {
            // A wrong old password is tried first, then the right one, each with the same new
            // password typed twice.
            for (String[] attempt : new String[][]{{"654321", "原支付密码错误"}, {"123456", "支付密码修改成功"}}) {
                ((EditText) find(host, R.id.ed_user_phone)).setText(attempt[0]);
                ((EditText) find(host, R.id.ed_new_password)).setText("abcdef12");
                ((EditText) find(host, R.id.ed_input_password_again)).setText("abcdef12");
                click(host, R.id.btn_switch_account);
                assertEquals(attempt[1], host.toast());
            }
        } finally {
            close(host);
        }
    }

    @Test
    public void clearingThePayPasswordShowsTheStandInsMessageForAWrongOneAndClearsItWithTheRightOne() throws Exception {
        GameHost host = withPayPassword("13900005201");
        try {
            click(host, R.id.tv_clear_pay_password);
            ((EditText) find(host, R.id.ed_pay_psd)).setText("654321");
            click(host, R.id.btn_sure_for_pay_psd);
            // The wrong password's message appears in the dialog's error line, not as a toast.
            assertEquals("支付密码错误", ((TextView) find(host, R.id.tv_pw_fault)).getText().toString());
            ((EditText) find(host, R.id.ed_pay_psd)).setText("123456");
            click(host, R.id.btn_sure_for_pay_psd);
            click(host, R.id.btn_add_account); // the cleared dialog's 我知道了
            // the settings' row now asks to set one again, and a set one is taken
            click(host, R.id.tv_act_more_settings_pay_password);
            ((EditText) find(host, R.id.ed_phone_password)).setText("abcdef");
            ((EditText) find(host, R.id.ed_phone_password_again)).setText("abcdef");
            click(host, R.id.btn_register_user);
            assertEquals("支付密码设置成功", host.toast());
        } finally {
            close(host);
        }
    }

    @Test
    public void aPlayerWithNoPhoneBindsOneFromTheSettingsPhoneRow() throws Exception {
        // The account is registered with a username only, so it has no phone bound.
        GameHost.registerUsername(platform.server(), PlatformServerRule.TEST_APPKEY, "player1613", "secret123");
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            click(host, R.id.x7_userLogin); // to the account login
            ((EditText) find(host, R.id.et_login_username)).setText("player1613");
            ((EditText) find(host, R.id.et_login_password)).setText("secret123");
            click(host, R.id.btn_login);
            // Login by account goes on to the sub-account choice, and the first sub-account is
            // picked.
            host.pickFirstSubAccount();
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_user_center);
            click(host, R.id.tv_more_settings);
            click(host, R.id.tv_act_more_settings_phone_change_binding);
            ((EditText) find(host, R.id.ed_phone_number)).setText("13900001613");
            click(host, R.id.tv_get_verify_code);
            ((EditText) find(host, R.id.ed_verify_code)).setText(platform.server().sentCode("13900001613"));
            click(host, R.id.btn_next_for_find_password);
            // The phone now maps to the username's mid, so it was bound to that account.
            assertEquals(platform.server().midOf("player1613"), platform.server().midOf("13900001613"));
            // back on the settings, the row reads the new status: now it changes the binding
            click(host, R.id.tv_act_more_settings_phone_change_binding);
            assertTrue(host.texts().toString(), host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.x7_change_bind_phone)));
        } finally {
            close(host);
        }
    }

    @Test
    public void aPlayerWithNoEmailBindsOneFromTheSettingsEmailRow() throws Exception {
        GameHost host = platform.loggedIn("13900001614");
        try {
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_user_center);
            click(host, R.id.tv_more_settings);
            click(host, R.id.tv_act_more_settings_email_change_binding);
            ((EditText) find(host, R.id.ed_email_address)).setText("p1614@example.com");
            click(host, R.id.tv_get_verify_code);
            ((EditText) find(host, R.id.ed_verify_code)).setText(platform.server().sentCode("p1614@example.com"));
            click(host, R.id.btn_next_for_bind_or_change_email);
            // The address now maps to the phone player's mid, so it is bound to that account.
            assertEquals(platform.server().midOf("13900001614"), platform.server().midOf("p1614@example.com"));
        } finally {
            close(host);
        }
    }

    @Test
    public void theBoundPhoneAndEmailRowsChangeTheBindingsAfterACodeToTheOldOnes() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001615", "secret123");
        String mid = platform.server().midOf("13900001615");
        platform.server().bindEmail(mid, "p1615@example.com");
        GameHost host = platform.loggedIn("13900001615");
        try {
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_user_center);
            click(host, R.id.tv_more_settings);
            // Each row gives the settings row's view name, the bound value, the new value, the new
            // value's input, the code input and the confirm button. One row is for the phone and
            // one for the email.
            String[][] rows = {{"tv_act_more_settings_phone_change_binding", "13900001615", "13900001616", "ed_phone_number",
                    "ed_verify_code", "btn_next_for_find_password"}, {"tv_act_more_settings_email_change_binding",
                    "p1615@example.com", "q1615@example.com", "ed_email_address", "ed_verify_code", "btn_next_for_bind_or_change_email"}};
            for (String[] row : rows) {
                click(host, id(row[0]));
                click(host, R.id.tv_get_verify_code); // to the bound one
                ((EditText) find(host, R.id.input_verify_code)).setText(platform.server().sentCode(row[1]));
                // No button is pressed; settling lets the typed code be checked and the page for
                // the new value appear.
                host.settle();
                ((EditText) find(host, id(row[3]))).setText(row[2]);
                click(host, R.id.tv_get_verify_code);
                ((EditText) find(host, id(row[4]))).setText(platform.server().sentCode(row[2]));
                click(host, id(row[5]));
                // The new value maps to the player's mid, and the old value maps to nothing, so
                // the binding moved rather than being added.
                assertEquals(row[2], mid, platform.server().midOf(row[2]));
                assertEquals(row[1], null, platform.server().midOf(row[1]));
            }
        } finally {
            close(host);
        }
    }

    @Test
    public void aWrongCodeToTheBoundEmailShowsTheStandInsMessage() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900008001", "secret123");
        platform.server().bindEmail(platform.server().midOf("13900008001"), "p8001@example.com");
        GameHost host = platform.loggedIn("13900008001");
        try {
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_user_center);
            click(host, R.id.tv_more_settings);
            click(host, R.id.tv_act_more_settings_email_change_binding);
            click(host, R.id.tv_get_verify_code); // to the bound one
            StringBuilder wrong = new StringBuilder();
            // Every digit is raised by one modulo 10, so each position differs from the real code;
            // for example 0479 becomes 1580.
            for (char c : platform.server().sentCode("p8001@example.com").toCharArray()) wrong.append((char) ('0' + (c - '0' + 1) % 10));
            ((EditText) find(host, R.id.input_verify_code)).setText(wrong.toString());
            host.settle();
            assertEquals("验证码错误", host.toast());
        } finally {
            close(host);
        }
    }

    @Test
    public void aPlayerNotRealNamedSubmitsTheRealNamePageFromTheSettingsAndPassesTheCheck() throws Exception {
        GameHost.register(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001617", "secret123");
        String mid = platform.server().midOf("13900001617");
        platform.server().setRealNamed(mid, false);
        GameHost host = platform.loggedIn("13900001617");
        try {
            click(host, R.id.btn_cancel_for_switch_account); // the sub-account login asks first: skip it
            assertTrue(host.game().callbacks.toString(), host.game().callbacks.toString().contains("login.onLoginSuccess"));
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_user_center);
            click(host, R.id.tv_more_settings);
            click(host, R.id.tv_act_more_settings_real_name);
            click(host, R.id.tv_real_name_way_normal); // by typing the details
            // The page the real-name WebView last loaded is taken from its Robolectric shadow.
            String page = shadowOf((WebView) find(host, R.id.webview)).getLastLoadedUrl();
            assertTrue(page, page.startsWith(platform.server().url() + "/page/real_name?"));
            // what the page's form does in a browser: it posts the name and ID number to itself
            HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
            form.setDoOutput(true);
            // The body is a URL-encoded UTF-8 form with the name percent-encoded.
            form.getOutputStream().write("real_name=%E5%BC%A0%E4%B8%89&id_card=110101199001011234".getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("实名认证成功"));
            // the SDK's real-name check (as after the page when a login asked for it) now passes
            String[] check = new String[1];
            com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(host.top(), new RequestHelper(), "1", "1", mid,
                    UserSessionData.userBaseInfo.gid, false, new HttpCallback() {
                        @Override
                        public void onSuccess(Call call, String result) {
                            check[0] = result;
                        }
                    });
            host.settle();
            // With errorno 0 the SDK's check now passes for this mid and the game id of the
            // session.
            assertTrue(check[0], check[0].startsWith("{\"errorno\":0"));
        } finally {
            close(host);
        }
    }

    @Test
    public void theCentresSideBarShowsTheInviteEntryWhichOpensTheInvitePage() throws Exception {
        platform.server().addGame("invite_appkey", "邀请游戏");
        // The invite feature is opened only for this game, so the side bar's entry shows there.
        platform.server().openGameInvite("invite_appkey");
        GameHost host = new GameHost();
        try {
            host.game().init("invite_appkey");
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), "invite_appkey", "13900001609", "secret123");
            // The reward is added after login, so the entry's red dot has something to show when
            // the centre opens.
            platform.server().addInviteReward(platform.server().midOf("13900001609"));
            host.game().voucherPanel();
            host.settle();
            // the centre's side bar shows the invite entry, with its dot for the reward to take
            assertTrue(find(host, R.id.sdk_invite_layout).isShown());
            assertTrue(find(host, R.id.sdk_invite_red_dot).isShown());
            click(host, R.id.sdk_invite_layout);
            assertTrue(host.top().toString(), host.top() instanceof InviteActivity);
            assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("邀请有奖", "填写邀请码")));
            // its first page is the stand-in's invite page
            assertTrue(shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl(),
                    shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl().startsWith(platform.server().url() + "/game_invite/gameInviteIndex?"));
            // the page finished loading: its loading dialogs closed, the page is in front
            assertSame(host.top().getWindow(), host.front());
            // the back key leaves the page, then closes the centre (the frame kit's window callback)
            host.back();
            host.settle();
            host.back();
            host.settle();
            // After the second back key the game's window is in front again, so the centre closed
            // too.
            assertSame(host.game().getWindow(), host.front());
        } finally {
            close(host);
        }
    }

    @Test
    public void theSpeedUpBallFindsItsNativesInTheAppsApkAndLoadsTheGamesSpeeds() throws Exception {
        platform.server().addGame("speed_appkey", "加速游戏");
        platform.server().setGameSpeed("speed_appkey", 2, 5, "建议2倍速", "加速功能公告");
        // as in a fresh process: the plugin is initialised at this init (the SDK's singleton
        // remembers an earlier test's init, the preferences it wrote are gone)
        ReflectionHelpers.setField(AppManager.getInstance(), "speedupNeedsInit", true);
        GameHost host = new GameHost();
        try {
            host.game().init("speed_appkey");
            host.settle();
            // The game's speed setting makes init store is_show_speed_ball as true.
            assertTrue(AppManager.getInstance().getPrefs().getBoolean("is_show_speed_ball", false));
            host.game().login();
            host.settle();
            host.logIn(platform.server(), "speed_appkey", "13900001607", "secret123");
            assertTrue(platform.server().log().toString(), platform.server().log().toString().contains("/config/getGameSpeedRadio -> {\"errorno\":0"));

            // the ball on the user centre: its suggestion opens SpeedSuggestActivity, a speed reaches the plugin
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tv_speed_flow);
            assertTrue(host.texts().toString(), host.texts().contains("加速建议"));
            click(host, R.id.tv_suggestion);
            assertEquals(SpeedSuggestActivity.class, host.top().getClass());
            assertEquals("建议2倍速", ((TextView) host.top().findViewById(R.id.tv_suggestion)).getText().toString());
            host.top().findViewById(R.id.x7title_back).performClick();
            host.settle();
            // Idling 5 seconds lets the ball's panel fold, so the speed-up button can then be
            // reached.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the ball's panel folds 5 s after the last touch
            // The first tap shows the agreement, which must be checked and confirmed before any
            // speed is set.
            click(host, R.id.speed_up_iv); // first the speed-up agreement
            ((CheckBox) find(host, R.id.ck_agreement)).setChecked(true);
            click(host, R.id.btn_sure_for_switch_account);
            // the ten steps span up to the highest speed 5x: the first step up from none chosen (0.5) is 0.25x
            String speeds = "";
            // There are three steps up and one step down. After each tap the plugin's speed is
            // read from the speedup_plugin.speed system property.
            for (int step : new int[]{R.id.speed_up_iv, R.id.speed_up_iv, R.id.speed_up_iv, R.id.speed_cut_iv}) {
                click(host, step);
                speeds += System.getProperty("speedup_plugin.speed") + " ";
            }
            // 0.25, 0.50 and 1.00 are the first three steps up, and the step down returns to 0.50.
            assertEquals("0.25 0.50 1.00 0.50 ", speeds);
        } finally {
            close(host);
        }
    }
}
