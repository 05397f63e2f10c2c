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

/**
 * A voucher the player received in the user centre, chosen on the pay screen, lowers the order's price;
 * the screen counts the vouchers the price can use and shows what is still to pay.
 */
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
            platform.server().addVoucher(PlatformServerRule.TEST_APPKEY, mid, "满50减20", 20, 50, "2099-12-31");
            // the player receives both vouchers in the user centre's voucher tab
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_voucher);
            for (View receive = voucherButton(); receive != null; receive = voucherButton()) {
                receive.performClick();
                host.settle();
            }
            try {
                FrameManager.getInstance().finishAllFrames();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (IllegalArgumentException knownFault) {
                // VoucherFragment.onDestroy unregisters a receiver it did not register (README: known faults)
            }

            // a first try through UnionPay is left unpaid; then the voucher is chosen and the pay tried again
            Activity screen = PayWays.firstPay(host, "30");
            // 满50减20 is not for a pay of 30
            assertEquals("1张代金券可用", ((TextView) screen.findViewById(R.id.voucher_name_tv)).getText().toString());
            PayWays.choose(screen, "银联");
            host.settle();
            click(screen, host, R.id.voucher_name_tv);
            Activity vouchers = host.top();
            assertEquals(MoneyTicketDetailActivitySDK.class, vouchers.getClass());
            // the chosen voucher's quote comes back to the pay screen, which is on top again
            click(vouchers, host, R.id.tv_voucher_click);
            assertEquals(screen, host.top());
            assertEquals("5", ((TextView) screen.findViewById(R.id.voucher_name_amount_tv)).getText().toString());
            assertEquals("25", ((TextView) screen.findViewById(R.id.more_need_pay_tv)).getText().toString());
            PayWays.choose(screen, "银联");
            host.settle();

            List<String> orders = platform.server().orderIds();
            assertEquals("30", platform.server().amountOf(orders.get(orders.size() - 2)));
            assertEquals("25", platform.server().amountOf(orders.get(orders.size() - 1)));
        } finally {
            host.close();
        }
    }

    /** A voucher row's receive button the player can press, its list laid out as on a 1080x1920 screen (the user centre is a dialog), or null. */
    private static View voucherButton() {
        java.util.ArrayList<View> buttons = new java.util.ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View window = dialog.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            window.findViewsWithText(buttons, dialog.getContext().getString(R.string.x7_get), View.FIND_VIEWS_WITH_TEXT);
        }
        for (View button : buttons) if (button.getId() == R.id.tv_voucher_click && button.isEnabled()) return button;
        return null;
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
