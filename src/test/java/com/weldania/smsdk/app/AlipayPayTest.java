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
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.pay.widget.PayWayChooseView;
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
        GameHost.recordNonNetworkedChannel(); // the non-networked pay screen (the networked one asks for an area first)
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900000002", "secret123");
            host.game().pay("6");
            host.settle();
            Activity screen = host.top();
            // an Alipay app is installed
            ResolveInfo alipayApp = new ResolveInfo();
            alipayApp.activityInfo = new ActivityInfo();
            alipayApp.activityInfo.packageName = "com.eg.android.AlipayGphone";
            alipayApp.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
            shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipayApp);

            // the player picks Alipay among the screen's channels, confirms, then leaves the screen
            RecyclerView channels = ((PayWayChooseView) screen.findViewById(R.id.consume_pay_pay_way_choose_view))
                    .getPayWayRecyclerView();
            channels.measure(0, 0);
            channels.layout(0, 0, 1080, 1920);
            View alipayRow = null;
            for (int i = 0; i < channels.getChildCount(); i++) {
                TextView name = channels.getChildAt(i).findViewById(R.id.pay_way_name_tv);
                if (name != null && "支付宝".contentEquals(name.getText())) {
                    alipayRow = channels.getChildAt(i);
                }
            }
            alipayRow.performClick();
            screen.findViewById(R.id.consume_pay_confirm_pay_tv).performClick();
            host.settle();
            assertEquals("支付失败:用户中途取消", host.toast());
            assertSame(screen, host.top());
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.settle();

            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + ", pay.onPayCancell "
                    + screen.getString(R.string.x7_user_click_back_with_cancel_pay) + "]", host.game().callbacks.toString());
            assertTrue(screen.isFinishing());
        } finally {
            host.close();
        }
    }
}
