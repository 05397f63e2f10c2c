package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.weldania.smsdk.R;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The wallet's recharge from the user centre: the order stays unpaid until paid, then adds to the balance and shows in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class WalletRechargeTest {

    private static final String PHONE = "13900001907";

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aPaidRechargeAddsToTheBalanceAndTheHistory() throws Exception {
        GameHost.recordNonNetworkedChannel(); // the non-networked pay screen (the networked one asks for an area first)
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, PHONE, "secret123");
            String mid = platform.server().midOf(PHONE);
            // the user centre loads the profile; its purse opens the recharge screen
            host.game().voucherPanel();
            host.settle();
            FrameManager.getInstance().finishAllFrames();
            SdkNavigator.getInstance().openRecharge(host.top());
            host.settle();
            Activity recharge = host.top();
            assertEquals(RechargeActivity.class, recharge.getClass());

            int ordersBefore = platform.server().orderIds().size();
            host.top().findViewById(R.id.pay_amount_tv_10).performClick();
            PayWays.choose(host.top(), R.id.recharge_pay_way_choose_view, "银联");
            host.top().findViewById(R.id.recharge_confirm_pay_tv).performClick();
            host.settle();
            List<String> orders = platform.server().orderIds();
            assertEquals(ordersBefore + 1, orders.size());
            assertEquals(0, platform.server().balance(mid));
            platform.server().markPaid(orders.get(orders.size() - 1));
            assertEquals(10, platform.server().balance(mid));

            recharge.findViewById(R.id.title_right_tv).performClick();
            host.settle();
            assertEquals(PurchaseHistoryActivitySDK.class, host.top().getClass());
            // the history screen shows the stand-in's history page (Robolectric's WebView loads none: read it here)
            String page = shadowOf((WebView) host.top().findViewById(R.id.purchase_history_webview)).getLastLoadedUrl();
            try (InputStream in = new URL(page).openStream()) {
                assertTrue(page, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<td>充值</td><td>+10</td>"));
            }
        } finally {
            host.close();
        }
    }
}
