/*
 * Drives the wallet recharge flow end to end under Robolectric. A GameHost plays the example game
 * through init and login. The per-test PlatformServerRule server holds the orders, balances and
 * paid marks that the tests read and set directly. SdkNavigator opens the recharge screen from
 * whatever activity is on top. Every click or call is followed by host.settle() so queued work
 * finishes before the next step reads the screen. lastOrder always takes the server's newest order
 * id, so each check on it relies on the click just before it having created that order.
 */
package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.OfficialWebsiteActivitySDK;
import com.weldania.smsdk.activity.PurchaseHistoryActivitySDK;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.testing.PlatformServerRule;
import com.weldania.smsdk.utils.SdkNavigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The wallet's recharge from the user centre (networked edition): each order stays unpaid until paid, then adds to the balance and shows in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class WalletRechargeTest {

    /**
     * Used both to sign in and to look up the member id with midOf, so the two must match.
     */
    private static final String PHONE = "13900001907";

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method, so orders and
     * balances never carry over between the two tests.
     */
    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aPickedAndATypedRechargeEachPaidAddToTheBalanceAndTheHistory() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, PHONE, "secret123");
            String mid = platform.server().midOf(PHONE);
            // The picker lists these amounts in this order, so adapter position 1 clicked below is
            // 30.
            platform.server().setRechargeAmounts(10, 30, 50);
            // a game pay through UnionPay, 2 of it from the wallet, paid at the channel (the wallet history lists it at 6)
            platform.server().credit(mid, 2);
            // A 6 game pay; with the 2 credited just above, the wallet covers 2 of it and the
            // wallet history later shows it as -6.
            Activity pay = PayWays.firstPay(host, "6");
            PayWays.choose(pay, "银联");
            host.settle();
            // The game pay is marked paid so the history has its consumption entry and the
            // credited 2 are spent, which is why the balance starts at 0 further down.
            platform.server().markPaid(lastOrder());
            pay.findViewById(R.id.title_left_back_tv).performClick();
            host.settle();

            // the user centre loads the profile; its purse opens the recharge screen
            host.game().voucherPanel();
            host.settle();
            FrameManager.getInstance().finishAllFrames();
            Activity recharge = openRecharge(host);
            assertEquals(RechargeIntlActivity.class, recharge.getClass());

            // a picked amount
            PayWays.choose(recharge, R.id.recharge_pay_way_choose_view, "银联");
            host.settle();
            // its 渠道费说明 shows the channels' fees
            recharge.findViewById(R.id.title_right_tv).performClick();
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("银联：渠道费 0元"));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.select_cancel_tv).performClick();
            RecyclerView amounts = recharge.findViewById(R.id.recharge_pay_num_choose_rv);
            // A RecyclerView built outside a real window has no children until it is measured and
            // laid out. Without this, findViewHolderForAdapterPosition returns null and the click
            // throws.
            amounts.measure(0, 0);
            amounts.layout(0, 0, 1080, 1920);
            // Position 1 of 10, 30, 50 picks 30, which the next order's amount confirms.
            amounts.findViewHolderForAdapterPosition(1).itemView.performClick();
            host.settle();
            recharge.findViewById(R.id.recharge_confirm_tv).performClick();
            host.settle();
            String first = lastOrder();
            assertEquals("30", platform.server().amountOf(first));
            // a typed amount: the player taps the input, the keyboard opens, the amount is typed, the keyboard closes
            assertTrue(host.type("recharge_pay_num_input_tv", "25"));
            recharge.findViewById(R.id.recharge_confirm_tv).performClick();
            host.settle();
            String second = lastOrder();
            assertEquals("25", platform.server().amountOf(second));

            // Recharge orders add nothing while unpaid. Each one counts only once marked paid: 0 +
            // 30 = 30, then 30 + 25 = 55.
            assertEquals("0", platform.server().balance(mid));
            platform.server().markPaid(first);
            assertEquals("30", platform.server().balance(mid));
            platform.server().markPaid(second);
            assertEquals("55", platform.server().balance(mid));

            // the purse again: its history
            recharge.findViewById(R.id.title_left_back_tv).performClick();
            host.settle();
            openRecharge(host).findViewById(R.id.title_right_tv).performClick();
            host.settle();
            assertEquals(PurchaseHistoryActivitySDK.class, host.top().getClass());
            // the history screen shows the stand-in's history page
            assertTrue(host.texts().toString(), host.texts().toString().matches(".*消费, -6, .*充值, \\+30, .*充值, \\+25\\].*"));
        } finally {
            // Closing in finally releases the host even when an assertion fails.
            host.close();
        }
    }

    /** A recharge through a web channel opens the channel's pay page on the recharge's order. */
    @Test
    public void aPayPalRechargeOpensItsPayPageOnTheOrder() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900004921", "secret123");
            host.game().voucherPanel();
            host.settle();
            FrameManager.getInstance().finishAllFrames();
            SdkNavigator.getInstance().openRecharge(host.top());
            host.settle();
            // Before the recharge screen, this path shows an area choice, which chooseArea answers
            // and then returns the recharge activity.
            Activity recharge = PayWays.chooseArea(host);
            PayWays.choose(recharge, R.id.recharge_pay_way_choose_view, "PayPal");
            host.settle();
            assertTrue(host.type("recharge_pay_num_input_tv", "25"));
            recharge.findViewById(R.id.recharge_confirm_tv).performClick();
            host.settle();
            assertEquals(OfficialWebsiteActivitySDK.class, host.top().getClass());
            WebView page = host.top().findViewById(R.id.webview);
            // The pay page URL carries the new recharge order's id as its xq_order_id query
            // parameter.
            assertEquals(platform.server().url() + "/standin_pay/order?xq_order_id=" + lastOrder(), shadowOf(page).getLastLoadedUrl());
            assertEquals("25", platform.server().amountOf(lastOrder()));
        } finally {
            host.close();
        }
    }

    private static Activity openRecharge(GameHost host) {
        SdkNavigator.getInstance().openRecharge(host.top());
        host.settle();
        return host.top();
    }

    /**
     * With no orders on the server, size() - 1 is -1 and get throws IndexOutOfBoundsException.
     */
    private String lastOrder() {
        List<String> orders = platform.server().orderIds();
        return orders.get(orders.size() - 1);
    }
}
