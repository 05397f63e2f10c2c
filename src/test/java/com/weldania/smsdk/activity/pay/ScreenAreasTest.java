/*
 * Lays SDK screens out at a 360x640dp xxhdpi phone size and asserts that the controls a player
 * taps are shown with real area, with GameHost.shows deciding what counts as on screen. Each test
 * logs a player in, walks through the pay screen, wallet, user centre, voucher list, mall or speed
 * panel, and passes view ids to hasArea. find looks first in every showing dialog and then falls
 * back to the activity on top. Two tests add the +land qualifier to check the turned layouts.
 */
package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.myview.SpeedUpBall;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.SdkNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The controls a player taps have area when the screens are laid out at a phone's size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreenAreasTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void thePayWalletUserCentreAndMallControlsHaveArea() throws Exception {
        // Gives the test app key a mall activity, so the mall opened at the end has a draw control
        // to find.
        platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, "5", "幸运转盘", 0);
        // loggedIn hands back a host already past init, login and the server login for this phone.
        GameHost host = platform.loggedIn("13900003701");
        try {
            // the float ball's window is as big as the ball, not a white sheet over the game
            View ball = new SpeedUpBall(host.top());
            // AT_MOST lets the ball choose its own size within 1080x1920 pixels, which is
            // 360x640dp at xxhdpi's factor of 3.
            ball.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            // Half the screen in each direction is the bound; a ball that filled its window would
            // measure the full 1080x1920.
            assertTrue("float ball " + ball.getMeasuredWidth() + "x" + ball.getMeasuredHeight(),
                    ball.getMeasuredWidth() < 540 && ball.getMeasuredHeight() < 960);
            // The networked edition: firstPay gets past the area choice before the pay screen's
            // controls are checked.
            PayWays.firstPay(host, "6");
            hasArea(host, R.id.title_left_back_tv, R.id.good_amount_tv, R.id.consume_pay_pay_way_choose_view);
            // no month-card check box to tick (and fail the pay) without a month-card guide
            assertTrue(!host.top().findViewById(R.id.cb_month_card).isShown());
            // Leaves the pay screen before the user centre is opened.
            host.tap("title_left_back_tv");
            host.settle();

            host.game().voucherPanel();
            host.settle();
            hasArea(host, R.id.tab_message, R.id.tab_gift, R.id.tab_voucher, R.id.tab_user_center);
            assertTrue(host.tap("tab_user_center")); // the first portrait opening shows its tabs
            host.settle();
            hasArea(host, R.id.btn_person_center_purse, R.id.btn_person_center_change_account);
            assertTrue(host.tap("btn_person_center_purse"));
            host.settle();
            // the amounts and 立即充值 come with a channel picked
            PayWays.choose(host.top(), R.id.recharge_pay_way_choose_view, "银联");
            host.settle();
            hasArea(host, R.id.title_left_back_tv, R.id.recharge_pay_num_input_tv, R.id.recharge_confirm_tv);
            host.tap("title_left_back_tv");
            host.settle();
            // Closes the user centre's frames so the mall opens on its own.
            FrameManager.getInstance().finishAllFrames();
            host.settle();

            // The mall request needs the game's guid, which the server gives for the host's
            // tokenkey.
            host.game().guid = platform.server().guidOf(host.game().tokenkey);
            host.game().mallStatus();
            host.settle();
            hasArea(host, R.id.mall_tabLayout, R.id.x7_mall_close_iv, R.id.x7_mall_turn_table_draw_one_rl);
        } finally {
            host.close();
        }
    }

    @Test
    public void theNonNetworkedPayConfirmsAndItsWalletOrdersATypedAmount() throws Exception {
        // Switches to the non-networked channel, whose pay screen opens without the area choice.
        GameHost.recordNonNetworkedChannel();
        GameHost host = platform.loggedIn("13900003702");
        try {
            host.game().pay("6");
            host.settle();
            hasArea(host, R.id.consume_pay_pay_way_choose_view, R.id.consume_pay_confirm_pay_tv);
            host.tap("title_left_back_tv");
            host.settle();
            // Opens the wallet's recharge screen directly through the navigator rather than from
            // the user centre.
            SdkNavigator.getInstance().openRecharge(host.top());
            host.settle();
            hasArea(host, R.id.pay_amount_tv_10, R.id.pay_input_amount_et, R.id.recharge_confirm_pay_tv);
            // Asserted true, so a field that type could not fill fails here rather than at the
            // order check.
            assertTrue(host.type("pay_input_amount_et", "25"));
            PayWays.choose(host.top(), R.id.recharge_pay_way_choose_view, "银联");
            host.tap("recharge_confirm_pay_tv");
            host.settle();
            List<String> orders = platform.server().orderIds();
            // The newest order must carry the typed 25.
            assertEquals("25", platform.server().amountOf(orders.get(orders.size() - 1)));
        } finally {
            host.close();
        }
    }

    @Test
    @Config(qualifiers = "+land")
    public void theLandscapeUserCentreOpensWithItsTabsBesideThePagerAndSwitchesThem() throws Exception {
        GameHost host = platform.loggedIn("13900003703");
        try {
            host.game().voucherPanel();
            host.settle();
            View tabs = find(host, R.id.tab_container);
            View pager = find(host, R.id.mpager);
            // the tab column beside the pager, not under it as in portrait
            assertTrue(tabs.getLeft() + "," + tabs.getTop() + " " + pager.getLeft() + "," + pager.getTop(),
                    tabs.getTop() == pager.getTop() && tabs.getLeft() != pager.getLeft());
            hasArea(host, R.id.tab_message, R.id.tab_gift, R.id.tab_voucher, R.id.tab_user_center, R.id.mpager);
            assertTrue(host.tap("tab_user_center"));
            host.settle();
            hasArea(host, R.id.btn_person_center_purse);
            assertTrue(host.tap("tab_voucher"));
            host.settle();
            hasArea(host, R.id.lv_voucher_list);
        } finally {
            host.close();
        }
    }

    /** The voucher tab shows more than one row, and the recycle guide its 更多代金券 opens shows its controls. */
    @Test
    public void theVoucherListShowsRowsAndTheRecycleGuideItsControls() throws Exception {
        GameHost host = platform.loggedIn("13900003704");
        try {
            String mid = platform.server().midOf("13900003704");
            // Two vouchers give the list enough rows to compare a row's height with the list's
            // height.
            platform.server().addVoucher(PlatformServerRule.TEST_APPKEY, mid, "代金券一", 6, 30, "2099-12-31");
            platform.server().addVoucher(PlatformServerRule.TEST_APPKEY, mid, "代金券二", 3, 10, "2099-12-31");
            host.game().voucherPanel();
            host.settle();
            assertTrue(host.tap("tab_voucher"));
            host.settle();
            android.widget.ListView list = (android.widget.ListView) find(host, R.id.lv_voucher_list);
            View row = find(host, R.id.tv_voucher_click);
            while (row.getParent() != list) row = (View) row.getParent();
            // more than one voucher on the screen at once
            assertTrue("row " + row.getHeight() + " of list " + list.getHeight(), row.getHeight() * 2 <= list.getHeight());
            assertTrue(host.tap("more_voucher_rl"));
            host.settle();
            hasArea(host, R.id.recycle_voucher_back, R.id.invite_voucher_rl);
            assertTrue(((android.widget.TextView) find(host, R.id.recycle_voucher_back)).getText().length() > 0);
            assertTrue(host.tap("recycle_voucher_back"));
            host.settle();
            // After back, the guide is gone or hidden; find returns null when neither a showing
            // dialog nor the top screen has the view.
            assertTrue(find(host, R.id.recycle_voucher_back) == null || !find(host, R.id.recycle_voucher_back).isShown());
        } finally {
            host.close();
        }
    }

    /** Turned, the user centre's speed panel shows its controls on the screen, apart from the side bar's entries. */
    @Test
    @Config(qualifiers = "+land")
    public void theTurnedSpeedPanelShowsItsControlsApartFromTheSideBar() throws Exception {
        // A separate game with speed and invite settings, so that its side bar has both a speed
        // panel and an invite entry.
        platform.server().addGame("land_speed_appkey", "加速游戏");
        platform.server().setGameSpeed("land_speed_appkey", 2, 5, "建议2倍速", "加速功能公告");
        platform.server().openGameInvite("land_speed_appkey");
        // Sets AppManager's speedupNeedsInit to true through reflection before the host is built
        // and init runs.
        org.robolectric.util.ReflectionHelpers.setField(com.weldania.smsdk.app.AppManager.getInstance(), "speedupNeedsInit", true);
        GameHost host = new GameHost();
        try {
            host.game().init("land_speed_appkey");
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), "land_speed_appkey", "13900003705", "secret123");
            host.game().voucherPanel();
            host.settle();
            host.tap("tv_speed_flow"); // a folded panel opens
            host.settle();
            hasArea(host, R.id.speed_up_iv, R.id.speed_cut_iv, R.id.tv_pause, R.id.sdk_invite_layout, R.id.customer_service_layout);
            android.graphics.Rect panel = new android.graphics.Rect();
            // Global visible rects put the panel and each side-bar entry in the same screen
            // coordinates, so intersects tests real overlap.
            find(host, R.id.ll_speed).getGlobalVisibleRect(panel);
            for (int entry : new int[]{R.id.sdk_invite_layout, R.id.customer_service_layout}) {
                android.graphics.Rect at = new android.graphics.Rect();
                find(host, entry).getGlobalVisibleRect(at);
                assertTrue(panel + " over " + at, !android.graphics.Rect.intersects(panel, at));
            }
        } finally {
            host.close();
        }
    }

    /** Each view, on a dialog showing or the screen on top, is shown on the screen (GameHost.shows: laid out with a width and a height, mostly inside its window). */
    private static void hasArea(GameHost host, int... ids) {
        // Checks the ids in order; the first one missing, hidden or without area fails, and the
        // message gives its name, size and position.
        for (int id : ids) {
            View view = find(host, id);
            // Uses the resource name only when the view exists; otherwise the raw id is printed,
            // and the assertion below fails at once.
            String name = view == null ? String.valueOf(id) : view.getResources().getResourceEntryName(id);
            // view != null is tested first, so a missing view fails here instead of throwing on
            // the next calls.
            assertTrue(name + " missing or hidden", view != null && view.isShown());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1], GameHost.shows(view));
        }
    }

    /**
     * Prefers a shown view inside a showing dialog, since the user centre is a dialog over the
     * activity. A dialog view that exists but is hidden is skipped. When no dialog has the view,
     * this returns whatever the top activity finds, which may be null.
     */
    private static View find(GameHost host, int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Robolectric's list of shown dialogs can still hold dismissed ones, so isShowing
            // filters them out.
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null && view.isShown()) return view;
        }
        return host.top().findViewById(id);
    }
}
