/*
 * Checks that the pay screen still opens after the player has visited the user centre. GameHost
 * runs init, login and a server login on the non-networked channel, and voucherPanel opens the
 * user centre. FrameManager then closes every frame before the game calls pay. The screen on top
 * must be exactly ConsumePayActivity.
 */
package com.weldania.smsdk.activity.pay;

import static org.junit.Assert.assertEquals;

import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.example.GameHost;
import com.weldania.smsdk.framekit.FrameManager;
import com.weldania.smsdk.testing.PlatformServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game's pay after the player opened the user centre (its profile load replaces the session's data). */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class PayAfterUserCentreTest {

    @Rule
    public PlatformServerRule platform = new PlatformServerRule();

    @Test
    public void thePayScreenOpensAfterTheUserCentreWasOpen() throws Exception {
        GameHost.recordNonNetworkedChannel(); // the non-networked pay screen (the networked one asks for an area first)
        GameHost host = new GameHost();
        try {
            host.game().init(PlatformServerRule.TEST_APPKEY);
            host.settle();
            host.game().login();
            host.settle();
            host.logIn(platform.server(), PlatformServerRule.TEST_APPKEY, "13900001902", "secret123");
            host.game().voucherPanel();
            host.settle();
            // Closes the user centre's frames so that the pay starts from the game with no SDK
            // frame open.
            FrameManager.getInstance().finishAllFrames();
            host.settle();

            host.game().pay("6");
            host.settle();

            // Compares the exact class, so any other screen, including a subclass, fails.
            assertEquals(ConsumePayActivity.class, host.top().getClass());
        } finally {
            host.close();
        }
    }
}
