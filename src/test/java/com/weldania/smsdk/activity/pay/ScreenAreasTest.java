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

/** The controls a player taps have area when the screens are laid out at a phone's size (issue 37). */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreenAreasTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void thePayWalletUserCentreAndMallControlsHaveArea() throws Exception {
        platform.server().addMallActivity(PlatformServerRule.TEST_APPKEY, "5", "幸运转盘", 0);
        GameHost host = platform.loggedIn("13900003701");
        try {
            // the float ball's window is as big as the ball, not a white sheet over the game (issue 42)
            View ball = new SpeedUpBall(host.top());
            ball.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            assertTrue("float ball " + ball.getMeasuredWidth() + "x" + ball.getMeasuredHeight(),
                    ball.getMeasuredWidth() < 540 && ball.getMeasuredHeight() < 960);
            PayWays.firstPay(host, "6");
            hasArea(host, R.id.title_left_back_tv, R.id.good_amount_tv, R.id.consume_pay_pay_way_choose_view);
            // no month-card check box to tick (and fail the pay) without a month-card guide
            assertTrue(!host.top().findViewById(R.id.cb_month_card).isShown());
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
            FrameManager.getInstance().finishAllFrames();
            host.settle();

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
        GameHost.recordNonNetworkedChannel();
        GameHost host = platform.loggedIn("13900003702");
        try {
            host.game().pay("6");
            host.settle();
            hasArea(host, R.id.consume_pay_pay_way_choose_view, R.id.consume_pay_confirm_pay_tv);
            host.tap("title_left_back_tv");
            host.settle();
            SdkNavigator.getInstance().openRecharge(host.top());
            host.settle();
            hasArea(host, R.id.pay_amount_tv_10, R.id.pay_input_amount_et, R.id.recharge_confirm_pay_tv);
            assertTrue(host.type("pay_input_amount_et", "25"));
            PayWays.choose(host.top(), R.id.recharge_pay_way_choose_view, "银联");
            host.tap("recharge_confirm_pay_tv");
            host.settle();
            List<String> orders = platform.server().orderIds();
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

    /** Each view, on a dialog showing or the screen on top, is shown on the screen (GameHost.shows: laid out with a width and a height, mostly inside its window). */
    private static void hasArea(GameHost host, int... ids) {
        for (int id : ids) {
            View view = find(host, id);
            String name = view == null ? String.valueOf(id) : view.getResources().getResourceEntryName(id);
            assertTrue(name + " missing or hidden", view != null && view.isShown());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1], GameHost.shows(view));
        }
    }

    private static View find(GameHost host, int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null && view.isShown()) return view;
        }
        return host.top().findViewById(id);
    }
}
