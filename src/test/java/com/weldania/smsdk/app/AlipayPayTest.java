package com.weldania.smsdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.weldania.smsdk.abstrat.SMPayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A pay through the Alipay channel: Alipay answers unpaid (cancelled), and the game is not told paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class AlipayPayTest {

    @Test
    public void cancelledAlipayPayIsShownAsFailedAndNotReportedPaid() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // an Alipay app is installed
        ResolveInfo alipayApp = new ResolveInfo();
        alipayApp.activityInfo = new ActivityInfo();
        alipayApp.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipayApp.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipayApp);

        final List<String> results = new ArrayList<>();
        AppManager manager = AppManager.getInstance();
        manager.payListener = new SMPayListener() {
            @Override
            public void onPayFailed(Object data) {
                results.add("failed");
            }

            @Override
            public void onPaySuccess(Object data) {
                results.add("paid");
            }

            @Override
            public void onPayCancell(Object data) {
                results.add("cancelled");
            }
        };
        manager.handlePayData("{\"errorno\":0,\"pay_way\":\"1\",\"pay_data\":{\"alipay_string\":\"order\"}}", game, "XF_OFFI");

        // payV2 runs on a worker; its answer comes back through the main thread
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付失败:用户中途取消", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }
}
