/*
 * Checks the example game's Alipay pay when Alipay answers as cancelled. The test makes the
 * package manager resolve the alipays scheme to an Alipay activity, so the SDK finds an app to pay
 * through. After the player picks 支付宝, the screen shows the cancel toast and stays on top. Only
 * the back key then sends the game its pay cancel callback and finishes the screen. No paid
 * callback may appear in the game's list.
 */
package com.weldania.smsdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.pay.PayWays;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The example game's pay through the Alipay channel: Alipay answers unpaid (cancelled), and the game is not told paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class AlipayPayTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void aCancelledAlipayPayReachesTheGameAsCancelledWhenThePlayerLeaves() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000002", "secret123");
            Activity screen = PayWays.firstPay(host, "6");
            // an Alipay app is installed
            ResolveInfo alipayApp = new ResolveInfo();
            alipayApp.activityInfo = new ActivityInfo();
            alipayApp.activityInfo.packageName = "com.eg.android.AlipayGphone";
            alipayApp.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
            shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipayApp);

            // the player picks Alipay among the screen's channels, which pays through it, then leaves the screen
            PayWays.choose(screen, "支付宝");
            host.settle();
            assertEquals("支付失败:用户中途取消", host.toast());
            // The screen stays on top after the failed pay, so the player can pick another
            // channel.
            assertSame(screen, host.top());
            // The cancel reaches the game only through this back press; the toast alone adds no
            // callback.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.settle();

            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + ", pay.onPayCancell "
                    + screen.getString(R.string.x7_user_click_back_with_cancel_pay) + "]", host.game().callbacks.toString());
            // isFinishing confirms the back press also closed the pay screen.
            assertTrue(screen.isFinishing());
        } finally {
            host.close();
        }
    }
}
