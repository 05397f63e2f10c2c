/*
 * Checks the example game's WeChat pay in two passes on one pay screen. On the first pass no
 * helper app is installed, and the test only looks for the helper's apk file on external storage.
 * For the second pass the helper and WeChat packages are registered with Robolectric's package
 * manager. The pay then ends in a cancel toast, and pressing back delivers the pay cancel callback
 * to the game. The game's callback list must end with exactly init, login and that cancel.
 */
package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The example game's pay through WeChat: the SDK installs its helper app, whose pay screen answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class WeChatPayTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void theHelperIsInstalledFirstThenItsPayEndsUnpaid() throws Exception {
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001905", "secret123");
            Activity screen = PayWays.firstPay(host, "6");

            // without the helper app the SDK hands its bundled copy to the installer
            payThroughWeChat(host, screen);
            // Finding the apk on external storage is the only evidence that the bundled helper was
            // handed over for install.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "X7XJoffi.apk").exists());

            // with the helper (and WeChat) installed, the helper's pay screen answers unpaid
            for (String app : new String[]{"com.weldania.x7xjoffi", "com.tencent.mm"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = app;
                info.versionCode = 1;
                // versionCode is set because a PackageInfo for a shadowed install is read for its
                // version as well as its name.
                shadowOf(screen.getPackageManager()).installPackage(info);
            }
            payThroughWeChat(host, screen);
            assertEquals("支付取消", host.toast());
            // The cancel callback is sent only when the player leaves with back, not when the
            // toast appears.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.settle();

            assertEquals("[init.onSuccess, login.onLoginSuccess " + host.game().tokenkey + ", pay.onPayCancell "
                    + screen.getString(R.string.x7_user_click_back_with_cancel_pay) + "]", host.game().callbacks.toString());
        } finally {
            host.close();
        }
    }

    /**
     * Picking 微信 and settling is repeated so both passes go through the same choice.
     */
    private static void payThroughWeChat(GameHost host, Activity screen) {
        PayWays.choose(screen, "微信");
        host.settle();
    }
}
