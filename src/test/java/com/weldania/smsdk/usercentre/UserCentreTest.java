package com.weldania.smsdk.usercentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.MoneyTicketUseScopeActivitySDK;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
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

    /** Closes the user centre (its frame window is kept statically), then the host. */
    private static void close(GameHost host) {
        try {
            FrameManager.getInstance().finishAllFrames();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (IllegalArgumentException e) {
            // VoucherFragment.onDestroy unregisters a receiver it did not register (README: known faults)
        } finally {
            host.close();
        }
    }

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
        find(host, id).performClick();
        host.settle();
    }

    private static <T extends View> T find(GameHost host, int id) {
        T view = host.top().findViewById(id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) view = dialog.findViewById(id);
        }
        return view;
    }

    @Test
    public void theVoucherTabListsReceivesAndScopesTheGamesVouchersForThePlayer() throws Exception {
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
            // the refresh appends the list again (VoucherFragment mode 0): the first row asks once more
            click(host, R.id.tv_voucher_click);
            assertEquals("您已领取过该代金券", host.toast());
            click(host, R.id.tv_voucher_rule);
            assertTrue(host.top().toString(), host.top() instanceof MoneyTicketUseScopeActivitySDK);
            assertTrue(host.texts().toString(), host.texts().contains("全部区服"));
        } finally {
            close(host);
        }
    }

    @Test
    public void limitedVouchersTheirScopeAndTheRecycleGuideComeFromTheStore() throws Exception {
        GameHost host = loggedIn("13900001602");
        try {
            String mid = platform.server().midOf("13900001602");
            platform.server().addLimitedVoucher(PlatformServerRule.TEST_APPKEY, mid, "限时代金券", 10, 0, "2099-12-31");
            host.game().voucherPanel();
            host.settle();
            click(host, R.id.tab_voucher);
            assertTrue(host.texts().toString(), host.texts().contains("限时代金券"));
            RecyclerView strip = find(host, R.id.header_game_coupon_rv);
            strip.getChildAt(0).performClick();
            host.settle();
            assertEquals("领取成功", host.toast());
            click(host, R.id.more_voucher_rl);
            assertTrue(host.texts().toString(), host.texts().toString().contains("“测试游戏”"));
        } finally {
            close(host);
        }
    }
}
