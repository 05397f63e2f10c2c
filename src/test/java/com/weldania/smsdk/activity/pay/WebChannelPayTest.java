package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.OfficialWebsiteActivitySDK;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.myview.PsdDialogSDK;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The example game's pay through a web channel: the pay page opens on an unpaid order, and once it is paid, leaving the page tells the game paid; and the month card a game sells, bought with a pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class WebChannelPayTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    /** The balance covers 2 of the 6: the pay screen shows 4 still to pay, the channel is asked for 4 and the 2 are taken when paid. */
    @Test
    public void aWebPayPaidOnItsPageReachesTheGameAsPaid() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001906", "secret123");
            String mid = platform.server().midOf("13900001906");
            platform.server().credit(mid, 2);

            Activity screen = PayWays.firstPay(host, "6");
            assertEquals("4", ((TextView) screen.findViewById(R.id.more_need_pay_tv)).getText().toString());
            payOnTheWebPage(host, screen, "PayPal");
            assertEquals("PayPal充值", ((TextView) host.top().findViewById(R.id.x7title_center)).getText().toString());
            List<String> orders = platform.server().orderIds();
            String order = orders.get(orders.size() - 1);
            assertEquals("4", platform.server().amountOf(order));
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + "]", host.game().callbacks.toString());
            platform.server().markPaid(order);
            assertEquals("0", platform.server().balance(mid));
            leaveTheWebPage(host);

            assertSame(host.game(), host.top()); // no second area choice (the SDK's lifecycle callbacks registered once)
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + ", pay.onPaySuccess "
                    + host.game().getString(R.string.x7_pay_succeed) + "]", host.game().callbacks.toString());
        } finally {
            host.close();
        }
    }

    /** Each floating ball the game's return made kept its lucky-bag swing going after it was taken off; out of phase, they kept the main looper busy. */
    @Test
    public void afterAPaidRazerPageAlipayGlobalOpensOnANonNetworkedDevice() throws Exception {
        GameHost.recordNonNetworkedChannel();
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001908", "secret123");

            for (String channel : new String[]{"Razer", "Alipay Global"}) {
                host.game().pay("6");
                host.settle();
                Activity screen = host.top();
                PayWays.choose(screen, channel);
                screen.findViewById(R.id.consume_pay_confirm_pay_tv).performClick();
                host.settle();
                assertEquals(OfficialWebsiteActivitySDK.class, host.top().getClass());
                List<String> orders = platform.server().orderIds();
                platform.server().markPaid(orders.get(orders.size() - 1));
                leaveTheWebPage(host);
            }
            String paid = "pay.onPaySuccess " + host.game().getString(R.string.x7_pay_succeed);
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + ", " + paid + ", " + paid + "]",
                    host.game().callbacks.toString());
        } finally {
            host.close();
        }
    }

    /** A game selling a month card (its mall's month-card activity): the vouchers offer its coupon, 领取 asks for the market app; the pay offers it, and ticked, buys it with the pay (6 + 30 - its coupon of 6). */
    @Test
    public void aMonthCardTheGameSellsIsOfferedAndATickedGuideBuysItWithThePay() throws Exception {
        GameHost host = new GameHost();
        try {
            inAMonthCardGame(host, "monthcard_appkey", "13900005202");
            host.game().voucherPanel();
            host.settle();
            assertTrue(host.texts().toString(), host.texts().contains("月卡代金券"));
            assertTrue(host.tap("month_card_push_receive_tv"));
            assertTrue(host.texts().toString(), host.texts().contains(host.game().getString(R.string.x7_hint_for_install_x7market_to_get_more_welfare)));
            assertTrue(host.tap("btn_cancel_for_switch_account"));
            assertTrue(host.tap("rootView"));

            Activity screen = PayWays.firstPay(host, "6");
            assertTrue(host.texts().toString(), host.texts().contains("累计优惠¥30"));
            assertTrue(host.tap("cb_month_card"));
            payOnTheWebPage(host, screen, "PayPal");
            List<String> orders = platform.server().orderIds();
            assertEquals("30", platform.server().amountOf(orders.get(orders.size() - 1)));
        } finally {
            host.close();
        }
    }

    /** The wallet covers the pay with the month card ticked: the pay password's pay takes 6 + 30 - its coupon of 6 and buys the card. */
    @Test
    public void aWalletPayWithTheMonthCardTickedTakesTheCardsPriceToo() throws Exception {
        GameHost host = new GameHost();
        try {
            inAMonthCardGame(host, "walletcard_appkey", "13900005501");
            String mid = platform.server().midOf("13900005501");
            platform.server().credit(mid, 100);
            PayWays.setPayPassword(host, "654321");

            PayWays.firstPay(host, "6");
            assertTrue(host.tap("cb_month_card"));
            host.settle();
            assertTrue(host.tap("consume_pay_confirm_pay_tv"));
            host.settle();
            PsdDialogSDK password = (PsdDialogSDK) ShadowDialog.getLatestDialog();
            password.getMessage().setText("654321");
            password.getEnsure().performClick();
            host.settle();
            assertEquals(host.toast(), "70", platform.server().balance(mid));
            assertTrue(platform.server().log().toString(), platform.server().log().toString().contains("buys the month card 月卡 too (30)"));
        } finally {
            host.close();
        }
    }

    /** A game selling a month card of 30 (its mall's month-card activity), the player logged in to it. */
    private void inAMonthCardGame(GameHost host, String appkey, String phone) throws Exception {
        platform.server().addGame(appkey, "月卡游戏");
        platform.server().addMallActivity(appkey, "4", "月卡", 30);
        host.game().init(appkey);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), appkey, phone, "secret123");
    }

    private void payOnTheWebPage(GameHost host, Activity screen, String channel) {
        PayWays.choose(screen, channel);
        host.settle();
        assertEquals(OfficialWebsiteActivitySDK.class, host.top().getClass());
        // the page opens on the stand-in's pay page (Robolectric's WebView loads nothing: it is told the page is done)
        WebView web = host.top().findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(platform.server().url() + "/standin_pay/order"));
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
    }

    private static void leaveTheWebPage(GameHost host) {
        Activity page = host.top();
        page.findViewById(R.id.x7title_back).performClick();
        host.settle();
    }
}
