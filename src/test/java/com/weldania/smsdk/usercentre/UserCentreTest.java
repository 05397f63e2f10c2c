package com.weldania.smsdk.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The user centre's jobs, as a logged-in player of the example game meets them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class UserCentreTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    private GameHost loggedIn(String phone) throws Exception {
        GameHost host = new GameHost();
        host.game().init(PlatformServerRule.TEST_APPKEY);
        host.settle();
        host.game().login();
        host.settle();
        host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, phone, "secret123");
        return host;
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

    @Test
    public void theVoucherTabListsTheGamesVouchersForThePlayer() throws Exception {
        GameHost host = loggedIn("13900001601");
        try {
            platform.server().addVoucher(PlatformServerRule.TEST_APPKEY, platform.server().midOf("13900001601"),
                    "新手代金券", 6, 30, "2099-12-31");
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_voucher);
            assertTrue(host.texts().toString(), host.texts().contains("新手代金券"));
            assertTrue(host.texts().toString(), host.texts().contains("满30元可用"));
            click(host, R.id.tv_voucher_click);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.x7_get_gift_code_succeed), host.toast());
            assertTrue(host.texts().toString(), host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.x7_get_voucher)));
        } finally {
            host.close();
        }
    }
}
