/*
 * Pays from the player's SDK balance on the non-networked channel, with the platform server
 * crediting and tracking that balance. The first test sets a pay password through PayWays and pays
 * 6 and then 30 from a balance of 100. Each pay is confirmed in the password dialog, and the test
 * checks the game's callback list and the remaining 64. The second test credits 2 against a 6.5
 * pay, so the wallet covers part and a channel order carries 4.5. A second such pay, marked paid
 * first, takes the 2, and the first order can no longer be marked paid.
 */
package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;


import com.weldania.smsdk.R;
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

/** The example game's pays covered by the player's balance: the pay password confirms each, and the game is told paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class BalancePayTest {

    private static final String PHONE = "13900001901";

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void twoPaysFromTheBalanceWithThePayPasswordReachTheGameAsPaid() throws Exception {
        GameHost.recordNonNetworkedChannel(); // the non-networked pay screen (the networked one asks for an area first)
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, PHONE, "secret123");
            // The server's mid for this phone keys the credit and balance calls that follow.
            String mid = platform.server().midOf(PHONE);
            platform.server().credit(mid, 100);
            // the player sets a pay password on the SDK's own screen
            PayWays.setPayPassword(host, "654321");

            // Each round opens the pay screen, confirms it, then types the password into the
            // dialog the confirmation shows; 6 + 30 = 36 taken from 100 leaves 64.
            for (String price : new String[]{"6", "30"}) {
                host.game().pay(price);
                host.settle();
                host.top().findViewById(R.id.consume_pay_confirm_pay_tv).performClick();
                host.settle();
                PsdDialogSDK password = (PsdDialogSDK) ShadowDialog.getLatestDialog();
                // The same password the player set above.
                password.getMessage().setText("654321");
                password.getEnsure().performClick();
                host.settle();
            }

            String paid = "pay.onPaySuccess " + host.game().getString(R.string.x7_pay_succeed);
            // The whole callback list is compared as one string, so an extra, missing or reordered
            // callback fails: one init, one login carrying the host's tokenkey, then one success
            // for each pay.
            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + ", " + paid + ", " + paid + "]",
                    host.game().callbacks.toString());
            assertEquals("64", platform.server().balance(mid));
        } finally {
            host.close();
        }
    }

    @Test
    public void aPayTheBalancePartlyCoversAsksTheChannelForTheRestAndTakesTheBalanceWhenPaid() throws Exception {
        GameHost.recordNonNetworkedChannel();
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001909", "secret123");
            String mid = platform.server().midOf("13900001909");
            // A balance of 2 against a price of 6.5: the wallet share is 2 and the rest is 6.5 - 2
            // = 4.5.
            platform.server().credit(mid, 2);
            host.game().pay("6.5");
            host.settle();
            android.app.Activity screen = host.top();
            // the wallet pays ￥2, ￥4.5 is still to pay
            assertEquals("￥2", ((android.widget.TextView) screen.findViewById(R.id.wallet_balance_pay_amount_tv)).getText().toString());
            assertEquals("￥4.5", ((android.widget.TextView) screen.findViewById(R.id.more_need_pay_tv)).getText().toString());
            PayWays.choose(screen, "Razer");
            screen.findViewById(R.id.consume_pay_confirm_pay_tv).performClick();
            host.settle();
            java.util.List<String> orders = platform.server().orderIds();
            // The newest order is the one this confirmation created.
            String order = orders.get(orders.size() - 1);
            assertEquals("4.5", platform.server().amountOf(order));
            // The balance is still 2 after the order is placed; it is not taken when the order is
            // made.
            assertEquals("2", platform.server().balance(mid));
            // a second such pay, paid first, takes the 2: the first order's share is then refused, the balance stays 0
            host.game().pay("6.5");
            host.settle();
            PayWays.choose(host.top(), "Razer");
            host.top().findViewById(R.id.consume_pay_confirm_pay_tv).performClick();
            host.settle();
            // orders was read before the second pay, so index orders.size() is the first order
            // created after that, the second pay's channel order.
            platform.server().markPaid(platform.server().orderIds().get(orders.size()));
            assertEquals("0", platform.server().balance(mid));
            // The first order's mark is refused because the balance it relied on is gone, and the
            // balance stays at 0.
            assertEquals(false, platform.server().markPaid(order));
            assertEquals("0", platform.server().balance(mid));
        } finally {
            host.close();
        }
    }
}
