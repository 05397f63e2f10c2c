package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.MoneyTicketDetailActivitySDK;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A voucher the player received in the user centre, chosen on the pay screen, lowers the order's price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class VoucherPayTest {

    private static final String PHONE = "13900001903";

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aChosenVoucherLowersThePriceThePayCharges() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, PHONE, "secret123");
            String mid = platform.server().midOf(PHONE);
            platform.server().addVoucher(PlatformServerRule.TEST_APPKEY, mid, "满10减5", 5, 10, "2099-12-31");
            // the player receives the voucher in the user centre's voucher tab
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_voucher);
            click(host, R.id.tv_voucher_click);
            try {
                FrameManager.getInstance().finishAllFrames();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalArgumentException knownFault) {
                // VoucherFragment.onDestroy unregisters a receiver it did not register (README: known faults)
            }

            // a first try through UnionPay is left unpaid; then the voucher is chosen and the pay tried again
            Activity screen = PayWays.firstPay(host, "30");
            PayWays.choose(screen, "银联");
            host.settle();
            click(screen, host, R.id.voucher_name_tv);
            Activity vouchers = host.top();
            assertEquals(MoneyTicketDetailActivitySDK.class, vouchers.getClass());
            // the chosen voucher's quote comes back to the pay screen, which is on top again
            click(vouchers, host, R.id.tv_voucher_click);
            assertEquals(screen, host.top());
            assertEquals("5", ((TextView) screen.findViewById(R.id.voucher_name_amount_tv)).getText().toString());
            PayWays.choose(screen, "银联");
            host.settle();

            List<String> orders = platform.server().orderIds();
            assertEquals("30", platform.server().amountOf(orders.get(orders.size() - 2)));
            assertEquals("25", platform.server().amountOf(orders.get(orders.size() - 1)));
        } finally {
            host.close();
        }
    }

    private static void click(Activity screen, GameHost host, int id) {
        screen.findViewById(id).performClick();
        host.settle();
    }

    /** Taps a view of the screen on top or of a dialog showing over it (the user centre is a dialog). */
    private static void click(GameHost host, int id) {
        View view = host.top().findViewById(id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) view = dialog.findViewById(id);
        }
        view.performClick();
        host.settle();
    }
}
